package com.torvevel.common.view.cart.products.details;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.torvevel.common.R;

import java.util.HashMap;

/**
 * Entry points for leaving the product detail screen: the product's lot/pack offer and its data
 * sheet.
 */
public class ProductDetailFragmentDirections {
  private ProductDetailFragmentDirections() {
  }

  @NonNull
  public static ActionProductDetailFragmentToPackProductFragment actionProductDetailFragmentToPackProductFragment(
      @NonNull String offerCode, String offerDescription, String productReplaceId) {
    return new ActionProductDetailFragmentToPackProductFragment(offerCode, offerDescription, productReplaceId);
  }

  @NonNull
  public static ActionProductDetailFragmentToProductPdfEmbedActivity actionProductDetailFragmentToProductPdfEmbedActivity(
      @NonNull ProductUi product) {
    return new ActionProductDetailFragmentToProductPdfEmbedActivity(product);
  }

  public static class ActionProductDetailFragmentToPackProductFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionProductDetailFragmentToPackProductFragment(@NonNull String offerCode,
        String offerDescription, String productReplaceId) {
      // All three keys are always put, because PackProductFragmentArgs requires every one of them.
      if (offerCode == null) {
        throw new IllegalArgumentException("Argument \"offerCode\" is marked as non-null but was passed a null value.");
      }
      arguments.put("offerCode", offerCode);
      arguments.put("offerDescription", offerDescription);
      arguments.put("productReplaceId", productReplaceId);
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      __outBundle.putString("offerCode", (String) arguments.get("offerCode"));
      __outBundle.putString("offerDescription", (String) arguments.get("offerDescription"));
      __outBundle.putString("productReplaceId", (String) arguments.get("productReplaceId"));
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_productDetailFragment_to_packProductFragment;
    }

    @NonNull
    public String getOfferCode() {
      return (String) arguments.get("offerCode");
    }

    @Nullable
    public String getOfferDescription() {
      return (String) arguments.get("offerDescription");
    }

    @Nullable
    public String getProductReplaceId() {
      return (String) arguments.get("productReplaceId");
    }
  }

  public static class ActionProductDetailFragmentToProductPdfEmbedActivity implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionProductDetailFragmentToProductPdfEmbedActivity(@NonNull ProductUi product) {
      if (product == null) {
        throw new IllegalArgumentException("Argument \"product\" is marked as non-null but was passed a null value.");
      }
      arguments.put("product", product);
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      ProductUi product = (ProductUi) arguments.get("product");
      __result.putParcelable("product", (Parcelable) Parcelable.class.cast(product));
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_productDetailFragment_to_productPdfEmbedFragment;
    }

    @NonNull
    public ProductUi getProduct() {
      return (ProductUi) arguments.get("product");
    }
  }
}
