/*
 * Loads the cart shown on the delivery-details screen, with its center, shipping cost and the
 * session's delivery defaults, and turns the screen's actions into UISelectShippment states. Each
 * public method launches a coroutine on the IO dispatcher and reports through postValue; most post
 * Loading first, and every one ends with a result state or Error. cartId and cart are shared
 * between calls: onRetrivePendingCart sets them, and onDiscartCart, onChangeCenter and failures
 * reset them. onContinue builds the saved cart from cart, so a cart must have been loaded or reset
 * before it runs.
 */
package com.torvevel.common.view.newcart

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calladex.shopperassistant.domain.model.Address
import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.model.CartState
import com.calladex.shopperassistant.domain.model.ProductLite
import com.calladex.shopperassistant.domain.model.getErrorType
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.service.CenterService
import com.calladex.shopperassistant.domain.service.ProductService
import com.torvevel.common.view.util.SingleMutableLiveData
import com.torvevel.common.view.util.toSimpleFormatDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Same value as the -10 sentinel that cartId uses below.
 */
const val NEW_CART_ID = -10L


class NewCartViewModel(
    private val cartService: CartService,
    private val accountService: AccountService,
    private val centerService: CenterService,
    private val productService: ProductService
) : ViewModel() {

    /**
     * Written from background coroutines, so only postValue is used on it.
     */
    private var _state = SingleMutableLiveData<UISelectShippment>()
    val state: LiveData<UISelectShippment> = _state

    // -10 marks that no stored cart is selected
    private var cartId: Long = - 10
    /**
     * Assigned by onRetrivePendingCart or by a reset to a new cart. onContinue reads it, so it
     * must be assigned first or the lateinit access throws.
     */
    lateinit var cart: Cart

    /**
     * Uses the given cartId when it is non-null and otherwise keeps the current one. With the -10
     * sentinel, it takes the client's last PENDING cart, or a new cart, and marks it retrieved
     * only when a stored cart was found on a first call. With any other id, it loads that cart, or
     * a new one, and replaces its dates and hours with those of a fresh cart.
     */
    fun onRetrivePendingCart(cartId: Long?, firstTime: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _state.postValue(UISelectShippment.Loading)
                cartId?.let {
                    this@NewCartViewModel.cartId = cartId
                }
                val session = accountService.getSession()
                val validDeliveryAddressAvailable = session?.deliveryAllow ?: false
                if (this@NewCartViewModel.cartId == -10L) {
                    val pendingCarts = cartService.getCartsByClient(false, false)
                    val pendingCart = pendingCarts.lastOrNull { it.state == CartState.PENDING }
                    // For example, on the first resume the client's last pending cart numbered 42
                    // makes cartId 42 with isRetrieved true; the next resume goes to the other
                    // branch, with isRetrieved false.
                    this@NewCartViewModel.cartId =
                        pendingCart?.cartNumber ?: -10L
                    val _cart = pendingCart ?: createNewCart()
                    // Passing the same cart twice keeps its own dates, hours and address, while
                    // its products, price and shipping cost are recalculated.
                    cart = duplicateCartWithFullAddress(_cart, _cart)
                    val centerLiteral = cart.literalCenter
                    val center = centerService.getCenters(
                        centerLiteral
                    ).firstOrNull()
                    // A failed shipping cost calculation leaves the cost unset
                    val cartPrice = try {
                        cartService.calculateShippingCost(cart)
                    } catch (e: Exception) {
                        null
                    }
                    _state.postValue(
                        UISelectShippment.CartLoaded(
                            cart,
                            center,
                            this@NewCartViewModel.cartId != -10L && firstTime,
                            cartPrice,
                            UserDefaultAddress(
                                userDeliveryAllow = validDeliveryAddressAvailable,
                                deliveryaddress = session?.deliveryaddress,
                                deliveryAddressNumber = session?.deliveryAddressNumber,
                                deliveryObservations = session?.deliveryObservations,
                                deliverypostalCode = session?.deliverypostalCode,
                                deliverycity = session?.deliverycity
                            )
                        )
                    )
                } else {
                    val _cart = cartService.getCart(
                        this@NewCartViewModel.cartId
                    ) ?: createNewCart()
                    val tmpNewCart = createNewCart()
                    // A missing stored cart falls back to a new one. In both cases the dates and
                    // hours come from tmpNewCart.
                    cart = duplicateCartWithFullAddress(
                        cart = _cart,
                        newCart = tmpNewCart
                    )
                    // A failed shipping cost calculation leaves the cost unset
                    val cartPrice = try {
                        cartService.calculateShippingCost(cart)
                    } catch (e: Exception) {
                        null
                    }
                    val centers = centerService.getCenters(
                        cart.literalCenter,
                        true,
                        true
                    )
                    val center = centers.firstOrNull()
                    _state.postValue(
                        UISelectShippment.CartLoaded(
                            cart,
                            center,
                            false,
                            cartPrice,
                            UserDefaultAddress(
                                userDeliveryAllow = validDeliveryAddressAvailable,
                                deliveryaddress = session?.deliveryaddress,
                                deliveryAddressNumber = session?.deliveryAddressNumber,
                                deliveryObservations = session?.deliveryObservations,
                                deliverypostalCode = session?.deliverypostalCode,
                                deliverycity = session?.deliverycity
                            )
                        )
                    )
                }
            } catch (e: Exception) {
                // On any failure, cart falls back to a new one and cartId to the sentinel, so the
                // next call starts over.
                e.printStackTrace()
                cart = createNewCart()
                this@NewCartViewModel.cartId = -10L
                _state.postValue(UISelectShippment.Error(e.getErrorType(), e))
            }
        }
    }

    /**
     * Marks the stored cart CANCELED, deletes the copy the patch returns, resets to the sentinel
     * and reloads with firstTime false, so no recovery prompt follows. A cart that is not found
     * goes straight to the reload.
     */
    fun onDiscartCart() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _state.postValue(UISelectShippment.Loading)
                cartService.getCart(
                    this@NewCartViewModel.cartId
                )?.let {
                    cartService.patchCart(
                        it,
                        it.copy(
                            state = CartState.CANCELED
                        )
                    ).run {
                        cartService.deleteCart(this)
                    }
                }
                cartId = -10L
                // The reload launches its own coroutine, and the next CartLoaded or Error comes
                // from that call.
                onRetrivePendingCart(this@NewCartViewModel.cartId, false)
            } catch (e: Exception) {
                e.printStackTrace()
                _state.postValue(UISelectShippment.Error(e.getErrorType(), e))
            }
        }
    }

    /**
     * Joins the session's address fields with commas and keeps empty parts, so all-null fields
     * give ", , , , ". The string is posted with the session's center. A null session throws at
     * the center lookup and is reported as Error.
     */
    fun onGetUserMainAddressAndCenter() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val session = accountService.getSession()
                val mainAddress =
                    session?.run {
                        "${deliveryaddress ?: ""}, ${deliveryAddressNumber ?: ""}, ${deliveryObservations ?: ""}, ${deliverypostalCode ?: ""}, ${deliverycity ?: ""}"
                    } ?: ""
                val center = centerService.getCenters(session!!.literalCenter, false).firstOrNull()
                _state.postValue(
                    UISelectShippment.MainAddressAndCenter(mainAddress, center)
                )
            } catch (e: Exception) {
                e.printStackTrace()
                _state.postValue(UISelectShippment.Error(e.getErrorType(), e))
            }
        }
    }

    /**
     * A cart with products first needs the user's permission through ChangeCartPermission. An
     * empty or missing cart goes straight to the center list.
     */
    fun onTryChangeCenter() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _state.postValue(UISelectShippment.Loading)
                val _cart = cartService.getCart(cartId)
                val hasProducts = _cart?.products?.isNotEmpty() == true
                when {
                    hasProducts -> _state.postValue(UISelectShippment.ChangeCartPermission)
                    else -> onChangeCenter(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                _state.postValue(UISelectShippment.Error(e.getErrorType(), e))
            }
        }
    }

    /**
     * With discard, resets to the sentinel and a new cart before listing centers. Only centers
     * whose shopperAssistant flag is true are posted, so a null flag excludes a center.
     */
    fun onChangeCenter(discard: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _state.postValue(UISelectShippment.Loading)

                if (discard && this@NewCartViewModel.cart != null) {
                    cartId = -10
                    cart = createNewCart()
                }

                val centers = centerService.getCenters(null, false, true)
                _state.postValue(
                    UISelectShippment.CentersLoaded(
                        centers.filter { it.shopperAssistant == true }
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
                _state.postValue(UISelectShippment.Error(e.getErrorType(), e))
            }
        }
    }

    /**
     * Builds the saved cart from cart. The pickup date and hour are filled only for pickup and the
     * delivery ones only for delivery, both from the same day and hour arguments. Each non-empty
     * address part gets a leading separator, so number 12 becomes " 12" and the postal code gets
     * ", " in front; empty parts stay empty strings.
     */
    fun onContinue(
        delivery: Boolean,
        deliveryDate: String,
        pickupHour: String,
        center: String,
        address: String,
        numberStreet: String,
        others: String,
        city: String,
        postalcode: String,
        shippingCost: Float
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _state.postValue(UISelectShippment.Loading)

                val session = accountService.getSession()

                val newCart = cart.copy(
                    literalCenter = center,
                    shippingCosts = shippingCost,
                    collectDate = when {
                        !delivery -> deliveryDate.toSimpleFormatDate()
                        else -> null
                    },
                    collectHour = when {
                        !delivery -> pickupHour
                        else -> null
                    },
                    deliveryAddress = Address(
                        address,
                        when {
                            numberStreet.isNotEmpty() -> " $numberStreet"
                            else -> ""
                        },
                        when {
                            others.isNotEmpty() -> " $others"
                            else -> ""
                        },
                        when {
                            postalcode.isNotEmpty() -> ", $postalcode"
                            else -> ""
                        },
                        when {
                            city.isNotEmpty() -> " $city"
                            else -> ""
                        }
                    ),
                    deliveryDate = when {
                        delivery -> deliveryDate.toSimpleFormatDate()
                        else -> null
                    },
                    deliveryHour = when {
                        delivery -> pickupHour
                        else -> null
                    },
                    delivery = delivery,
                    literalCenterUser = session?.literalCenterUser ?: "",
                )
                // cart is replaced only after prepareCart succeeds and SavedCart is posted. A
                // failure leaves it unchanged and posts Error.
                val result = cartService.prepareCart(newCart = newCart)
                _state.postValue(UISelectShippment.SavedCart(result.cartNumber))
                cart = newCart
            } catch (e: Exception) {
                e.printStackTrace()
                _state.postValue(UISelectShippment.Error(e.getErrorType(), e))
            }
        }
    }

    /**
     * Rebuilds the products from the product service for the cart's center and company, dropping
     * any it cannot find. It recalculates the total and, for delivery carts, the shipping cost.
     * The result is a PENDING copy numbered -1 whose dates and hours come from newCart; its
     * address falls back to newCart's when the cart has none.
     */
    private suspend fun duplicateCartWithFullAddress(
        cart: Cart,
        newCart: Cart
    ): Cart {
        val session = accountService.getSession()
        val productList: MutableList<ProductLite> = mutableListOf()
        cart.products.forEach {
            productService.getProductById(it.id, cart.literalCenter, cart.literalCompany)?.run {
                // Quantity, delivered flag and comment come from the cart line, and the rest from
                // the fetched product. Total weight is weightPerUnit times quantity, so 0.5 per
                // unit and 4 units give 2.0.
                productList.add(
                    ProductLite(
                        literal,
                        it.quantity,
                        description,
                        totalPrice,
                        offerPrice,
                        ean,
                        inOffer,
                        image,
                        thumbnail,
                        it.delivered,
                        segmentId,
                        segment,
                        offerText,
                        byWeight,
                        weightPerUnit * it.quantity,
                        weightPerUnit,
                        minUnits,
                        it.comment,
                        categories
                    )
                )
            }
        }

        val cartTotalPrice = Cart.calculateTotalPrice(productList).toFloat()
        // Delivery carts need a session with a literalCID, or the !! throws. A null cost from the
        // service counts as 0, and pickup carts cost 0.
        val shippingPrice = if (cart.delivery == true) {
            val shippingInfo =
                centerService.calculateShippingCosts(
                    cart.literalCenter,
                    session!!.literalCID!!,
                    cartTotalPrice
                )
            shippingInfo.shippingCosts ?: 0.0f
        } else 0.0f

        val _newCart = cart.copy(
            cartNumber = - 1,
            creationDate = newCart.creationDate,
            state = CartState.PENDING,
            price = cartTotalPrice,
            shippingCosts = shippingPrice,
            collectDate = newCart.collectDate,
            collectHour = newCart.collectHour,
            deliveryAddressAllow = session?.deliveryAllow ?: false,
            deliveryAddress = cart.deliveryAddress ?: newCart.deliveryAddress,
            deliveryDate = newCart.deliveryDate,
            deliveryHour = newCart.deliveryHour,
            products = productList
        )

        return _newCart
    }

    /**
     * Used for fallbacks and resets.
     */
    private fun createNewCart(): Cart {
        return cartService.createNewCart()
    }
}
