/*
 * Builds the navigation requests that leave the product-selection screen. Each request pairs a
 * fixed action id from R.id with the arguments its destination reads. Static factory methods
 * create one of four request objects, or a bare ActionOnlyNavDirections for the filter screen.
 * Each request object keeps its values in a private untyped HashMap, filled by its constructor and
 * chainable setters. The map is turned into an Android Bundle only when getArguments is called, so
 * setter calls made before navigating still change what is sent. equals and hashCode are built
 * from which keys are present, their values and the action id.
 */
package com.torvevel.common.view.cart.products;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.torvevel.common.R;
import com.torvevel.common.view.cart.products.ProductsSelectionFragment.ReplaceProduct;
import com.torvevel.common.view.cart.products.ProductsSelectionFragment.UICategory;
import com.torvevel.common.view.cart.products.details.ProductUi;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Holds only static factories; the private constructor keeps it from being instantiated.
 */
public class ProductsSelectionFragmentDirections {
  private ProductsSelectionFragmentDirections() {
  }

  /**
   * Navigates back to this same destination with a new category and its parent chain;
   * replaceProduct stays unset here and can be added afterwards with setReplaceProduct.
   */
  public static ActionShoppingCartFragment2Self actionShoppingCartFragment2Self(
      UICategory category, UICategory[] parentCategories) {
    return new ActionShoppingCartFragment2Self(category, parentCategories);
  }

  /**
   * Returns a request with nothing stored; clientId and historic fall back to the defaults written
   * in its getArguments unless the setters are called before navigating.
   */
  public static ActionProductsSelectionFragmentToShoppingCartFragment actionProductsSelectionFragmentToShoppingCartFragment(
      ) {
    return new ActionProductsSelectionFragmentToShoppingCartFragment();
  }

  /**
   * The filter screen takes no arguments, so the library's ActionOnlyNavDirections carries just
   * the action id and an empty bundle.
   */
  public static NavDirections actionProductsSelectionFragmentToFilterProductFragment() {
    return new ActionOnlyNavDirections(R.id.action_ProductsSelectionFragment_to_filterProductFragment);
  }

  /**
   * offerCode must not be null, because the constructor throws IllegalArgumentException for it;
   * the description and the replace id may be null.
   */
  public static ActionProductsSelectionFragmentToPackProductFragment actionProductsSelectionFragmentToPackProductFragment(
      @NonNull String offerCode, String offerDescription, String productReplaceId) {
    return new ActionProductsSelectionFragmentToPackProductFragment(offerCode, offerDescription, productReplaceId);
  }

  /**
   * product is required and is rejected when null by the constructor; enableActions is stored as
   * given.
   */
  public static ActionProductsSelectionFragmentToProductDetailFragment actionProductsSelectionFragmentToProductDetailFragment(
      @NonNull ProductUi product, boolean enableActions) {
    return new ActionProductsSelectionFragmentToProductDetailFragment(product, enableActions);
  }

  public static class ActionShoppingCartFragment2Self implements NavDirections {
    /**
     * Keyed by argument name; the same string keys must be used in the setters, getArguments, the
     * getters and equals, since a value stored under any other key is never read.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Both values are stored even when null, so the category and parentCategories keys are present
     * from construction on.
     */
    @SuppressWarnings("unchecked")
    private ActionShoppingCartFragment2Self(UICategory category, UICategory[] parentCategories) {
      arguments.put("category", category);
      arguments.put("parentCategories", parentCategories);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionShoppingCartFragment2Self setCategory(UICategory category) {
      arguments.put("category", category);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionShoppingCartFragment2Self setParentCategories(UICategory[] parentCategories) {
      arguments.put("parentCategories", parentCategories);
      return this;
    }

    /**
     * Optional argument: until this is called its key is absent, which getArguments and equals
     * treat differently from a key explicitly set to null.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public ActionShoppingCartFragment2Self setReplaceProduct(ReplaceProduct replaceProduct) {
      arguments.put("replaceProduct", replaceProduct);
      return this;
    }

    /**
     * Builds a new Bundle on each call from the current map contents, so the result reflects every
     * setter call made so far.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("category")) {
        UICategory category = (UICategory) arguments.get("category");
        // The type checks choose how the value is written: a Parcelable type goes through
        // putParcelable, otherwise a Serializable type goes through putSerializable. A null value
        // always takes the putParcelable branch, which writes the key with a null value.
        if (Parcelable.class.isAssignableFrom(UICategory.class) || category == null) {
          __outBundle.putParcelable("category", Parcelable.class.cast(category));
        } else if (Serializable.class.isAssignableFrom(UICategory.class)) {
          __outBundle.putSerializable("category", Serializable.class.cast(category));
        } else {
          // Reached only for a non-null value whose type implements neither interface, so the
          // failure shows up when the arguments are read, not when the request is built.
          throw new UnsupportedOperationException(UICategory.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("parentCategories")) {
        // Written as a Parcelable array; a null array still writes the key, with a null value.
        __outBundle.putParcelableArray("parentCategories", (UICategory[]) arguments.get("parentCategories"));
      }
      if (arguments.containsKey("replaceProduct")) {
        ReplaceProduct replaceProduct = (ReplaceProduct) arguments.get("replaceProduct");
        if (Parcelable.class.isAssignableFrom(ReplaceProduct.class) || replaceProduct == null) {
          __outBundle.putParcelable("replaceProduct", Parcelable.class.cast(replaceProduct));
        } else if (Serializable.class.isAssignableFrom(ReplaceProduct.class)) {
          __outBundle.putSerializable("replaceProduct", Serializable.class.cast(replaceProduct));
        } else {
          throw new UnsupportedOperationException(ReplaceProduct.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        // When replaceProduct was never set, the key is still written with a null value, so the
        // receiving side finds it in the Bundle either way.
        __outBundle.putSerializable("replaceProduct", null);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_shoppingCartFragment2_self;
    }

    /**
     * Reads straight from the map with a cast; the annotation enforces nothing, and the result is
     * whatever was last stored, null included.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public UICategory getCategory() {
      return (UICategory) arguments.get("category");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public UICategory[] getParentCategories() {
      return (UICategory[]) arguments.get("parentCategories");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public ReplaceProduct getReplaceProduct() {
      return (ReplaceProduct) arguments.get("replaceProduct");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionShoppingCartFragment2Self that = (ActionShoppingCartFragment2Self) object;
      // Presence is compared before value. Example: one request had setReplaceProduct(null) called
      // and another never did; both return null from getReplaceProduct, yet they differ at the
      // replaceProduct presence check, so equals returns false.
      if (arguments.containsKey("category") != that.arguments.containsKey("category")) {
        return false;
      }
      if (getCategory() != null ? !getCategory().equals(that.getCategory()) : that.getCategory() != null) {
        return false;
      }
      if (arguments.containsKey("parentCategories") != that.arguments.containsKey("parentCategories")) {
        return false;
      }
      if (getParentCategories() != null ? !getParentCategories().equals(that.getParentCategories()) : that.getParentCategories() != null) {
        return false;
      }
      if (arguments.containsKey("replaceProduct") != that.arguments.containsKey("replaceProduct")) {
        return false;
      }
      if (getReplaceProduct() != null ? !getReplaceProduct().equals(that.getReplaceProduct()) : that.getReplaceProduct() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Combines each value with a multiplier of 31, starting from 1, and ends with the action id; a
     * null value contributes 0.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getCategory() != null ? getCategory().hashCode() : 0);
      result = 31 * result + Arrays.hashCode(getParentCategories());
      result = 31 * result + (getReplaceProduct() != null ? getReplaceProduct().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The parentCategories array is concatenated with its default Object.toString, so it prints
      // as a type and hash, not as its elements.
      return "ActionShoppingCartFragment2Self(actionId=" + getActionId() + "){"
          + "category=" + getCategory()
          + ", parentCategories=" + getParentCategories()
          + ", replaceProduct=" + getReplaceProduct()
          + "}";
    }
  }

  /**
   * Has no required arguments, so the constructor stores nothing and both values come only from
   * the setters.
   */
  public static class ActionProductsSelectionFragmentToShoppingCartFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionProductsSelectionFragmentToShoppingCartFragment() {
    }

    /**
     * The explicit check makes the non-null contract hold at run time: setClientId(null) throws
     * IllegalArgumentException and leaves any earlier value in place.
     */
    @NonNull
    public ActionProductsSelectionFragmentToShoppingCartFragment setClientId(@NonNull String clientId) {
      if (clientId == null) {
        throw new IllegalArgumentException("Argument \"clientId\" is marked as non-null but was passed a null value.");
      }
      arguments.put("clientId", clientId);
      return this;
    }

    @NonNull
    public ActionProductsSelectionFragmentToShoppingCartFragment setHistoric(boolean historic) {
      // The boolean is autoboxed into the map and unboxed again by getHistoric and getArguments.
      arguments.put("historic", historic);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // Unlike the other requests, a missing value here gets a default written instead of the key
      // being skipped.
      if (arguments.containsKey("clientId")) {
        __outBundle.putString("clientId", (String) arguments.get("clientId"));
      } else {
        // Without setClientId, the bundle receives the four-character text "null", not a null
        // reference, so the destination reads a non-null string.
        __outBundle.putString("clientId", "null");
      }
      if (arguments.containsKey("historic")) {
        __outBundle.putBoolean("historic", (boolean) arguments.get("historic"));
      } else {
        // historic defaults to false when the setter was never called.
        __outBundle.putBoolean("historic", false);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_ProductsSelectionFragment_to_shoppingCartFragment;
    }

    @NonNull
    public String getClientId() {
      return (String) arguments.get("clientId");
    }

    public boolean getHistoric() {
      return (boolean) arguments.get("historic");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionProductsSelectionFragmentToShoppingCartFragment that = (ActionProductsSelectionFragmentToShoppingCartFragment) object;
      // The key checks separate "set" from "never set" before the values are compared; historic is
      // then compared as a primitive.
      if (arguments.containsKey("clientId") != that.arguments.containsKey("clientId")) {
        return false;
      }
      if (getClientId() != null ? !getClientId().equals(that.getClientId()) : that.getClientId() != null) {
        return false;
      }
      if (arguments.containsKey("historic") != that.arguments.containsKey("historic")) {
        return false;
      }
      if (getHistoric() != that.getHistoric()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Example: with clientId "a" (hash 97) and historic true, the steps give 31*1+97 = 128, then
      // 31*128+1 = 3969, then 31*3969 plus the action id.
      int result = 1;
      result = 31 * result + (getClientId() != null ? getClientId().hashCode() : 0);
      result = 31 * result + (getHistoric() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionProductsSelectionFragmentToShoppingCartFragment(actionId=" + getActionId() + "){"
          + "clientId=" + getClientId()
          + ", historic=" + getHistoric()
          + "}";
    }
  }

  /**
   * offerCode is mandatory, while offerDescription and productReplaceId are stored even when null,
   * so all three keys exist from construction on.
   */
  public static class ActionProductsSelectionFragmentToPackProductFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionProductsSelectionFragmentToPackProductFragment(@NonNull String offerCode,
        String offerDescription, String productReplaceId) {
      // Checked before any put, so a rejected call never yields a half-filled request.
      if (offerCode == null) {
        throw new IllegalArgumentException("Argument \"offerCode\" is marked as non-null but was passed a null value.");
      }
      arguments.put("offerCode", offerCode);
      arguments.put("offerDescription", offerDescription);
      arguments.put("productReplaceId", productReplaceId);
    }

    @NonNull
    public ActionProductsSelectionFragmentToPackProductFragment setOfferCode(
        @NonNull String offerCode) {
      // The same null check as the constructor, so the non-null contract still holds after the
      // object is built.
      if (offerCode == null) {
        throw new IllegalArgumentException("Argument \"offerCode\" is marked as non-null but was passed a null value.");
      }
      arguments.put("offerCode", offerCode);
      return this;
    }

    @NonNull
    public ActionProductsSelectionFragmentToPackProductFragment setOfferDescription(
        String offerDescription) {
      arguments.put("offerDescription", offerDescription);
      return this;
    }

    @NonNull
    public ActionProductsSelectionFragmentToPackProductFragment setProductReplaceId(
        String productReplaceId) {
      arguments.put("productReplaceId", productReplaceId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // Each present key is written with putString, null strings included; since the constructor
      // stores all three, every bundle from this request carries all three keys.
      if (arguments.containsKey("offerCode")) {
        __outBundle.putString("offerCode", (String) arguments.get("offerCode"));
      }
      if (arguments.containsKey("offerDescription")) {
        __outBundle.putString("offerDescription", (String) arguments.get("offerDescription"));
      }
      if (arguments.containsKey("productReplaceId")) {
        __outBundle.putString("productReplaceId", (String) arguments.get("productReplaceId"));
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_ProductsSelectionFragment_to_packProductFragment;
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

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionProductsSelectionFragmentToPackProductFragment that = (ActionProductsSelectionFragmentToPackProductFragment) object;
      // The constructor stores all three keys, so these presence checks always agree between two
      // instances, and the result rests on the values and the action id.
      if (arguments.containsKey("offerCode") != that.arguments.containsKey("offerCode")) {
        return false;
      }
      if (getOfferCode() != null ? !getOfferCode().equals(that.getOfferCode()) : that.getOfferCode() != null) {
        return false;
      }
      if (arguments.containsKey("offerDescription") != that.arguments.containsKey("offerDescription")) {
        return false;
      }
      if (getOfferDescription() != null ? !getOfferDescription().equals(that.getOfferDescription()) : that.getOfferDescription() != null) {
        return false;
      }
      if (arguments.containsKey("productReplaceId") != that.arguments.containsKey("productReplaceId")) {
        return false;
      }
      if (getProductReplaceId() != null ? !getProductReplaceId().equals(that.getProductReplaceId()) : that.getProductReplaceId() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // A null description or replace id contributes 0, so a null value and one that hashes to 0
      // give the same result.
      result = 31 * result + (getOfferCode() != null ? getOfferCode().hashCode() : 0);
      result = 31 * result + (getOfferDescription() != null ? getOfferDescription().hashCode() : 0);
      result = 31 * result + (getProductReplaceId() != null ? getProductReplaceId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionProductsSelectionFragmentToPackProductFragment(actionId=" + getActionId() + "){"
          + "offerCode=" + getOfferCode()
          + ", offerDescription=" + getOfferDescription()
          + ", productReplaceId=" + getProductReplaceId()
          + "}";
    }
  }

  /**
   * Carries the product to show and a flag passed on unchanged; both keys are set by the
   * constructor and can only be replaced, never removed.
   */
  public static class ActionProductsSelectionFragmentToProductDetailFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * A null product throws before anything is stored, and the setter repeats the check, so the
     * stored product is never null.
     */
    private ActionProductsSelectionFragmentToProductDetailFragment(@NonNull ProductUi product,
        boolean enableActions) {
      if (product == null) {
        throw new IllegalArgumentException("Argument \"product\" is marked as non-null but was passed a null value.");
      }
      arguments.put("product", product);
      arguments.put("enableActions", enableActions);
    }

    @NonNull
    public ActionProductsSelectionFragmentToProductDetailFragment setProduct(
        @NonNull ProductUi product) {
      if (product == null) {
        throw new IllegalArgumentException("Argument \"product\" is marked as non-null but was passed a null value.");
      }
      arguments.put("product", product);
      return this;
    }

    @NonNull
    public ActionProductsSelectionFragmentToProductDetailFragment setEnableActions(
        boolean enableActions) {
      arguments.put("enableActions", enableActions);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("product")) {
        ProductUi product = (ProductUi) arguments.get("product");
        // Because the constructor and setter reject null, the null branch is never taken here; the
        // choice depends only on which interface ProductUi implements.
        if (Parcelable.class.isAssignableFrom(ProductUi.class) || product == null) {
          __outBundle.putParcelable("product", Parcelable.class.cast(product));
        } else if (Serializable.class.isAssignableFrom(ProductUi.class)) {
          __outBundle.putSerializable("product", Serializable.class.cast(product));
        } else {
          throw new UnsupportedOperationException(ProductUi.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      // Always present, since the constructor stores it, so this boolean is written on every call.
      if (arguments.containsKey("enableActions")) {
        __outBundle.putBoolean("enableActions", (boolean) arguments.get("enableActions"));
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_ProductsSelectionFragment_to_productDetailFragment;
    }

    @NonNull
    public ProductUi getProduct() {
      return (ProductUi) arguments.get("product");
    }

    /**
     * The constructor always stores this key, so the unboxing here always has a value to read.
     */
    public boolean getEnableActions() {
      return (boolean) arguments.get("enableActions");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionProductsSelectionFragmentToProductDetailFragment that = (ActionProductsSelectionFragmentToProductDetailFragment) object;
      if (arguments.containsKey("product") != that.arguments.containsKey("product")) {
        return false;
      }
      if (getProduct() != null ? !getProduct().equals(that.getProduct()) : that.getProduct() != null) {
        return false;
      }
      if (arguments.containsKey("enableActions") != that.arguments.containsKey("enableActions")) {
        return false;
      }
      // Compared as primitives after the presence check, which always passes since both instances
      // store the key.
      if (getEnableActions() != that.getEnableActions()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // enableActions adds 1 when true and 0 when false; for example, a product hash of 5 with
      // true gives 31*(31+5)+1 = 1117 before the action id is mixed in.
      result = 31 * result + (getProduct() != null ? getProduct().hashCode() : 0);
      result = 31 * result + (getEnableActions() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionProductsSelectionFragmentToProductDetailFragment(actionId=" + getActionId() + "){"
          + "product=" + getProduct()
          + ", enableActions=" + getEnableActions()
          + "}";
    }
  }
}
