/*
 * Fetches the coupons for the session's CID and company, filtered by the activated flag and sorted
 * ascending by couponIdentity. With no session or no CID, it returns an empty list without calling
 * the coupon service.
 */
package com.calladex.shopperassistant.domain.usecase.coupons

import com.calladex.shopperassistant.domain.model.Coupon
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CouponService
import com.calladex.shopperassistant.domain.usecase.UseCase

class GetAllCompanyCoupons(
    private val accountService: AccountService,
    private val couponService: CouponService
) : UseCase<Boolean, List<Coupon>> {

    override suspend fun execute(activated: Boolean): List<Coupon> {
        val session = accountService.getSession()
        val cid = session?.literalCID ?: return emptyList()
        // A missing company is sent as an empty string rather than skipping the call.
        val company = session?.literalCompany ?: ""

        return couponService.getCouponsByCompany(
                cid,
                company,
                activated
        ).sortedBy { it.couponIdentity }
    }
}
