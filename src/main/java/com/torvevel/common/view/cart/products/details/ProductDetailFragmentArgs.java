package com.torvevel.common.view.cart.products.details;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Arguments for the product detail screen. product is required and non-null; enableActions is
 * required and gates the +/- and comment buttons.
 */
public class ProductDetailFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private ProductDetailFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ProductDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ProductDetailFragmentArgs __result = new ProductDetailFragmentArgs();
    bundle.setClassLoader(ProductDetailFragmentArgs.class.getClassLoader());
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
    if (bundle.containsKey("enableActions")) {
      boolean enableActions;
      enableActions = bundle.getBoolean("enableActions");
      __result.arguments.put("enableActions", enableActions);
    } else {
      throw new IllegalArgumentException("Required argument \"enableActions\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public ProductUi getProduct() {
    return (ProductUi) arguments.get("product");
  }

  @SuppressWarnings("unchecked")
  public boolean getEnableActions() {
    return (boolean) arguments.get("enableActions");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("product")) {
      ProductUi product = (ProductUi) arguments.get("product");
      __result.putParcelable("product", (Parcelable) Parcelable.class.cast(product));
    }
    if (arguments.containsKey("enableActions")) {
      boolean enableActions = (Boolean) arguments.get("enableActions");
      __result.putBoolean("enableActions", enableActions);
    }
    return __result;
  }
}
