/*
 * Offers a static factory for a navigation action that carries only its action id and no
 * arguments; the private constructor keeps this holder from being instantiated.
 */
package com.calladex.kirby.view.profile;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.calladex.kirby.R;

public class DataClientFragmentDirections {
  private DataClientFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionDataClientFragmentToProfileClientFragment() {
    return new ActionOnlyNavDirections(R.id.action_dataClientFragment_to_profileClientFragment);
  }
}
