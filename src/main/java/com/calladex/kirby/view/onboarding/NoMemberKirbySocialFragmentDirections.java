/*
 * Builds the navigation actions out of the registration start screen, each pairing a resource
 * action id with the argument Bundle its target needs. The step 1 action keeps five strings in a
 * map and turns them into a fresh Bundle on each getArguments call. The login/register action
 * carries no arguments.
 */
package com.calladex.kirby.view.onboarding;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.calladex.kirby.R;

import java.util.HashMap;

/**
 * Only static factories are exposed; this class is never instantiated.
 */
public class NoMemberKirbySocialFragmentDirections {
  private NoMemberKirbySocialFragmentDirections() {
  }

  @NonNull
  public static ActionNoMemberKirbySocialFragmentToNoKirbyMemberStep1Fragment actionNoMemberKirbySocialFragmentToNoKirbyMemberStep1Fragment(
      @NonNull String email, @NonNull String name, @NonNull String password,
      @NonNull String birthday, @NonNull String surname) {
    return new ActionNoMemberKirbySocialFragmentToNoKirbyMemberStep1Fragment(email, name, password, birthday, surname);
  }

  @NonNull
  public static NavDirections actionNoMemberKirbySocialFragmentToLoginRegisterActivity2() {
    // ActionOnlyNavDirections returns an empty argument Bundle, so the activity receives nothing
    // from this screen.
    return new ActionOnlyNavDirections(R.id.action_noMemberKirbySocialFragment_to_loginRegisterActivity2);
  }

  /**
   * Carries the five step 1 strings under the keys NoMemberKirbyStep1FragmentArgs reads.
   */
  public static class ActionNoMemberKirbySocialFragmentToNoKirbyMemberStep1Fragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionNoMemberKirbySocialFragmentToNoKirbyMemberStep1Fragment(@NonNull String email,
        @NonNull String name, @NonNull String password, @NonNull String birthday,
        @NonNull String surname) {
      // Values are checked as they are stored, so the first null in this order (email, name,
      // password, birthday, surname) throws and no action is built.
      putNonNull("email", email);
      putNonNull("name", name);
      putNonNull("password", password);
      putNonNull("birthday", birthday);
      putNonNull("surname", surname);
    }

    @SuppressWarnings("unchecked")
    private void putNonNull(String key, String value) {
      // @NonNull is only an annotation, so Java callers can still pass null. This check turns that
      // into an IllegalArgumentException that names the key.
      if (value == null) {
        throw new IllegalArgumentException("Argument \"" + key + "\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put(key, value);
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Every stored value is a String, so each key becomes one putString entry. Empty strings
      // pass through unchanged.
      for (Object key : arguments.keySet()) {
        __result.putString((String) key, (String) arguments.get(key));
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_noMemberKirbySocialFragment_to_noKirbyMemberStep1Fragment;
    }
  }
}
