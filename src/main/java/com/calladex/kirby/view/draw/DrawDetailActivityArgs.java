/*
 * Holds one required "draw" argument, a DrawUi, in a key-value map and converts it to and from a
 * Bundle or a SavedStateHandle. The two static readers validate the incoming value and build an
 * instance. toBundle and toSavedStateHandle write the value back under the same "draw" key, so a
 * round trip yields an equal object. Builder is a second way to assemble an instance, starting
 * from a DrawUi or from an existing instance. Every path that stores the value rejects null, so
 * getDraw on any instance returns a non-null DrawUi.
 */
package com.calladex.kirby.view.draw;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

@SuppressWarnings("unchecked")
public class DrawDetailActivityArgs implements NavArgs {
  /**
   * Raw map keyed by argument name; "draw" is the only key used, and it maps to a DrawUi.
   */
  private final HashMap arguments = new HashMap();

  private DrawDetailActivityArgs() {
  }

  /**
   * Copies the entries, so a Builder whose own map changes after build() leaves the returned
   * instance unchanged.
   */
  private DrawDetailActivityArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static DrawDetailActivityArgs fromBundle(@NonNull Bundle bundle) {
    DrawDetailActivityArgs __result = new DrawDetailActivityArgs();
    // Points the bundle at the app's class loader before reading, so a DrawUi stored in it can be
    // unmarshalled; the framework's default loader need not see app classes.
    bundle.setClassLoader(DrawDetailActivityArgs.class.getClassLoader());
    if (bundle.containsKey("draw")) {
      // Checks that DrawUi can travel in a Bundle at all; if it implements neither Parcelable nor
      // Serializable, reading throws UnsupportedOperationException even though the key is present.
      if (Parcelable.class.isAssignableFrom(DrawUi.class) || Serializable.class.isAssignableFrom(DrawUi.class)) {
        DrawUi draw = (DrawUi) bundle.get("draw");
        // A key that is present but mapped to null is refused as well, so callers never receive a
        // null draw.
        if (draw == null) {
          throw new IllegalArgumentException("Argument \"draw\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("draw", draw);
      } else {
        throw new UnsupportedOperationException(DrawUi.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"draw\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static DrawDetailActivityArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    DrawDetailActivityArgs __result = new DrawDetailActivityArgs();
    // Unlike fromBundle, this makes no Parcelable or Serializable check; the value is cast
    // straight to DrawUi, so a value of another type throws ClassCastException.
    if (savedStateHandle.contains("draw")) {
      DrawUi draw = (DrawUi) savedStateHandle.get("draw");
      if (draw == null) {
        throw new IllegalArgumentException("Argument \"draw\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("draw", draw);
    } else {
      throw new IllegalArgumentException("Required argument \"draw\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  public DrawUi getDraw() {
    return (DrawUi) arguments.get("draw");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("draw")) {
      DrawUi draw = (DrawUi) arguments.get("draw");
      // The null test only steers a null value into putParcelable. A non-null value goes to
      // putParcelable when DrawUi is Parcelable and otherwise to putSerializable, which matches
      // the types fromBundle accepts.
      if (Parcelable.class.isAssignableFrom(DrawUi.class) || draw == null) {
        __result.putParcelable("draw", (Parcelable) Parcelable.class.cast(draw));
      } else if (Serializable.class.isAssignableFrom(DrawUi.class)) {
        __result.putSerializable("draw", (Serializable) Serializable.class.cast(draw));
      } else {
        throw new UnsupportedOperationException(DrawUi.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("draw")) {
      DrawUi draw = (DrawUi) arguments.get("draw");
      // Same type dispatch as toBundle; the casts only choose the declared type passed to set, and
      // the object itself is unchanged.
      if (Parcelable.class.isAssignableFrom(DrawUi.class) || draw == null) {
        __result.set("draw", (Parcelable) Parcelable.class.cast(draw));
      } else if (Serializable.class.isAssignableFrom(DrawUi.class)) {
        __result.set("draw", (Serializable) Serializable.class.cast(draw));
      } else {
        throw new UnsupportedOperationException(DrawUi.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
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
    DrawDetailActivityArgs that = (DrawDetailActivityArgs) object;
    // Key presence is compared first, so an instance lacking "draw" never equals one holding it;
    // the values are then compared with DrawUi.equals.
    if (arguments.containsKey("draw") != that.arguments.containsKey("draw")) {
      return false;
    }
    if (getDraw() != null ? !getDraw().equals(that.getDraw()) : that.getDraw() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Seeded with 1 and multiplied by 31. For example, a draw whose hashCode is 5 gives 31 * 1 + 5
    // = 36.
    result = 31 * result + (getDraw() != null ? getDraw().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "DrawDetailActivityArgs{"
        + "draw=" + getDraw()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull DrawDetailActivityArgs original) {
      // Copies the original's map, so setDraw on this builder leaves the original instance
      // untouched.
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull DrawUi draw) {
      if (draw == null) {
        throw new IllegalArgumentException("Argument \"draw\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("draw", draw);
    }

    @NonNull
    public DrawDetailActivityArgs build() {
      DrawDetailActivityArgs result = new DrawDetailActivityArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setDraw(@NonNull DrawUi draw) {
      if (draw == null) {
        throw new IllegalArgumentException("Argument \"draw\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("draw", draw);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public DrawUi getDraw() {
      return (DrawUi) arguments.get("draw");
    }
  }
}
