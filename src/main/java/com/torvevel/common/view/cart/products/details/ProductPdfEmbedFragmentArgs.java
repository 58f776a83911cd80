package com.torvevel.common.view.cart.products.details;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Arguments for the data sheet screen. product is required and non-null.
 */
public class ProductPdfEmbedFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private ProductPdfEmbedFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ProductPdfEmbedFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ProductPdfEmbedFragmentArgs __result = new ProductPdfEmbedFragmentArgs();
    bundle.setClassLoader(ProductPdfEmbedFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("product")) {
      ProductUi product;
      if (Parcelable.class.isAssignableFrom(ProductUi.class) || Serializable.class.isAssignableFrom(ProductUi.class)) {
        product = (ProductUi) bundle.get("product");
      } else {
        throw new UnsupportedOperationException(ProductUi.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      if (product == null) {
        throw new IllegalArgumentException("Argument \"product\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("product", product);
    } else {
      throw new IllegalArgumentException("Required argument \"product\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public ProductUi getProduct() {
    return (ProductUi) arguments.get("product");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("product")) {
      ProductUi product = (ProductUi) arguments.get("product");
      __result.putParcelable("product", (Parcelable) Parcelable.class.cast(product));
    }
    return __result;
  }
}
