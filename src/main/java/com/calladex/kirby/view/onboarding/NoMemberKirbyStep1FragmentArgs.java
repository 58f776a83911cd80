/*
 * Rebuilds registration step 1's arguments from the Bundle that the start screen's action
 * produces, checking all five keys in fromBundle before any getter can run. Each getter casts its
 * map entry back to String. That entry is never null, because fromBundle rejects both missing and
 * null values.
 */
package com.calladex.kirby.view.onboarding;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Holds the five required string arguments of registration step 1: email, name, password,
 * birthday and surname. Each may be empty but none may be missing.
 */
public class NoMemberKirbyStep1FragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private NoMemberKirbyStep1FragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static NoMemberKirbyStep1FragmentArgs fromBundle(@NonNull Bundle bundle) {
    NoMemberKirbyStep1FragmentArgs __result = new NoMemberKirbyStep1FragmentArgs();
    bundle.setClassLoader(NoMemberKirbyStep1FragmentArgs.class.getClassLoader());
    // Keys are checked in this order, so with several absent the exception names the first one.
    // For example, a bundle holding only email and name reports password.
    for (String key : new String[] {"email", "name", "password", "birthday", "surname"}) {
      if (!bundle.containsKey(key)) {
        throw new IllegalArgumentException("Required argument \"" + key + "\" is missing and does not have an android:defaultValue");
      }
      // getString returns null both for a stored null and for a non-String value under the key, so
      // either case throws below.
      String value = bundle.getString(key);
      if (value == null) {
        throw new IllegalArgumentException("Argument \"" + key + "\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put(key, value);
    }
    return __result;
  }

  @NonNull
  public String getEmail() {
    return (String) arguments.get("email");
  }

  @NonNull
  public String getName() {
    return (String) arguments.get("name");
  }

  @NonNull
  public String getPassword() {
    return (String) arguments.get("password");
  }

  @NonNull
  public String getBirthday() {
    return (String) arguments.get("birthday");
  }

  @NonNull
  public String getSurname() {
    return (String) arguments.get("surname");
  }
}
