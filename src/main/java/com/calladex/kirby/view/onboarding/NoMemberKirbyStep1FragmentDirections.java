/*
 * Builds the navigation from registration step 1 to step 2, carrying the OnboardingClient as a
 * Parcelable under "newUser". The action keeps the client in a map and exposes it again through
 * getNewUser. It writes the client into a fresh Bundle on each getArguments call, and
 * NoMemberKirbyStep2FragmentArgs.fromBundle reads it back.
 */
package com.calladex.kirby.view.onboarding;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.calladex.kirby.R;

import java.util.HashMap;

/**
 * Only static factories are exposed; this class is never instantiated.
 */
public class NoMemberKirbyStep1FragmentDirections {
  private NoMemberKirbyStep1FragmentDirections() {
  }

  @NonNull
  public static ActionNoKirbyMemberFragmentToNoKirbyMemberStep2Fragment actionNoKirbyMemberFragmentToNoKirbyMemberStep2Fragment(
      @NonNull OnboardingClient newUser) {
    return new ActionNoKirbyMemberFragmentToNoKirbyMemberStep2Fragment(newUser);
  }

  /**
   * Carries the client entered in step 1 as the "newUser" argument of step 2.
   */
  public static class ActionNoKirbyMemberFragmentToNoKirbyMemberStep2Fragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionNoKirbyMemberFragmentToNoKirbyMemberStep2Fragment(@NonNull OnboardingClient newUser) {
      // Rejecting null here means the map always holds the key, so getNewUser never returns null.
      if (newUser == null) {
        throw new IllegalArgumentException("Argument \"newUser\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("newUser", newUser);
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("newUser")) {
        // OnboardingClient implements Parcelable, so this cast holds and the Bundle can parcel the
        // object.
        __result.putParcelable("newUser", (Parcelable) arguments.get("newUser"));
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_noKirbyMemberFragment_to_noKirbyMemberStep2Fragment;
    }

    @NonNull
    public OnboardingClient getNewUser() {
      return (OnboardingClient) arguments.get("newUser");
    }
  }
}
