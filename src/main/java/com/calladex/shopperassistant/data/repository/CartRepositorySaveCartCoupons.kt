/*
 * Posts each coupon request to the remote source under the saved cart's number, starting one async
 * call per coupon in the caller's scope so the posts run concurrently.
 */
package com.calladex.shopperassistant.data.repository

import com.calladex.shopperassistant.data.repository.remote.request.CouponPostRequest
import com.calladex.shopperassistant.data.repository.remote.response.CartContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

private suspend fun CoroutineScope.saveCartCoupons(couponsRequests: List<CouponPostRequest>, repository: CartRepository, savedCart: CartContent) {
    couponsRequests.forEach {
        async {
            repository.remoteSource.postCoupon(
                savedCart.cartNumber,
                it
            )
        }
    }
}
