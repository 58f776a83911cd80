/*
 * Reads the registration start screen's navigation arguments from a Bundle into a map once, in
 * fromBundle, and answers getFromLogin from that map. The private constructor leaves fromBundle as
 * the only way to build one.
 */
package com.calladex.kirby.view.onboarding;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Holds the optional "fromLogin" argument of the registration start screen. A bundle without it
 * gives the default, true.
 */
public class NoMemberKirbySocialFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private NoMemberKirbySocialFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static NoMemberKirbySocialFragmentArgs fromBundle(@NonNull Bundle bundle) {
    NoMemberKirbySocialFragmentArgs __result = new NoMemberKirbySocialFragmentArgs();
    bundle.setClassLoader(NoMemberKirbySocialFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("fromLogin")) {
      boolean fromLogin;
      fromLogin = bundle.getBoolean("fromLogin");
      __result.arguments.put("fromLogin", fromLogin);
    } else {
      // A missing key stores true, so the unboxing cast in getFromLogin never meets null.
      __result.arguments.put("fromLogin", true);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public boolean getFromLogin() {
    return (boolean) arguments.get("fromLogin");
  }
}
