/*
 * Holds the navigation arguments for a product selection screen: a required category, a required
 * array of parent categories and an optional product to replace. All three are kept in one untyped
 * map keyed by argument name. Instances come from fromBundle, fromSavedStateHandle or the Builder.
 * toBundle and toSavedStateHandle write the same keys back out, so values survive a round trip
 * through either container. Both readers throw IllegalArgumentException when "category" or
 * "parentCategories" is absent, and store an explicit null when "replaceProduct" is absent.
 */
package com.torvevel.common.view.cart.products;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

public class ProductsSelectionFragmentArgs implements NavArgs {
    /**
     * Reads the three keys in order and returns a new instance. A missing "category" is reported
     * before a missing "parentCategories". A key that is present but holds null passes the
     * containsKey check, so a required value can still end up null here.
     */
    @SuppressWarnings("unchecked")
    @SuppressLint("RestrictedApi")
    public static ProductsSelectionFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ProductsSelectionFragmentArgs __result = new ProductsSelectionFragmentArgs();
        // Unparcelling the app's own classes needs the app class loader. Without it, the Bundle
        // may fail to find the classes of the stored values.
        bundle.setClassLoader(ProductsSelectionFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("category")) {
            // The test is on the declared class, not on the value, so it gives the same answer on
            // every call. If the type implemented neither interface, every bundle carrying this
            // key would fail here.
            if (Parcelable.class.isAssignableFrom(ProductsSelectionFragment.UICategory.class) || Serializable.class.isAssignableFrom(ProductsSelectionFragment.UICategory.class)) {
                // bundle.get returns whatever was stored, null included. The cast throws
                // ClassCastException if a different type was stored under this key.
                ProductsSelectionFragment.UICategory category = (ProductsSelectionFragment.UICategory) bundle.get("category");
                __result.arguments.put("category", category);
            } else {
                throw new UnsupportedOperationException(ProductsSelectionFragment.UICategory.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"category\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("parentCategories")) {
            ProductsSelectionFragment.UICategory[] parentCategories;
            // getParcelableArray returns an array whose runtime type is Parcelable[], so a direct
            // cast to UICategory[] would throw. System.arraycopy checks each element instead and
            // throws ArrayStoreException only if an element is not a UICategory.
            Object[] __array = bundle.getParcelableArray("parentCategories");
            if (__array != null) {
                parentCategories = new ProductsSelectionFragment.UICategory[__array.length];
                System.arraycopy(__array, 0, parentCategories, 0, __array.length);
            } else {
                // A null array is kept as null, and the key still counts as present.
                parentCategories = null;
            }
            __result.arguments.put("parentCategories", parentCategories);
        } else {
            throw new IllegalArgumentException("Required argument \"parentCategories\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("replaceProduct")) {
            if (Parcelable.class.isAssignableFrom(ProductsSelectionFragment.ReplaceProduct.class) || Serializable.class.isAssignableFrom(ProductsSelectionFragment.ReplaceProduct.class)) {
                ProductsSelectionFragment.ReplaceProduct replaceProduct = (ProductsSelectionFragment.ReplaceProduct) bundle.get("replaceProduct");
                __result.arguments.put("replaceProduct", replaceProduct);
            } else {
                throw new UnsupportedOperationException(ProductsSelectionFragment.ReplaceProduct.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            // An absent key is stored as an explicit null, so after this reader
            // containsKey("replaceProduct") is always true.
            __result.arguments.put("replaceProduct", null);
        }
        return __result;
    }

    /**
     * Applies the same presence rules as fromBundle but casts stored values directly, with no
     * class loader or interface check. The array cast succeeds only if the stored array's runtime
     * type is UICategory[], as toSavedStateHandle writes it.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @SuppressLint("RestrictedApi")
    public static ProductsSelectionFragmentArgs fromSavedStateHandle(
            @NonNull SavedStateHandle savedStateHandle) {
        ProductsSelectionFragmentArgs __result = new ProductsSelectionFragmentArgs();
        if (savedStateHandle.contains("category")) {
            ProductsSelectionFragment.UICategory category = (ProductsSelectionFragment.UICategory) savedStateHandle.get("category");
            __result.arguments.put("category", category);
        } else {
            throw new IllegalArgumentException("Required argument \"category\" is missing and does not have an android:defaultValue");
        }
        if (savedStateHandle.contains("parentCategories")) {
            ProductsSelectionFragment.UICategory[] parentCategories = (ProductsSelectionFragment.UICategory[]) savedStateHandle.get("parentCategories");
            __result.arguments.put("parentCategories", parentCategories);
        } else {
            throw new IllegalArgumentException("Required argument \"parentCategories\" is missing and does not have an android:defaultValue");
        }
        if (savedStateHandle.contains("replaceProduct")) {
            ProductsSelectionFragment.ReplaceProduct replaceProduct = (ProductsSelectionFragment.ReplaceProduct) savedStateHandle.get("replaceProduct");
            __result.arguments.put("replaceProduct", replaceProduct);
        } else {
            __result.arguments.put("replaceProduct", null);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public ProductsSelectionFragment.UICategory getCategory() {
        return (ProductsSelectionFragment.UICategory) arguments.get("category");
    }

    @SuppressWarnings("unchecked")
    public ProductsSelectionFragment.UICategory[] getParentCategories() {
        return (ProductsSelectionFragment.UICategory[]) arguments.get("parentCategories");
    }

    @SuppressWarnings("unchecked")
    public ProductsSelectionFragment.ReplaceProduct getReplaceProduct() {
        return (ProductsSelectionFragment.ReplaceProduct) arguments.get("replaceProduct");
    }

    /**
     * Keys are the three argument names and values are raw Objects that the getters cast back.
     * Whether a key is present is tracked separately from its value being null, and equals
     * compares both.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Both constructors are private, so instances come only from the two static readers and
     * Builder.build.
     */
    private ProductsSelectionFragmentArgs() {
    }

    /**
     * Copies the entries, so later changes to the passed map, such as further Builder setter
     * calls, do not reach this instance.
     */
    private ProductsSelectionFragmentArgs(HashMap argumentsMap) {
        arguments.putAll(argumentsMap);
    }

    /**
     * Writes only the keys present in the map, except that an absent "replaceProduct" is written
     * as null. For example, Builder(cat, parents).build() has no "replaceProduct" entry, yet its
     * bundle carries "replaceProduct" = null, which fromBundle then reads back as a present key
     * with a null value.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @SuppressLint("RestrictedApi")
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("category")) {
            ProductsSelectionFragment.UICategory category = (ProductsSelectionFragment.UICategory) arguments.get("category");
            // A null value always takes the Parcelable branch, because null casts to any reference
            // type and putParcelable accepts it.
            if (Parcelable.class.isAssignableFrom(ProductsSelectionFragment.UICategory.class) || category == null) {
                __result.putParcelable("category", (Parcelable) Parcelable.class.cast(category));
            } else if (Serializable.class.isAssignableFrom(ProductsSelectionFragment.UICategory.class)) {
                __result.putSerializable("category", (Serializable) Serializable.class.cast(category));
            } else {
                throw new UnsupportedOperationException(ProductsSelectionFragment.UICategory.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        if (arguments.containsKey("parentCategories")) {
            ProductsSelectionFragment.UICategory[] parentCategories = (ProductsSelectionFragment.UICategory[]) arguments.get("parentCategories");
            // The array is stored as a Parcelable array, matching the getParcelableArray read in
            // fromBundle.
            __result.putParcelableArray("parentCategories", parentCategories);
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
            __result.putSerializable("replaceProduct", null);
        }
        return __result;
    }

    /**
     * Mirrors toBundle key for key, using SavedStateHandle.set. An absent "replaceProduct" again
     * becomes an explicit null entry.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @SuppressLint("RestrictedApi")
    public SavedStateHandle toSavedStateHandle() {
        SavedStateHandle __result = new SavedStateHandle();
        if (arguments.containsKey("category")) {
            ProductsSelectionFragment.UICategory category = (ProductsSelectionFragment.UICategory) arguments.get("category");
            if (Parcelable.class.isAssignableFrom(ProductsSelectionFragment.UICategory.class) || category == null) {
                __result.set("category", (Parcelable) Parcelable.class.cast(category));
            } else if (Serializable.class.isAssignableFrom(ProductsSelectionFragment.UICategory.class)) {
                __result.set("category", (Serializable) Serializable.class.cast(category));
            } else {
                throw new UnsupportedOperationException(ProductsSelectionFragment.UICategory.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        if (arguments.containsKey("parentCategories")) {
            ProductsSelectionFragment.UICategory[] parentCategories = (ProductsSelectionFragment.UICategory[]) arguments.get("parentCategories");
            __result.set("parentCategories", parentCategories);
        }
        if (arguments.containsKey("replaceProduct")) {
            ProductsSelectionFragment.ReplaceProduct replaceProduct = (ProductsSelectionFragment.ReplaceProduct) arguments.get("replaceProduct");
            if (Parcelable.class.isAssignableFrom(ProductsSelectionFragment.ReplaceProduct.class) || replaceProduct == null) {
                __result.set("replaceProduct", (Parcelable) Parcelable.class.cast(replaceProduct));
            } else if (Serializable.class.isAssignableFrom(ProductsSelectionFragment.ReplaceProduct.class)) {
                __result.set("replaceProduct", (Serializable) Serializable.class.cast(replaceProduct));
            } else {
                throw new UnsupportedOperationException(ProductsSelectionFragment.ReplaceProduct.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            __result.set("replaceProduct", null);
        }
        return __result;
    }

    /**
     * For each key, compares presence first and then the value. Two instances that differ only in
     * whether "replaceProduct" is absent or explicitly null are therefore not equal.
     */
    @Override
    @SuppressWarnings({"unchecked", "RedundantIfStatement"})
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ProductsSelectionFragmentArgs that = (ProductsSelectionFragmentArgs) object;
        if (arguments.containsKey("category") != that.arguments.containsKey("category")) {
            return false;
        }
        // Null-safe value comparison: both null counts as a match, and exactly one null counts as
        // a mismatch.
        if ((getCategory() != null) ? !getCategory().equals(that.getCategory()) : that.getCategory() != null) {
            return false;
        }
        if (arguments.containsKey("parentCategories") != that.arguments.containsKey("parentCategories")) {
            return false;
        }
        if ((getParentCategories() != null) ? !getParentCategories().equals(that.getParentCategories()) : that.getParentCategories() != null) {
            return false;
        }
        if (arguments.containsKey("replaceProduct") != that.arguments.containsKey("replaceProduct")) {
            return false;
        }
        if ((getReplaceProduct() != null) ? !getReplaceProduct().equals(that.getReplaceProduct()) : that.getReplaceProduct() != null) {
            return false;
        }
        return true;
    }

    /**
     * Folds the three values into the usual 31-multiplier sum starting at 1, with null
     * contributing 0. When all three are null the result is ((1·31+0)·31+0)·31+0 = 29791. Key
     * presence is ignored, so instances that equals tells apart may still share a hash.
     */
    @Override
    public int hashCode() {
        int __result = 1;
        __result = 31 * __result + ((getCategory() != null) ? getCategory().hashCode() : 0);
        // Arrays.hashCode returns 0 for a null array, so no null check is needed here.
        __result = 31 * __result + Arrays.hashCode(getParentCategories());
        __result = 31 * __result + ((getReplaceProduct() != null) ? getReplaceProduct().hashCode() : 0);
        return __result;
    }

    @Override
    public String toString() {
        return "ProductsSelectionFragmentArgs{"
                + "category=" + getCategory()
                + ", parentCategories=" + getParentCategories()
                + ", replaceProduct=" + getReplaceProduct()
                + "}";
    }

    /**
     * Starts either from a copy of an existing instance's map or from the two required values.
     * Each setter returns this so calls can be chained, and build hands a copy of the map to a new
     * instance.
     */
    public static final class Builder {
        private final HashMap arguments = new HashMap();

        /**
         * Copies every entry, including an explicit null "replaceProduct" or its absence, so the
         * built instance keeps the original's key presence.
         */
        public Builder(ProductsSelectionFragmentArgs original) {
            arguments.putAll(original.arguments);
        }

        /**
         * "replaceProduct" stays absent until setReplaceProduct is called, which toBundle later
         * turns into an explicit null.
         */
        public Builder(
                @NonNull ProductsSelectionFragment.UICategory category,
                @NonNull ProductsSelectionFragment.UICategory[] parentCategories) {
            this.arguments.put("category", category);
            this.arguments.put("parentCategories", parentCategories);
        }

        @NonNull
        public ProductsSelectionFragmentArgs build() {
            // The instance copies the map, so the Builder can be changed and built again without
            // altering results already returned.
            ProductsSelectionFragmentArgs result = new ProductsSelectionFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public ProductsSelectionFragmentArgs.Builder setCategory(
                @NonNull ProductsSelectionFragment.UICategory category) {
            this.arguments.put("category", category);
            return this;
        }

        @NonNull
        public ProductsSelectionFragmentArgs.Builder setParentCategories(
                @NonNull ProductsSelectionFragment.UICategory[] parentCategories) {
            this.arguments.put("parentCategories", parentCategories);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public ProductsSelectionFragmentArgs.Builder setReplaceProduct(
                @Nullable ProductsSelectionFragment.ReplaceProduct replaceProduct) {
            // Passing null still creates the key, which makes equals distinguish this instance
            // from one where the setter was never called.
            this.arguments.put("replaceProduct", replaceProduct);
            return this;
        }

        /**
         * These getters read the builder's current map, so they reflect every setter call made so
         * far.
         */
        @SuppressWarnings("unchecked")
        @NonNull
        public ProductsSelectionFragment.UICategory getCategory() {
            return (ProductsSelectionFragment.UICategory) arguments.get("category");
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public ProductsSelectionFragment.UICategory[] getParentCategories() {
            return (ProductsSelectionFragment.UICategory[]) arguments.get("parentCategories");
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public ProductsSelectionFragment.ReplaceProduct getReplaceProduct() {
            return (ProductsSelectionFragment.ReplaceProduct) arguments.get("replaceProduct");
        }
    }
}
