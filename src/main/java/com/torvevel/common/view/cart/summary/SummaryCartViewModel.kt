/*
 * Lets the cart summary screen request a shipping cost and watch the outcome through a LiveData of
 * UISummaryCart events. calculateShippingCost calls the cart service on the IO dispatcher, posting
 * Loading first and then either ShippingCost with the fee price or Error. Contact methods come
 * straight from the account service and leave the state untouched.
 */
package com.torvevel.common.view.cart.summary

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.model.getErrorType
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CartService
import com.torvevel.common.view.util.SingleMutableLiveData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SummaryCartViewModel(private val accountService: AccountService,
                           private val cartService: CartService) : ViewModel() {
    private val _state = SingleMutableLiveData<UISummaryCart>()
    val state: LiveData<UISummaryCart>
        get() = _state

    fun getPreferredContactMethods() = accountService.getContactMethods()

    fun calculateShippingCost(cart: Cart) {
        // viewModelScope cancels this coroutine when the ViewModel is cleared, so a result
        // arriving after that is never posted.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _state.postEvent(UISummaryCart.Loading)
                val fees = cartService.calculateShippingCost(cart)
                _state.postEvent(UISummaryCart.ShippingCost(fees.price))
            } catch (ex: Exception) {
                ex.printStackTrace()
                _state.postEvent(UISummaryCart.Error(getErrorType(ex), ex))
            }
        }
    }


}
