/*
 * Supplies the navigation action that leaves the splash screen for the main activity; it carries
 * no arguments, only the action ID.
 */
package com.calladex.kirby.view.splash;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.calladex.kirby.R;

public class SplashFragmentDirections {
  private SplashFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSplashFragmentToMainActivity() {
    return new ActionOnlyNavDirections(R.id.action_splashFragment_to_mainActivity);
  }
}
