/*
 * Drives the cart detail screen: it loads a cart with its client, coupons and center, then runs
 * the actions the screen offers on that cart. Each public method launches a coroutine on the IO
 * dispatcher and turns any caught exception into an Error state built with getErrorType. All but
 * onChatPressed first emit Loading. The cart and historic flag set by getCartWithClient live in
 * fields that the later actions read, so that method must run first. While cart is null, the
 * actions that need it return early or do nothing, and onUnuseCoupon reports an error instead.
 * After a change, the cart is reloaded through the same use case, and the center and unread-chat
 * flag are worked out again before the new CartWithClient is posted.
 */
package com.torvevel.common.view.cart.detail

import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.findNavController
import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.model.CartState
import com.calladex.shopperassistant.domain.model.Client
import com.calladex.shopperassistant.domain.model.Coupon
import com.calladex.shopperassistant.domain.model.getErrorType
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.service.CenterService
import com.calladex.shopperassistant.domain.service.ChatService
import com.calladex.shopperassistant.domain.usecase.cart.GetCartWithDetailedProductClientCoupons
import com.calladex.shopperassistant.domain.usecase.cart.ProductCartParam
import com.calladex.shopperassistant.domain.usecase.product.InconsistencyCartException
import com.torvevel.common.R
import com.torvevel.common.view.newcart.NewCartFragmentArgs
import com.torvevel.common.view.util.SingleMutableLiveData
import com.torvevel.common.view.util.toSimpleFormatDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CartDetailViewModel(
    private val centerService: CenterService,
    private val cartService: CartService,
    private val chatService: ChatService,
    private val accountService: AccountService,
    private val getCartWithDetailedProducts: GetCartWithDetailedProductClientCoupons,
    val isCenter: Boolean
) : ViewModel() {

    /**
     * Last cart returned by the use case. Each action replaces it with the reloaded cart, so a
     * later patch starts from the newest copy.
     */
    private var cart: Cart? = null
    /**
     * Assigned only by getCartWithClient. The other actions build the client shown on screen from
     * their own reload result.
     */
    private var client: Client? = null
    /**
     * Remembered from getCartWithClient and passed in every later ProductCartParam, so reloads
     * fetch the same kind of cart.
     */
    private var historic: Boolean = false

    var state = SingleMutableLiveData<UICartDetails>()

    /**
     * Loads the cart and client, then looks up the matching center. The chat service is asked
     * about unread messages only while the loaded cart is CONFIRMED, PREPARING or PENDING_PICKUP;
     * any other state reports no new chats.
     */
    fun getCartWithClient(cartId: Long, historic: Boolean = false) {
        this.historic = historic
        viewModelScope.launch(Dispatchers.IO) {
            try {
                state.postValue(UICartDetails.Loading)
                val result = getCartWithDetailedProducts.execute(ProductCartParam(cartId, historic))
                cart = result.cartDetailed
                client = result.client
                val nameCenter = cart?.literalCenter
                val centers = centerService.getCenters(nameCenter, forceRemote = false)
                // The center list is requested by the cart's center name and then filtered on it
                // again. center stays null when no entry matches.
                val center = centers.find { it.literalCenter == cart?.literalCenter }
                val nonReadMessages =
                    if (cart!!.state == CartState.CONFIRMED || cart!!.state == CartState.PREPARING || cart!!.state == CartState.PENDING_PICKUP)
                        chatService.hasNonReadMessages(
                            accountService.getSession()?.literalCID ?: "",
                            cart?.cartNumber.toString()
                        )
                    else
                        false
                // cart!! and client!! rely on the two assignments just above in this same
                // coroutine.
                state.postValue(
                    UICartDetails.CartWithClient(
                        cart = cart!!,
                        client = UIClient.fromClient(client!!),
                        couponList = cart!!.coupons,
                        center = center,
                        hasNewChats = nonReadMessages
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
                state.postValue(UICartDetails.Error(getErrorType(e), e))
            }
        }
    }

    /**
     * Marks the cached cart CANCELED, stamps it with the session's center user, patches it against
     * the previous copy, and reloads. The posted state carries an empty coupon list and no new
     * chats, whatever the reloaded cart holds.
     */
    fun onCancelOrder(cartId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val oldCart = cart ?: return@launch
                state.postValue(UICartDetails.Loading)
                val newCart = oldCart.copy(
                    state = CartState.CANCELED,
                    literalCenterUser = accountService.getSession()?.literalCenterUser
                )
                cartService.patchCart(oldCart, newCart)
                val result =
                    getCartWithDetailedProducts.execute(ProductCartParam(oldCart.cartNumber, historic))
                cart = result.cartDetailed
                // Unlike getCartWithClient, the centers are fetched without a name and searched by
                // the reloaded cart's center.
                val centers = centerService.getCenters(forceRemote = false)
                val center = centers.find { it.literalCenter == result.cartDetailed.literalCenter }
                val nonReadMessages = false
                state.postValue(
                    UICartDetails.CartWithClient(
                        result.cartDetailed,
                        UIClient.fromClient(result.client),
                        emptyList(),
                        center,
                        nonReadMessages
                    )
                )
            } catch (e: Exception) {
                state.postValue(UICartDetails.Error(getErrorType(e), e))
            }
        }
    }

    /**
     * Makes sure a chat room exists for the cart's center, client and cart number before asking
     * the screen to open it. The last flag is true only for carts that are not historic. With no
     * cached cart nothing is posted.
     */
    fun onChatPressed() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                cart?.let {
                    chatService.createRoomIfNotExists(it.literalCenter, it.literalCid, it.cartNumber)
                    state.postValue(
                        UICartDetails.OpenChat(
                            it.cartNumber,
                            it.literalCid,
                            it.literalCenter,
                            !it.isHistoric()
                        )
                    )
                }
            } catch (e: Exception) {
                state.postValue(UICartDetails.Error(getErrorType(e), e))
            }
        }
    }

    /**
     * Moves the cart to whatever getNextState returns for its current state. The patch is sent
     * only when that next state's value is above CONFIRMED's. Otherwise the method just reloads
     * and posts the cart as the server returns it.
     */
    fun updateCartState() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val oldCart = cart ?: return@launch
                state.postValue(UICartDetails.Loading)
                val nextState = oldCart.state.getNextState()
                val newCart = oldCart.copy(
                    state = nextState,
                    literalCenterUser = accountService.getSession()?.literalCenterUser
                )
                if (nextState.value > CartState.CONFIRMED.value) {
                    cartService.patchCart(oldCart, newCart)
                }
                val result = getCartWithDetailedProducts.execute(ProductCartParam(oldCart.cartNumber, historic))
                cart = result.cartDetailed
                val centers = centerService.getCenters(forceRemote = false)
                val center = centers.find { it.literalCenter == result.cartDetailed.literalCenter }
                // The unread-chat test looks at the state from before the change, not the reloaded
                // one. A cart that was PENDING_PICKUP is therefore still checked once, whatever
                // its next state is.
                val nonReadMessages =
                        if (oldCart.state == CartState.CONFIRMED || oldCart.state == CartState.PREPARING || oldCart.state == CartState.PENDING_PICKUP)
                            chatService.hasNonReadMessages(
                                accountService.getSession()?.literalCID ?: "",
                                oldCart.cartNumber.toString()
                            )
                        else
                            false
                state.postValue(
                    UICartDetails.CartWithClient(
                        result.cartDetailed,
                        UIClient.fromClient(result.client),
                        result.cartDetailed.coupons,
                        center,
                        nonReadMessages
                    )
                )
            } catch (e: Exception) {
                state.postValue(UICartDetails.Error(getErrorType(e), e))
            }
        }
    }

    /**
     * Follows the same steps as onCancelOrder but with REJECTED, except that the reloaded cart's
     * coupons are kept in the posted state. New chats are always reported as false.
     */
    fun onRejectOrder(cartId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val oldCart = cart ?: return@launch
                state.postValue(UICartDetails.Loading)
                val newCart = oldCart.copy(
                    state = CartState.REJECTED,
                    literalCenterUser = accountService.getSession()?.literalCenterUser
                )
                cartService.patchCart(oldCart, newCart)
                val result = getCartWithDetailedProducts.execute(ProductCartParam(oldCart.cartNumber, historic))
                cart = result.cartDetailed
                val centers = centerService.getCenters(forceRemote = false)
                val center = centers.find { it.literalCenter == result.cartDetailed.literalCenter }
                val nonReadMessages = false
                state.postValue(
                    UICartDetails.CartWithClient(
                        result.cartDetailed,
                        UIClient.fromClient(result.client),
                        result.cartDetailed.coupons,
                        center,
                        nonReadMessages
                    )
                )
            } catch (e: Exception) {
                state.postValue(UICartDetails.Error(getErrorType(e), e))
            }
        }
    }

    /**
     * Navigation must run on the main thread, so only that call switches dispatchers; a null view
     * skips it. The new-cart screen receives the given cartId as its argument.
     */
    fun onRedoCart(view: View?, cartId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                state.postValue(UICartDetails.Loading)
                val args = NewCartFragmentArgs.Builder()
                    .setCartId(cartId)
                    .build()
                withContext(Dispatchers.Main) {
                    view?.findNavController()?.navigate(R.id.action_orderDetailFragment_to_newcart_nav_graph, args.toBundle())
                }
                // Posted after navigation returns, on the IO dispatcher again.
                state.postValue(UICartDetails.RedoCartSuccess)
            } catch (e: Exception) {
                state.postValue(UICartDetails.Error(getErrorType(e), e))
            }
        }
    }

    /**
     * Deactivates one coupon, chosen by its identity, on the cached cart and then reloads.
     */
    fun onUnuseCoupon(coupon: Coupon) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                state.postValue(UICartDetails.Loading)
                // Loading is already posted at this point. A missing cart therefore shows Loading
                // followed by an Error, because the thrown InconsistencyCartException is caught
                // below, instead of returning silently as the other actions do.
                val oldCart = cart ?: throw InconsistencyCartException("trying to unuse a coupon on a null cart")
                cartService.deactivateCoupon(oldCart.cartNumber, oldCart.literalCid, oldCart.literalCenterUser, coupon.couponIdentity)
                val result = getCartWithDetailedProducts.execute(ProductCartParam(cart!!.cartNumber, historic))
                cart = result.cartDetailed
                val centers = centerService.getCenters(forceRemote = false)
                val center = centers.find { it.literalCenter == result.cartDetailed.literalCenter }
                // Here the unread-chat test reads the reloaded cart's state, not the one from
                // before the change.
                val nonReadMessages =
                    if (cart!!.state == CartState.CONFIRMED || cart!!.state == CartState.PREPARING || cart!!.state == CartState.PENDING_PICKUP)
                        chatService.hasNonReadMessages(
                            accountService.getSession()?.literalCID ?: "",
                            cart?.cartNumber.toString()
                        )
                    else
                        false
                state.postValue(
                    UICartDetails.CartWithClient(
                        result.cartDetailed,
                        UIClient.fromClient(result.client),
                        result.cartDetailed.coupons,
                        center,
                        nonReadMessages
                    )
                )
            } catch (e: Exception) {
                state.postValue(UICartDetails.Error(getErrorType(e), e))
            }
        }
    }

    /**
     * Fetches today's and tomorrow's periods for the cart's center. Loading, the result and any
     * Error all go through postEvent instead of postValue.
     */
    fun onHoursClicked() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                state.postEvent(UICartDetails.Loading)
                val nameCenter = cart?.literalCenter
                // forceRemote is left to its default here, unlike the other lookups. Only
                // the first returned center supplies the periods, and both are null when the list
                // is empty.
                val centers = centerService.getCenters(nameCenter)
                state.postEvent(
                    UICartDetails.HoursLoaded(
                        centers.firstOrNull()?.todayPeriod,
                        centers.firstOrNull()?.tomorrowPeriod
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
                state.postEvent(UICartDetails.Error(getErrorType(e), e))
            }
        }
    }

    /**
     * Writes the chosen date, converted by toSimpleFormatDate, and the chosen hour into both the
     * delivery and the collect fields, then reloads.
     */
    fun onDateChanged(date: String, hour: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val oldCart = cart ?: return@launch
                state.postValue(UICartDetails.Loading)
                // Used only as a gate below. This method never writes nextState into the cart.
                val nextState = oldCart.state.getNextState()
                // The state is unchanged. The delivery and collect date and hour fields all
                // receive the same new values.
                val newCart = oldCart.copy(
                    deliveryDate = date.toSimpleFormatDate(),
                    collectDate = date.toSimpleFormatDate(),
                    deliveryHour = hour,
                    collectHour = hour,
                    literalCenterUser = accountService.getSession()?.literalCenterUser
                )
                // Same gate as in updateCartState. When the state after the current one ranks at
                // or below CONFIRMED, the new date is not sent, and the reload posts the cart
                // unchanged.
                if (nextState.value > CartState.CONFIRMED.value) {
                    cartService.patchCart(oldCart, newCart)
                }
                val result = getCartWithDetailedProducts.execute(ProductCartParam(oldCart.cartNumber, historic))
                cart = result.cartDetailed
                val centers = centerService.getCenters(forceRemote = false)
                val center = centers.find { it.literalCenter == result.cartDetailed.literalCenter }
                val nonReadMessages =
                        if (oldCart.state == CartState.CONFIRMED || oldCart.state == CartState.PREPARING || oldCart.state == CartState.PENDING_PICKUP)
                            chatService.hasNonReadMessages(
                                accountService.getSession()?.literalCID ?: "",
                                oldCart?.cartNumber.toString()
                            )
                        else
                            false
                state.postValue(
                    UICartDetails.CartWithClient(
                        result.cartDetailed,
                        UIClient.fromClient(result.client),
                        result.cartDetailed.coupons,
                        center,
                        nonReadMessages
                    )
                )
            } catch (e: Exception) {
                state.postValue(UICartDetails.Error(getErrorType(e), e))
            }
        }
    }
}
