/*
 * Recovers the OnboardingClient that step 1 sent to step 2, requiring it in fromBundle so that
 * getNewUser can cast without a check. A missing key and a null value each throw
 * IllegalArgumentException with its own message.
 */
package com.calladex.kirby.view.onboarding;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Holds the single required "newUser" argument of registration step 2.
 */
public class NoMemberKirbyStep2FragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private NoMemberKirbyStep2FragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static NoMemberKirbyStep2FragmentArgs fromBundle(@NonNull Bundle bundle) {
    NoMemberKirbyStep2FragmentArgs __result = new NoMemberKirbyStep2FragmentArgs();
    // OnboardingClient is an app class, so the app's class loader is needed to unparcel it.
    bundle.setClassLoader(NoMemberKirbyStep2FragmentArgs.class.getClassLoader());
    if (bundle.containsKey("newUser")) {
      OnboardingClient newUser = (OnboardingClient) bundle.getParcelable("newUser");
      // A stored null passes containsKey, so it is caught here rather than in the else branch.
      if (newUser == null) {
        throw new IllegalArgumentException("Argument \"newUser\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("newUser", newUser);
    } else {
      throw new IllegalArgumentException("Required argument \"newUser\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  public OnboardingClient getNewUser() {
    return (OnboardingClient) arguments.get("newUser");
  }
}
