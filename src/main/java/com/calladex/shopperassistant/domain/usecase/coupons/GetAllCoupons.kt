/*
 * Fetches coupons by the session's CID and company, passing the nullable activated flag straight
 * through, then sorts them ascending by couponIdentity. With no session or no CID, it returns an
 * empty list before any service call.
 */
package com.calladex.shopperassistant.domain.usecase.coupons

import com.calladex.shopperassistant.domain.model.Coupon
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CouponService
import com.calladex.shopperassistant.domain.usecase.UseCase

class GetAllCoupons(
    private val accountService: AccountService,
    private val service: CouponService
) : UseCase<Boolean?, List<Coupon>> {

    override suspend fun execute(activated: Boolean?): List<Coupon> {
        val session = accountService.getSession()
        val cid = session?.literalCID ?: return emptyList()
        // The !! cannot throw here, because the line above returns when session is null.
        val literalCompany = session!!.literalCompany ?: ""

        return service.getCouponsByLiteralCid(
                cid,
                literalCompany,
                activated
        ).sortedBy { it.couponIdentity }
    }
}
