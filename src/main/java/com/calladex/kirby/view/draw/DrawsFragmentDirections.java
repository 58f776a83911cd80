/*
 * Describes navigation from the draws list to the draw detail screen. The static factory wraps a
 * required DrawUi in an action object that reports the navigation action id and packs the value
 * into a Bundle. The Bundle stores the value under "draw", the same key
 * DrawDetailActivityArgs.fromBundle reads, so the receiving side can rebuild its arguments from
 * it.
 */
package com.calladex.kirby.view.draw;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.calladex.kirby.R;

import java.io.Serializable;
import java.util.HashMap;

public class DrawsFragmentDirections {
  /**
   * The private constructor leaves the outer class as a holder of the static factory only.
   */
  private DrawsFragmentDirections() {
  }

  @NonNull
  public static ActionDrawsFragmentToDrawDetailActivity actionDrawsFragmentToDrawDetailActivity(
      @NonNull DrawUi draw) {
    return new ActionDrawsFragmentToDrawDetailActivity(draw);
  }

  public static class ActionDrawsFragmentToDrawDetailActivity implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * Null is refused at construction and again in setDraw, so getArguments always finds the key
     * with a non-null value.
     */
    private ActionDrawsFragmentToDrawDetailActivity(@NonNull DrawUi draw) {
      if (draw == null) {
        throw new IllegalArgumentException("Argument \"draw\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("draw", draw);
    }

    @NonNull
    public ActionDrawsFragmentToDrawDetailActivity setDraw(@NonNull DrawUi draw) {
      if (draw == null) {
        throw new IllegalArgumentException("Argument \"draw\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("draw", draw);
      return this;
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("draw")) {
        DrawUi draw = (DrawUi) arguments.get("draw");
        // Parcelable DrawUi values go through putParcelable and Serializable ones through
        // putSerializable; a DrawUi that is neither makes this throw
        // UnsupportedOperationException.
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

    @Override
    public int getActionId() {
      return R.id.action_drawsFragment_to_drawDetailActivity;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public DrawUi getDraw() {
      return (DrawUi) arguments.get("draw");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionDrawsFragmentToDrawDetailActivity that = (ActionDrawsFragmentToDrawDetailActivity) object;
      if (arguments.containsKey("draw") != that.arguments.containsKey("draw")) {
        return false;
      }
      if (getDraw() != null ? !getDraw().equals(that.getDraw()) : that.getDraw() != null) {
        return false;
      }
      // Actions carrying equal draws still differ if their action ids differ.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getDraw() != null ? getDraw().hashCode() : 0);
      // Folds in the action id after the draw hash. With a draw hash of 5, the result is 31 * (31
      // + 5) + actionId, that is 1116 + actionId.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionDrawsFragmentToDrawDetailActivity(actionId=" + getActionId() + "){"
          + "draw=" + getDraw()
          + "}";
    }
  }
}
