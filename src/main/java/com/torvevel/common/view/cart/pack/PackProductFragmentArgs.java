/*
 * Holds the three string arguments for the pack product screen. The offer code must be non-null;
 * the offer description and product replacement id must be present as keys but may be null.
 * fromBundle and fromSavedStateHandle check the keys in the order offerCode, offerDescription,
 * productReplaceId and throw IllegalArgumentException at the first missing key or at a null
 * offerCode, so a partly valid source yields no object. The getters read one shared HashMap, and
 * toBundle and toSavedStateHandle write back every key present, null values included. The Builder
 * holds its own map and copies it into each instance it builds.
 */
package com.torvevel.common.view.cart.pack;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class PackProductFragmentArgs implements NavArgs {
  /**
   * Instances from the public factories or the Builder's string constructor hold all three keys.
   * Only offerCode is guaranteed non-null.
   */
  private final HashMap arguments = new HashMap();

  private PackProductFragmentArgs() {
  }

  private PackProductFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static PackProductFragmentArgs fromBundle(Bundle bundle) {
    PackProductFragmentArgs __result = new PackProductFragmentArgs();
    // Set before any read so the Bundle unpacks its contents with this class's loader.
    bundle.setClassLoader(PackProductFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("offerCode")) {
      String offerCode;
      // getString returns null both for an absent key and for a stored null. The containsKey check
      // above is what tells the two apart.
      offerCode = bundle.getString("offerCode");
      if (offerCode == null) {
        throw new IllegalArgumentException("Argument \"offerCode\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("offerCode", offerCode);
    } else {
      throw new IllegalArgumentException("Required argument \"offerCode\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("offerDescription")) {
      String offerDescription;
      // A stored null is accepted here because only the key has to exist. For example, a Bundle
      // with offerCode "A" and null for both other keys yields args whose last two getters return
      // null.
      offerDescription = bundle.getString("offerDescription");
      __result.arguments.put("offerDescription", offerDescription);
    } else {
      throw new IllegalArgumentException("Required argument \"offerDescription\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("productReplaceId")) {
      String productReplaceId;
      productReplaceId = bundle.getString("productReplaceId");
      __result.arguments.put("productReplaceId", productReplaceId);
    } else {
      throw new IllegalArgumentException("Required argument \"productReplaceId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static PackProductFragmentArgs fromSavedStateHandle(SavedStateHandle savedStateHandle) {
    PackProductFragmentArgs __result = new PackProductFragmentArgs();
    if (savedStateHandle.contains("offerCode")) {
      String offerCode;
      // The cast throws ClassCastException if something other than a String was stored under this
      // key.
      offerCode = (String)savedStateHandle.get("offerCode");
      if (offerCode == null) {
        throw new IllegalArgumentException("Argument \"offerCode\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("offerCode", offerCode);
    } else {
      throw new IllegalArgumentException("Required argument \"offerCode\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("offerDescription")) {
      String offerDescription;
      offerDescription = (String)savedStateHandle.get("offerDescription");
      __result.arguments.put("offerDescription", offerDescription);
    } else {
      throw new IllegalArgumentException("Required argument \"offerDescription\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("productReplaceId")) {
      String productReplaceId;
      productReplaceId = (String)savedStateHandle.get("productReplaceId");
      __result.arguments.put("productReplaceId", productReplaceId);
    } else {
      throw new IllegalArgumentException("Required argument \"productReplaceId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getOfferCode() {
    return (String) arguments.get("offerCode");
  }

  @SuppressWarnings("unchecked")
  public String getOfferDescription() {
    return (String) arguments.get("offerDescription");
  }

  @SuppressWarnings("unchecked")
  public String getProductReplaceId() {
    return (String) arguments.get("productReplaceId");
  }

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __outBundle = new Bundle();
    if (arguments.containsKey("offerCode")) {
      String offerCode = (String) arguments.get("offerCode");
      // putString also stores null values, so a round trip through fromBundle keeps a null
      // description and a null replacement id.
      __outBundle.putString("offerCode", offerCode);
    }
    if (arguments.containsKey("offerDescription")) {
      String offerDescription = (String) arguments.get("offerDescription");
      __outBundle.putString("offerDescription", offerDescription);
    }
    if (arguments.containsKey("productReplaceId")) {
      String productReplaceId = (String) arguments.get("productReplaceId");
      __outBundle.putString("productReplaceId", productReplaceId);
    }
    return __outBundle;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __outSavedStateHandle = new SavedStateHandle();
    // Writes the same keys as toBundle, so fromSavedStateHandle can read the handle back.
    if (arguments.containsKey("offerCode")) {
      String offerCode = (String) arguments.get("offerCode");
      __outSavedStateHandle.set("offerCode", offerCode);
    }
    if (arguments.containsKey("offerDescription")) {
      String offerDescription = (String) arguments.get("offerDescription");
      __outSavedStateHandle.set("offerDescription", offerDescription);
    }
    if (arguments.containsKey("productReplaceId")) {
      String productReplaceId = (String) arguments.get("productReplaceId");
      __outSavedStateHandle.set("productReplaceId", productReplaceId);
    }
    return __outSavedStateHandle;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    PackProductFragmentArgs that = (PackProductFragmentArgs) object;
    // Each field compares key presence before value, so a missing key never equals a key holding
    // null.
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
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Null fields add 0. With offerCode hashing to h and both others null, the result is 31 * 31 *
    // (31 + h), and int arithmetic wraps on overflow.
    result = 31 * result + (getOfferCode() != null ? getOfferCode().hashCode() : 0);
    result = 31 * result + (getOfferDescription() != null ? getOfferDescription().hashCode() : 0);
    result = 31 * result + (getProductReplaceId() != null ? getProductReplaceId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "PackProductFragmentArgs{"
        + "offerCode=" + getOfferCode()
        + ", offerDescription=" + getOfferDescription()
        + ", productReplaceId=" + getProductReplaceId()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull PackProductFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull String offerCode, String offerDescription, String productReplaceId) {
      if (offerCode == null) {
        throw new IllegalArgumentException("Argument \"offerCode\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("offerCode", offerCode);
      this.arguments.put("offerDescription", offerDescription);
      this.arguments.put("productReplaceId", productReplaceId);
    }

    @NonNull
    public PackProductFragmentArgs build() {
      // The constructor copies the map, so later setter calls on this builder do not change the
      // returned args.
      PackProductFragmentArgs result = new PackProductFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setOfferCode(@NonNull String offerCode) {
      // Matches the non-null rule the factories enforce for offerCode.
      if (offerCode == null) {
        throw new IllegalArgumentException("Argument \"offerCode\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("offerCode", offerCode);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setOfferDescription(String offerDescription) {
      this.arguments.put("offerDescription", offerDescription);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setProductReplaceId(String productReplaceId) {
      this.arguments.put("productReplaceId", productReplaceId);
      return this;
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    @NonNull
    public String getOfferCode() {
      // Reads the builder's current value, not that of any instance already built.
      return (String) arguments.get("offerCode");
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    public String getOfferDescription() {
      return (String) arguments.get("offerDescription");
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    public String getProductReplaceId() {
      return (String) arguments.get("productReplaceId");
    }
  }
}
