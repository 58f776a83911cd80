/*
 * Holds one required String argument, "FOLLETO", and moves it between a Bundle, a SavedStateHandle
 * and a Builder. The readers reject a missing key or a null value with IllegalArgumentException.
 * The writers copy the string back under the same key, so fromBundle(x.toBundle()) equals x.
 * Builder assembles an instance from a string or from an existing instance, and each path that
 * stores the value refuses null.
 */
package com.calladex.kirby.view.folletos;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class PdfEmbedActivityArgs implements NavArgs {
  /**
   * Raw map keyed by argument name; "FOLLETO" is the only key used, and it maps to a String.
   */
  private final HashMap arguments = new HashMap();

  private PdfEmbedActivityArgs() {
  }

  /**
   * Copies the builder's map, so later setFOLLETO calls on that builder do not reach the built
   * instance.
   */
  private PdfEmbedActivityArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static PdfEmbedActivityArgs fromBundle(@NonNull Bundle bundle) {
    PdfEmbedActivityArgs __result = new PdfEmbedActivityArgs();
    bundle.setClassLoader(PdfEmbedActivityArgs.class.getClassLoader());
    if (bundle.containsKey("FOLLETO")) {
      String FOLLETO;
      // getString returns null both when the stored value is null and when it is not a String.
      // Either case therefore ends in the IllegalArgumentException below rather than a
      // ClassCastException.
      FOLLETO = bundle.getString("FOLLETO");
      if (FOLLETO == null) {
        throw new IllegalArgumentException("Argument \"FOLLETO\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("FOLLETO", FOLLETO);
    } else {
      throw new IllegalArgumentException("Required argument \"FOLLETO\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static PdfEmbedActivityArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    PdfEmbedActivityArgs __result = new PdfEmbedActivityArgs();
    if (savedStateHandle.contains("FOLLETO")) {
      String FOLLETO;
      // The generic get is cast to String on assignment, so a non-String value here throws
      // ClassCastException before the null check is reached.
      FOLLETO = savedStateHandle.get("FOLLETO");
      if (FOLLETO == null) {
        throw new IllegalArgumentException("Argument \"FOLLETO\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("FOLLETO", FOLLETO);
    } else {
      throw new IllegalArgumentException("Required argument \"FOLLETO\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  public String getFOLLETO() {
    return (String) arguments.get("FOLLETO");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("FOLLETO")) {
      String FOLLETO = (String) arguments.get("FOLLETO");
      // Writes with putString, so fromBundle's getString reads the value back unchanged; every
      // stored value already passed a null check on the way in.
      __result.putString("FOLLETO", FOLLETO);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("FOLLETO")) {
      String FOLLETO = (String) arguments.get("FOLLETO");
      __result.set("FOLLETO", FOLLETO);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    PdfEmbedActivityArgs that = (PdfEmbedActivityArgs) object;
    // Key presence is compared first, then the strings with String.equals. Two instances holding
    // equal text are equal whether they came from a Bundle, a handle or a Builder.
    if (arguments.containsKey("FOLLETO") != that.arguments.containsKey("FOLLETO")) {
      return false;
    }
    if (getFOLLETO() != null ? !getFOLLETO().equals(that.getFOLLETO()) : that.getFOLLETO() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // For example, the string "a" has hash 97, so the result is 31 * 1 + 97 = 128.
    result = 31 * result + (getFOLLETO() != null ? getFOLLETO().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "PdfEmbedActivityArgs{"
        + "FOLLETO=" + getFOLLETO()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull PdfEmbedActivityArgs original) {
      // Copies the original's entries, so this builder can change FOLLETO without altering the
      // original.
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull String FOLLETO) {
      if (FOLLETO == null) {
        throw new IllegalArgumentException("Argument \"FOLLETO\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("FOLLETO", FOLLETO);
    }

    @NonNull
    public PdfEmbedActivityArgs build() {
      PdfEmbedActivityArgs result = new PdfEmbedActivityArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setFOLLETO(@NonNull String FOLLETO) {
      if (FOLLETO == null) {
        throw new IllegalArgumentException("Argument \"FOLLETO\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("FOLLETO", FOLLETO);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public String getFOLLETO() {
      return (String) arguments.get("FOLLETO");
    }
  }
}
