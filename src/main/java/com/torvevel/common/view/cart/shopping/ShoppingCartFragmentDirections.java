/*
 * Builds the navigation requests that leave the shopping cart screen. Each of the six static
 * factories returns a NavDirections, the AndroidX Navigation type that pairs a destination action
 * id with a Bundle of arguments. Four of them return an argument class that keeps named values in
 * its own HashMap; the other two return ActionOnlyNavDirections, which carry an action id only. A
 * caller gets an object from a factory, may chain setters to change or add optional values, and
 * the navigation code then reads getActionId and getArguments. Defaults for unset optional values
 * are written only when getArguments builds the Bundle, and equals, hashCode and toString are
 * based on the stored map plus the action id.
 */
package com.torvevel.common.view.cart.shopping;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.torvevel.common.R;
import com.torvevel.common.view.cart.products.ProductsSelectionFragment;
import com.torvevel.common.view.cart.products.details.ProductUi;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

public class ShoppingCartFragmentDirections {
  /**
   * The private constructor leaves the static factory methods as the only entry points, so this
   * outer class is never instantiated.
   */
  private ShoppingCartFragmentDirections() {
  }

  /**
   * Both values may be null and are stored as given, so the "category" and "parentCategories" keys
   * are always present in the returned object; "replaceProduct" can only be added later through
   * its setter.
   */
  @NonNull
  public static ActionShoppingCartFragmentToProductsSelectionFragment actionShoppingCartFragmentToProductsSelectionFragment(
      @Nullable ProductsSelectionFragment.UICategory category,
      @Nullable ProductsSelectionFragment.UICategory[] parentCategories) {
    return new ActionShoppingCartFragmentToProductsSelectionFragment(category, parentCategories);
  }

  /**
   * Takes the same arguments as the factory above and fills them the same way; the two results
   * differ only in action id and class.
   */
  @NonNull
  public static ActionShoppingCartFragmentToProductsSelectionFragmentClientMode actionShoppingCartFragmentToProductsSelectionFragmentClientMode(
      @Nullable ProductsSelectionFragment.UICategory category,
      @Nullable ProductsSelectionFragment.UICategory[] parentCategories) {
    return new ActionShoppingCartFragmentToProductsSelectionFragmentClientMode(category, parentCategories);
  }

  /**
   * The cart id is a required primitive, so it is always stored; "active" stays unset here and
   * becomes true when the Bundle is built unless setActive is called.
   */
  @NonNull
  public static ActionShoppingCartFragmentToChatActivity2 actionShoppingCartFragmentToChatActivity2(
      long cartId) {
    return new ActionShoppingCartFragmentToChatActivity2(cartId);
  }

  @NonNull
  public static NavDirections actionShoppingCartFragmentToCouponsFragment() {
    // No arguments travel with this action, so getArguments on the result holds nothing to read on
    // the coupons side.
    return new ActionOnlyNavDirections(R.id.action_shoppingCartFragment_to_couponsFragment);
  }

  @NonNull
  public static NavDirections actionShoppingCartFragmentToSummaryCartFragment() {
    return new ActionOnlyNavDirections(R.id.action_shoppingCartFragment_to_summaryCartFragment);
  }

  @NonNull
  public static ActionShoppingCartFragmentToProductDetailFragment actionShoppingCartFragmentToProductDetailFragment(
      @NonNull ProductUi product, boolean enableActions) {
    // Passing a null product makes the constructor throw IllegalArgumentException before any
    // object is returned.
    return new ActionShoppingCartFragmentToProductDetailFragment(product, enableActions);
  }

  public static class ActionShoppingCartFragmentToProductsSelectionFragment implements NavDirections {
    /**
     * Maps each argument name to its boxed value, using the same names as the Bundle keys. Whether
     * a key is present matters: getArguments writes only present keys or their defaults, and
     * equals compares key presence as well as values.
     */
    private final HashMap arguments = new HashMap();

    private ActionShoppingCartFragmentToProductsSelectionFragment(
        @Nullable ProductsSelectionFragment.UICategory category,
        @Nullable ProductsSelectionFragment.UICategory[] parentCategories) {
      // The values are put even when null, so containsKey reports true for both keys from
      // construction onward.
      this.arguments.put("category", category);
      this.arguments.put("parentCategories", parentCategories);
    }

    @NonNull
    public ActionShoppingCartFragmentToProductsSelectionFragment setCategory(@Nullable ProductsSelectionFragment.UICategory category) {
      this.arguments.put("category", category);
      return this;
    }

    @NonNull
    public ActionShoppingCartFragmentToProductsSelectionFragment setParentCategories(@Nullable ProductsSelectionFragment.UICategory[] parentCategories) {
      this.arguments.put("parentCategories", parentCategories);
      return this;
    }

    @NonNull
    public ActionShoppingCartFragmentToProductsSelectionFragment setReplaceProduct(
        @Nullable ProductsSelectionFragment.ReplaceProduct replaceProduct) {
      // Even a null argument records the key, and getArguments then writes null under
      // "replaceProduct" by the first branch instead of by the default branch.
      this.arguments.put("replaceProduct", replaceProduct);
      return this;
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The type checks pick the Bundle method at run time. A null value always goes through
      // putParcelable, which stores a null entry under the key, and a type that is neither
      // Parcelable nor Serializable makes the call throw UnsupportedOperationException.
      if (arguments.containsKey("category")) {
        ProductsSelectionFragment.UICategory category = (ProductsSelectionFragment.UICategory) arguments.get("category");
        if (Parcelable.class.isAssignableFrom(ProductsSelectionFragment.UICategory.class) || category == null) {
          __result.putParcelable("category", (Parcelable) Parcelable.class.cast(category));
        } else if (Serializable.class.isAssignableFrom(ProductsSelectionFragment.UICategory.class)) {
          __result.putSerializable("category", (Serializable) Serializable.class.cast(category));
        } else {
          throw new UnsupportedOperationException(ProductsSelectionFragment.UICategory.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("parentCategories")) {
        // A null array is passed straight through, so the Bundle holds the key with a null value
        // instead of omitting it.
        __result.putParcelableArray("parentCategories", (ProductsSelectionFragment.UICategory[]) arguments.get("parentCategories"));
      }
      if (arguments.containsKey("replaceProduct")) {
        ProductsSelectionFragment.ReplaceProduct replaceProduct = (ProductsSelectionFragment.ReplaceProduct) arguments.get("replaceProduct");
        if (Parcelable.class.isAssignableFrom(ProductsSelectionFragment.ReplaceProduct.class) || replaceProduct == null) {
          __result.putParcelable("replaceProduct", (Parcelable) Parcelable.class.cast(replaceProduct));
        } else if (Serializable.class.isAssignableFrom(ProductsSelectionFragment.ReplaceProduct.class)) {
          __result.putSerializable("replaceProduct", (Serializable) Serializable.class.cast(replaceProduct));
        } else {
          throw new UnsupportedOperationException(ProductsSelectionFragment.ReplaceProduct.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        // When replaceProduct was never set, the key is still written with a null value. The
        // Bundle therefore always contains "replaceProduct", whether or not the setter was called.
        __result.putSerializable("replaceProduct", null);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_shoppingCartFragment_to_productsSelectionFragment;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public ProductsSelectionFragment.UICategory getCategory() {
      return (ProductsSelectionFragment.UICategory) arguments.get("category");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public ProductsSelectionFragment.UICategory[] getParentCategories() {
      return (ProductsSelectionFragment.UICategory[]) arguments.get("parentCategories");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public ProductsSelectionFragment.ReplaceProduct getReplaceProduct() {
      return (ProductsSelectionFragment.ReplaceProduct) arguments.get("replaceProduct");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionShoppingCartFragmentToProductsSelectionFragment that = (ActionShoppingCartFragmentToProductsSelectionFragment) object;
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

    @Override
    public int hashCode() {
      int result = 1;
      // Null values add 0. With every argument null and action id A, the result goes 1 to 31, to
      // 961, to 29791, to 923521 + A, wrapping on int overflow. Arrays.hashCode hashes the array's
      // elements and returns 0 for a null array.
      result = 31 * result + (getCategory() != null ? getCategory().hashCode() : 0);
      result = 31 * result + Arrays.hashCode(getParentCategories());
      result = 31 * result + (getReplaceProduct() != null ? getReplaceProduct().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The array is concatenated with its default Object.toString, so the text shows its type and
      // identity hash, not its elements.
      return "ActionShoppingCartFragmentToProductsSelectionFragment(actionId=" + getActionId() + "){"
          + "category=" + getCategory()
          + ", parentCategories=" + getParentCategories()
          + ", replaceProduct=" + getReplaceProduct()
          + "}";
    }
  }

  /**
   * Same layout, defaults and equality rules as the products-selection directions above; only the
   * action id and the class name in toString differ.
   */
  public static class ActionShoppingCartFragmentToProductsSelectionFragmentClientMode implements NavDirections {
    /**
     * Holds the same argument names as the class above, with the same key-presence rules.
     */
    private final HashMap arguments = new HashMap();

    private ActionShoppingCartFragmentToProductsSelectionFragmentClientMode(
        @Nullable ProductsSelectionFragment.UICategory category,
        @Nullable ProductsSelectionFragment.UICategory[] parentCategories) {
      this.arguments.put("category", category);
      this.arguments.put("parentCategories", parentCategories);
    }

    @NonNull
    public ActionShoppingCartFragmentToProductsSelectionFragmentClientMode setCategory(
        @Nullable ProductsSelectionFragment.UICategory category) {
      this.arguments.put("category", category);
      return this;
    }

    @NonNull
    public ActionShoppingCartFragmentToProductsSelectionFragmentClientMode setParentCategories(
        @Nullable ProductsSelectionFragment.UICategory[] parentCategories) {
      this.arguments.put("parentCategories", parentCategories);
      return this;
    }

    @NonNull
    public ActionShoppingCartFragmentToProductsSelectionFragmentClientMode setReplaceProduct(
        @Nullable ProductsSelectionFragment.ReplaceProduct replaceProduct) {
      this.arguments.put("replaceProduct", replaceProduct);
      return this;
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("category")) {
        ProductsSelectionFragment.UICategory category = (ProductsSelectionFragment.UICategory) arguments.get("category");
        if (Parcelable.class.isAssignableFrom(ProductsSelectionFragment.UICategory.class) || category == null) {
          __result.putParcelable("category", (Parcelable) Parcelable.class.cast(category));
        } else if (Serializable.class.isAssignableFrom(ProductsSelectionFragment.UICategory.class)) {
          __result.putSerializable("category", (Serializable) Serializable.class.cast(category));
        } else {
          throw new UnsupportedOperationException(ProductsSelectionFragment.UICategory.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("parentCategories")) {
        __result.putParcelableArray("parentCategories", (ProductsSelectionFragment.UICategory[]) arguments.get("parentCategories"));
      }
      if (arguments.containsKey("replaceProduct")) {
        ProductsSelectionFragment.ReplaceProduct replaceProduct = (ProductsSelectionFragment.ReplaceProduct) arguments.get("replaceProduct");
        if (Parcelable.class.isAssignableFrom(ProductsSelectionFragment.ReplaceProduct.class) || replaceProduct == null) {
          __result.putParcelable("replaceProduct", (Parcelable) Parcelable.class.cast(replaceProduct));
        } else if (Serializable.class.isAssignableFrom(ProductsSelectionFragment.ReplaceProduct.class)) {
          __result.putSerializable("replaceProduct", (Serializable) Serializable.class.cast(replaceProduct));
        } else {
          throw new UnsupportedOperationException(ProductsSelectionFragment.ReplaceProduct.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        // As in the class above, an unset replaceProduct is still written under its key as null.
        __result.putSerializable("replaceProduct", null);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_shoppingCartFragment_to_ProductsSelectionFragment_clientMode;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public ProductsSelectionFragment.UICategory getCategory() {
      return (ProductsSelectionFragment.UICategory) arguments.get("category");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public ProductsSelectionFragment.UICategory[] getParentCategories() {
      return (ProductsSelectionFragment.UICategory[]) arguments.get("parentCategories");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public ProductsSelectionFragment.ReplaceProduct getReplaceProduct() {
      return (ProductsSelectionFragment.ReplaceProduct) arguments.get("replaceProduct");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionShoppingCartFragmentToProductsSelectionFragmentClientMode that = (ActionShoppingCartFragmentToProductsSelectionFragmentClientMode) object;
      if (arguments.containsKey("category") != that.arguments.containsKey("category")) {
        return false;
      }
      if (getCategory() != null ? !getCategory().equals(that.getCategory()) : that.getCategory() != null) {
        return false;
      }
      if (arguments.containsKey("parentCategories") != that.arguments.containsKey("parentCategories")) {
        return false;
      }
      // Arrays are again compared by reference, while hashCode below hashes their contents.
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
      return "ActionShoppingCartFragmentToProductsSelectionFragmentClientMode(actionId=" + getActionId() + "){"
          + "category=" + getCategory()
          + ", parentCategories=" + getParentCategories()
          + ", replaceProduct=" + getReplaceProduct()
          + "}";
    }
  }

  public static class ActionShoppingCartFragmentToChatActivity2 implements NavDirections {
    /**
     * The cart id is autoboxed to Long on insertion, and "active" to Boolean when its setter runs.
     */
    private final HashMap arguments = new HashMap();

    private ActionShoppingCartFragmentToChatActivity2(long cartId) {
      // Because the constructor always stores "cartId", the unboxing reads in getArguments and
      // getCartId never see a missing entry.
      this.arguments.put("cartId", cartId);
    }

    @NonNull
    public ActionShoppingCartFragmentToChatActivity2 setCartId(long cartId) {
      this.arguments.put("cartId", cartId);
      return this;
    }

    @NonNull
    public ActionShoppingCartFragmentToChatActivity2 setActive(boolean active) {
      // After this call the key exists even if the value passed is true, which affects equals
      // below.
      this.arguments.put("active", active);
      return this;
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("cartId")) {
        // The stored Long is unboxed to a primitive before it is placed in the Bundle with
        // putLong.
        long cartId = (Long) arguments.get("cartId");
        __result.putLong("cartId", cartId);
      }
      if (arguments.containsKey("active")) {
        boolean active = (Boolean) arguments.get("active");
        __result.putBoolean("active", active);
      } else {
        // An unset "active" is written as true, so the receiving side always finds a boolean under
        // that key.
        __result.putBoolean("active", true);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_shoppingCartFragment_to_chatActivity2;
    }

    @SuppressWarnings("unchecked")
    public long getCartId() {
      // The Object is cast and unboxed to long; the constructor guarantees the entry exists.
      return (long) arguments.get("cartId");
    }

    @SuppressWarnings("unchecked")
    public boolean getActive() {
      // "active" defaults to true when it was never set
      if (!arguments.containsKey("active")) {
        return true;
      }
      return arguments.containsKey("active") ? (boolean) arguments.get("active") : true;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionShoppingCartFragmentToChatActivity2 that = (ActionShoppingCartFragmentToChatActivity2) object;
      // Key presence is checked before the values. One object with setActive(true) called and one
      // with "active" never set both report getActive() as true, yet they are unequal because only
      // one holds the key.
      if (arguments.containsKey("cartId") != that.arguments.containsKey("cartId")) {
        return false;
      }
      if (getCartId() != that.getCartId()) {
        return false;
      }
      if (arguments.containsKey("active") != that.arguments.containsKey("active")) {
        return false;
      }
      if (getActive() != that.getActive()) {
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
      // Folds the 64-bit id into an int by XOR of its high and low halves. For cartId 5 this gives
      // 5; for cartId 4294967296 (1 shifted left by 32) the low half is 0 and the shifted value is
      // 1, so the term is 1.
      result = 31 * result + (int)(getCartId() ^ (getCartId() >>> 32));
      // A boolean adds 1 for true and 0 for false, matching the value getActive reports, including
      // its default.
      result = 31 * result + (getActive() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionShoppingCartFragmentToChatActivity2(actionId=" + getActionId() + "){"
          + "cartId=" + getCartId()
          + ", active=" + getActive()
          + "}";
    }
  }

  public static class ActionShoppingCartFragmentToProductDetailFragment implements NavDirections {
    /**
     * Always holds both "product" and "enableActions", because the constructor stores both and no
     * method removes keys.
     */
    private final HashMap arguments = new HashMap();

    private ActionShoppingCartFragmentToProductDetailFragment(@NonNull ProductUi product,
        boolean enableActions) {
      // The non-null check runs at run time because the annotation alone does not stop a null from
      // being passed in.
      if (product == null) {
        throw new IllegalArgumentException("Argument \"product\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("product", product);
      this.arguments.put("enableActions", enableActions);
    }

    @NonNull
    public ActionShoppingCartFragmentToProductDetailFragment setProduct(@NonNull ProductUi product) {
      // The setter repeats the constructor's null check, so the stored product stays non-null for
      // the object's whole life.
      if (product == null) {
        throw new IllegalArgumentException("Argument \"product\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("product", product);
      return this;
    }

    @NonNull
    public ActionShoppingCartFragmentToProductDetailFragment setEnableActions(
        boolean enableActions) {
      this.arguments.put("enableActions", enableActions);
      return this;
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The product is always present and non-null, so in practice the Parcelable-or-Serializable
      // branch is chosen by ProductUi's type alone, and the exception branch is reached only if
      // ProductUi implements neither.
      if (arguments.containsKey("product")) {
        ProductUi product = (ProductUi) arguments.get("product");
        if (Parcelable.class.isAssignableFrom(ProductUi.class) || product == null) {
          __result.putParcelable("product", (Parcelable) Parcelable.class.cast(product));
        } else if (Serializable.class.isAssignableFrom(ProductUi.class)) {
          __result.putSerializable("product", (Serializable) Serializable.class.cast(product));
        } else {
          throw new UnsupportedOperationException(ProductUi.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      // This key is always present, so enableActions has no default branch and always reaches the
      // Bundle as the last value set.
      if (arguments.containsKey("enableActions")) {
        boolean enableActions = (Boolean) arguments.get("enableActions");
        __result.putBoolean("enableActions", enableActions);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_shoppingCartFragment_to_productDetailFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ProductUi getProduct() {
      return (ProductUi) arguments.get("product");
    }

    @SuppressWarnings("unchecked")
    public boolean getEnableActions() {
      // The cast unboxes a Boolean that the constructor or setter always stored, so it does not
      // meet a null entry.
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
      ActionShoppingCartFragmentToProductDetailFragment that = (ActionShoppingCartFragmentToProductDetailFragment) object;
      // Key presence is compared as in the other classes, although here both keys are always
      // present after construction.
      if (arguments.containsKey("product") != that.arguments.containsKey("product")) {
        return false;
      }
      if (getProduct() != null ? !getProduct().equals(that.getProduct()) : that.getProduct() != null) {
        return false;
      }
      if (arguments.containsKey("enableActions") != that.arguments.containsKey("enableActions")) {
        return false;
      }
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
      // Unlike the cart class, the product term uses ProductUi's own hashCode, so two equal
      // products give the same term.
      result = 31 * result + (getProduct() != null ? getProduct().hashCode() : 0);
      result = 31 * result + (getEnableActions() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionShoppingCartFragmentToProductDetailFragment(actionId=" + getActionId() + "){"
          + "product=" + getProduct()
          + ", enableActions=" + getEnableActions()
          + "}";
    }
  }
}
