package com.torvevel.common.view.coupons

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calladex.shopperassistant.domain.model.Coupon
import com.calladex.shopperassistant.domain.model.EfcError
import com.calladex.shopperassistant.domain.model.getErrorType
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.usecase.coupons.GetAllCompanyCoupons
import com.torvevel.common.view.util.SingleMutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The client's coupons, for the coupons screen and for the order's coupon step.
 */
class CouponsViewModel(
    private val getAllCompanyCoupons: GetAllCompanyCoupons,
    private val accountService: AccountService
) : ViewModel() {

    val state: LiveData<UICoupons>
        get() = _state

    private val _state = SingleMutableLiveData<UICoupons>()

    /**
     * The coupons picked for the order, by couponIdentity.
     */
    val usedCoupons = mutableMapOf<String, Coupon>()

    private var coupons: List<Coupon> = emptyList()

    /**
     * Lists the activated coupons when showUsed is true, the ones not activated otherwise.
     */
    fun onCouponsShown(showUsed: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _state.postValue(UICoupons.Loading)
                coupons = getAllCompanyCoupons.execute(showUsed)
                _state.postValue(UICoupons.CouponList(coupons))
            } catch (e: Exception) {
                e.printStackTrace()
                _state.postValue(UICoupons.Error(getErrorType(e), e))
            }
        }
    }

    /**
     * The first coupon shown in a session asks for confirmation first.
     */
    fun onCouponShow(coupon: Coupon) {
        if (accountService.getAndSetCouponSessionAccepted()) {
            _state.postEvent(UICoupons.CouponDisplay(coupon))
        } else {
            _state.postEvent(UICoupons.CouponFirstSession(coupon))
        }
    }

    /**
     * Picks (use = true) or drops a coupon for the order; the list is shown again with the picked
     * coupons marked as activated.
     */
    fun useCoupon(coupon: Coupon, use: Boolean) {
        if (use) usedCoupons[coupon.couponIdentity] = coupon else usedCoupons.remove(coupon.couponIdentity)
        _state.postValue(UICoupons.CouponList(coupons.map {
            it.copy(activated = it.activated || usedCoupons.containsKey(it.couponIdentity))
        }))
    }

    // Not sealed: the order's coupon step handles only Loading, CouponList and Error.
    abstract class UICoupons {
        object Loading : UICoupons()
        class CouponList(val coupons: List<Coupon>?) : UICoupons()
        class CouponDisplay(val coupon: Coupon) : UICoupons()
        class CouponFirstSession(val coupon: Coupon) : UICoupons()
        class Error(val type: EfcError, val e: Exception) : UICoupons()
    }
}
