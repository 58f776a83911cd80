/*
 * Offers the one navigation action out of the coupons screen, which carries only its action
 * resource id and no arguments.
 */
package com.torvevel.common.view.cart.coupons;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.torvevel.common.R;

public class CouponsCartFragmentDirections {
  private CouponsCartFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionCouponsFragmentToSummaryCartFragment2() {
    return new ActionOnlyNavDirections(R.id.action_couponsFragment_to_summaryCartFragment2);
  }
}
