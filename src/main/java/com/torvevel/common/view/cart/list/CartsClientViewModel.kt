/*
 * Loads the signed-in user's carts on the IO dispatcher and reports each stage through a LiveData
 * of UICartsCenter states, starting with Loading and ending with SessionError, Error or a result.
 * Carts come from GetAllCarts, PENDING ones are dropped, and the rest are ordered by cartNumber
 * from high to low. A cartId set beforehand, as the activity does from its intent, turns one load
 * into a CartNotifiedResult that names the matching cart. Otherwise the list is posted, then
 * posted again each time chat notification data is merged into an in-progress cart.
 */
package com.torvevel.common.view.cart.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calladex.shopperassistant.domain.model.CartState
import com.calladex.shopperassistant.domain.model.CartWithDetailedProducts
import com.calladex.shopperassistant.domain.model.EfcError
import com.calladex.shopperassistant.domain.model.getErrorType
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CenterService
import com.calladex.shopperassistant.domain.usecase.cart.GetAllCartWithProductsParam
import com.calladex.shopperassistant.domain.usecase.cart.GetAllCarts
import com.calladex.shopperassistant.domain.usecase.cart.MergeOrdersWithChatNotification
import com.torvevel.common.view.util.SingleMutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CartsClientViewModel(
    val getOrders: GetAllCarts,
    val accountService: AccountService,
    val centerService: CenterService,
    val mergeOrdersWithChatNotification: MergeOrdersWithChatNotification
) : ViewModel() {

    val state: SingleMutableLiveData<UICartsCenter> = SingleMutableLiveData()
    /**
     * Replaced on every successful fetch and holds the list without chat data, because the merge
     * below works on a copy.
     */
    var result: List<CartWithDetailedProducts> = listOf()
    var isCenter = false
    var cartId: Long? = null

    /**
     * Each call launches its own coroutine in viewModelScope, so overlapping calls run side by
     * side and both write result and state.
     */
    fun getOrders(refresh: Boolean = false) {

        viewModelScope.launch(Dispatchers.IO) {

            try {
                state.postValue(UICartsCenter.Loading)
                val account = accountService.getSession()

                if (account == null) {
                    state.postValue(UICartsCenter.SessionError)
                    return@launch
                }

                // Set on every load that has a session, before the fetch, so it stays set even if
                // the fetch then fails.
                accountService.setDisabledLogoutForPushNotifications(true)

                // Example: carts numbered 3, 7 and 5, with 5 PENDING, come out as 7 then 3.
                result = getOrders.execute(
                    GetAllCartWithProductsParam(null, true, false)
                ).filter { it.state != CartState.PENDING }.sortedBy { it.cartNumber }.reversed()

                // cartId is matched against cartNumber. If no cart matches, first throws, and the
                // catch posts an Error. The id is cleared so later loads show the plain list.
                // Returning here skips the chat merge for this load. Posted as an event, so the list
                // view created again on the way back does not open the order a second time.
                cartId?.let { cartNumber ->
                    val orderSelected = result.first { it.cartNumber == cartNumber }
                    state.postEvent(UICartsCenter.CartNotifiedResult(result, orderSelected))
                    cartId = null
                    return@launch
                } ?: run {
                    state.postValue(UICartsCenter.CartsResult(result))
                }

                // The copy lets merged carts replace entries without touching result, which is the
                // same list object already posted in CartsResult.
                val orders = result.toMutableList()

                //chat loading
                for (index in orders.indices) {

                    val order = orders[index]
                    //Merge chat notifications for orders in progress
                    if (order.state == CartState.CONFIRMED ||
                        order.state == CartState.PREPARING ||
                        order.state == CartState.PENDING_PICKUP
                    ) {
                        // Carts are merged one at a time at the same index, so order is kept. An
                        // empty answer leaves the original cart in place.
                        mergeOrdersWithChatNotification.execute(
                            listOf(
                                order
                            )
                        ).let { orderWithChatNotification ->
                            if (orderWithChatNotification.isNotEmpty()) {
                                orders[index] = orderWithChatNotification[0]
                            }
                        }

                        // Each post hands observers a fresh snapshot, so a list already delivered
                        // is not changed by later merges.
                        state.postValue(UICartsCenter.CartsResult(orders.toList()))
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception from the session lookup, the fetch, the cart selection or a merge
                // ends the load with one Error state, and any merges not yet done are skipped.
                state.postValue(UICartsCenter.Error(e.getErrorType(), e))
            }

        }

    }

    /**
     * Every load posts Loading first. A load that matches a cartId ends in CartNotifiedResult
     * instead of CartsResult.
     */
    sealed class UICartsCenter {
        class Error(val type: EfcError, val exception: Exception) : UICartsCenter()
        class CartsResult(val list: List<CartWithDetailedProducts>) : UICartsCenter()
        class CartNotifiedResult(val listCarts: List<CartWithDetailedProducts>, val selectedCart: CartWithDetailedProducts) : UICartsCenter()
        object Loading : UICartsCenter()
        object SessionError : UICartsCenter()
    }

}
