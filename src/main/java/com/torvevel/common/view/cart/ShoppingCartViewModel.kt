/*
 * Backs a shopping-cart screen: it loads one cart with its client and center, applies product
 * edits, coupons, observations and a delivery slot, and finally rebuilds and confirms the cart.
 * Results go out through state as UIProducts events, normally Loading first and then a result
 * event or Error. Nearly every action reads the shared cart property and stores the cart returned
 * by a use case back into it. So cartId and historic must be set and onCartWithProductsShown must
 * finish before other actions, since reading the lateinit cart earlier throws. Most actions run on
 * Dispatchers.IO in viewModelScope, and only putProduct serializes its updates with cartMutex.
 */
package com.torvevel.common.view.cart

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.model.CartState
import com.calladex.shopperassistant.domain.model.Category
import com.calladex.shopperassistant.domain.model.Center
import com.calladex.shopperassistant.domain.model.Client
import com.calladex.shopperassistant.domain.model.Coupon
import com.calladex.shopperassistant.domain.model.CouponInCart
import com.calladex.shopperassistant.domain.model.DeliveryPeriod
import com.calladex.shopperassistant.domain.model.EfcError
import com.calladex.shopperassistant.domain.model.FilterCartModel
import com.calladex.shopperassistant.domain.model.ProductLite
import com.calladex.shopperassistant.domain.model.getErrorType
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.service.CenterService
import com.calladex.shopperassistant.domain.service.ProductService
import com.calladex.shopperassistant.domain.usecase.cart.CreateNewCart
import com.calladex.shopperassistant.domain.usecase.cart.CreateNewCartParam
import com.calladex.shopperassistant.domain.usecase.cart.GetCartWithDetailedProductsAndClient
import com.calladex.shopperassistant.domain.usecase.cart.ProductCartParam
import com.calladex.shopperassistant.domain.usecase.product.AddProductCart
import com.calladex.shopperassistant.domain.usecase.product.AddProductInCartParam
import com.calladex.shopperassistant.domain.usecase.product.CheckProductCart
import com.calladex.shopperassistant.domain.usecase.product.CheckProductCartParam
import com.calladex.shopperassistant.domain.usecase.product.GetCategoryProduct
import com.calladex.shopperassistant.domain.usecase.product.GetCategoryProductParam
import com.calladex.shopperassistant.domain.usecase.product.GetProductDetail
import com.calladex.shopperassistant.domain.usecase.product.ProductDetailParams
import com.calladex.shopperassistant.domain.usecase.product.RemoveParam
import com.calladex.shopperassistant.domain.usecase.product.RemoveProductCart
import com.calladex.shopperassistant.domain.usecase.product.SetCommentInCartParam
import com.calladex.shopperassistant.domain.usecase.product.SetCommentProductCart
import com.calladex.shopperassistant.domain.usecase.product.SetObservationCart
import com.calladex.shopperassistant.domain.usecase.product.SetObservationParam
import com.calladex.shopperassistant.domain.usecase.product.SetQuantityProductCart
import com.calladex.shopperassistant.domain.usecase.product.SetQuantityProductInCartParam
import com.calladex.shopperassistant.domain.usecase.product.SetRealWeightInCartParam
import com.calladex.shopperassistant.domain.usecase.product.SetRealWeightProductCart
import com.torvevel.common.view.cart.products.ProductListed
import com.torvevel.common.view.cart.products.details.ProductUi
import com.torvevel.common.view.util.Event
import com.torvevel.common.view.util.SingleMutableLiveData
import com.torvevel.common.view.util.toSimpleFormatDate

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.math.abs

/**
 * Most use cases injected here take the current cart, or its ids, and return a new Cart that the
 * calling method stores back into cart.
 */
class ShoppingCartViewModel(
    private val productsInCart: GetCartWithDetailedProductsAndClient,
    private val removeProductCart: RemoveProductCart,
    private val addProductCart: AddProductCart,
    private val setCommentProductCart: SetCommentProductCart,
    private val setRealWeightProductCart: SetRealWeightProductCart,
    private val setObservationCart: SetObservationCart,
    private val checkProductCart: CheckProductCart,
    private val createNewCart: CreateNewCart,
    private val getCategoryProduct: GetCategoryProduct,
    private val setQuantityProductCart: SetQuantityProductCart,
    private val centerService: CenterService,
    private val getProductDetail: GetProductDetail,
    private val accountService: AccountService,
    private val productService: ProductService,
    private val cartService: CartService
) : ViewModel() {

    var initialized: Boolean = false

    /**
     * Set by onCartWithProductsShown to the first center returned for the cart's literalCenter, or
     * null when the list is empty.
     */
    var center: Center? = null

    /**
     * Working copy of the cart that every action reads and replaces. It is first assigned in
     * onCartWithProductsShown, so any method that runs before that throws
     * UninitializedPropertyAccessException, which the coroutine actions catch and report as Error.
     */
    lateinit var cart: Cart

    /**
     * Held by putProduct across the read of cart and the write of the result. Without it, two
     * quick increments could both start from the same cart, and the later result would overwrite
     * the first change.
     */
    private val cartMutex = Mutex()

    val lastfilters = FilterCartModel()
    var orderType: UiOrderType = UiOrderType.family

    enum class UiOrderType {
        family, price, prodName
    }

    /**
     * Id of the cart to load, -1 until the caller sets it. onObservationSet also persists
     * observations against this id rather than cart.cartNumber.
     */
    var cartId: Long = -1

    /**
     * Passed with cartId to the loading use case in onCartWithProductsShown.
     */
    var historic: Boolean = false

    var shopping: Boolean = false

    /**
     * Single channel for all screen events. Coroutine actions post to it from IO threads, and
     * decrementProduct, addCoupons and onCheckUserWithCoupons post from the caller's thread.
     */
    var state: SingleMutableLiveData<UIProducts> = SingleMutableLiveData()

    /**
     * Coupons chosen for the cart. addCoupons replaces its contents, and onSaveCart attaches the
     * list to the saved cart.
     */
    var couponsList = mutableListOf<CouponInCart>()

    var clientMode = false

    /**
     * Two-step save. Flags, observation text and coupons are folded into a copy of cart, which is
     * then rebuilt with fresh prices. A price that differs from cart.price gives
     * CartProductsNewPrice; an equal price creates the cart and gives CartConfirmed with the
     * created cart.
     */
    fun onSaveCart(phone: Boolean = false, chat: Boolean = false, textObservations: String, factura: Boolean) {

        viewModelScope.launch(Dispatchers.IO) {
            try {
                state.postEvent(UIProducts.Loading())
                // The builder merges textObservations with the chat, phone and factura flags into
                // the observations value. This copy is not stored in cart, so the flags only reach
                // the server through this save.
                cart.copy(
                    observations = cart.ExtraAttributesBuilder(textObservations).setChat(chat).setPhone(phone).setFactura(factura).build(),
                    coupons = couponsList
                ).apply {
                    // The same cart is passed as both old and new, so creation date, collect and
                    // delivery date and hour, and the fallback address all come from the current
                    // cart itself.
                    duplicateCartWithFullAddress(this, this).apply {
                        // A changed price has to be reviewed before the cart is confirmed
                        when (cart.price != price) {
                            true -> {
                                // The prepared cart replaces cart, so the next save compares
                                // against it. For example, a stored 10.00 against a recomputed
                                // 10.50 posts CartProductsNewPrice; a second save then sees no
                                // difference if the prepared cart holds 10.50, and it confirms.
                                cartService.prepareCart(this).apply {
                                    cart = this
                                }
                                this@ShoppingCartViewModel.state.postEvent(UIProducts.CartProductsNewPrice())
                            }
                            false -> {
                                // In this branch cart is not reassigned; the created cart only
                                // travels in the CartConfirmed event.
                                createNewCart.execute(CreateNewCartParam(this)).let {
                                    this@ShoppingCartViewModel.state.postEvent(UIProducts.CartConfirmed(it))
                                }
                            }
                        }
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                state.postEvent(UIProducts.Error(e.getErrorType(), e))
            }
        }
    }


    // Rebuilds the cart as a new pending one, with current product data, total price and shipping costs
    private suspend fun duplicateCartWithFullAddress(oldCart: Cart, newCart: Cart): Cart {
        // The session supplies the client id for shipping costs and the deliveryAddressAllow flag.
        val session = accountService.getSession()
        val products = ArrayList<ProductLite>().apply {
            // Each product is looked up again by id in the cart's center and company, so prices,
            // offers and product data are current. Quantity, delivered state and comment still
            // come from the old cart line.
            for (p in oldCart.products) {
                val product = productService.getProductById(p.id, oldCart.literalCenter, oldCart.literalCompany)
                // A product that is no longer found is dropped from the rebuilt cart, and it also
                // drops out of the total price.
                if (product != null) {
                    add(
                        ProductLite(
                            product.literal,
                            p.quantity,
                            product.description,
                            product.totalPrice,
                            product.offerPrice,
                            product.ean,
                            product.inOffer,
                            product.image,
                            product.thumbnail,
                            p.delivered,
                            product.segmentId,
                            product.segment,
                            product.offerText,
                            product.byWeight,
                            (p.quantity * product.weightPerUnit),
                            product.weightPerUnit,
                            product.minUnits,
                            p.comment,
                            product.categories,
                        )
                    )
                }

            }
        }
        // The total is computed from the rebuilt lines only, so removed products and changed
        // prices are both reflected in it.
        val price = Cart.calculateTotalPrice(products).toFloat()

        // Shipping is fetched only when delivery is true; any other value gives 0. A null
        // shippingCosts in the response also becomes 0. The session and its literalCID are
        // asserted non-null here, and a missing one throws NullPointerException, which onSaveCart
        // reports as Error.
        val shippingCosts = when (oldCart.delivery) {
            true -> {
                centerService.calculateShippingCosts(
                    oldCart.literalCenter,
                    session!!.literalCID!!,
                    price
                ).shippingCosts ?: 0F
            }
            else -> {
                0F
            }
        }
        // cartNumber is reset to -1L and the state to PENDING, so the result describes a cart that
        // has not been created yet. An existing deliveryAddress is kept, and the newCart's address
        // is used only when the old one is null.
        return oldCart.copy(
            cartNumber = -1L,
            creationDate = newCart.creationDate,
            state = CartState.PENDING,
            price = price,
            shippingCosts = shippingCosts,
            collectDate = newCart.collectDate,
            collectHour = newCart.collectHour,
            deliveryAddressAllow = session?.deliveryAllow ?: false,
            deliveryAddress = if (oldCart.deliveryAddress == null) newCart.deliveryAddress else oldCart.deliveryAddress,
            deliveryDate = newCart.deliveryDate,
            deliveryHour = newCart.deliveryHour,
            products = products
        )
    }

    /**
     * Loads the delivery periods of the cart's center. If no center comes back, DaysLoaded carries
     * null.
     */
    fun onDaysClicked() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                state.postEvent(UIProducts.Loading())
                val centers = centerService.getCenters(cart.literalCenter, true)
                state.postEvent(UIProducts.DaysLoaded(centers.firstOrNull()?.deliveryPeriodsAvailableResponseList))
            } catch (e: Exception) {
                e.printStackTrace()
                state.postEvent(UIProducts.Error(e.getErrorType(), e))
            }
        }
    }

    /**
     * Runs on the caller's thread. Each Coupon maps to a CouponInCart with its fifth field set to
     * false, and the list is cleared first, so repeated calls replace the coupons rather than add
     * to them. On success no event follows Loading.
     */
    fun addCoupons(coupon: List<Coupon>) {
        try {
            state.postEvent(UIProducts.Loading())
            couponsList.clear()
            couponsList.addAll(
                coupon.map {
                    CouponInCart(
                        it.couponIdentity,
                        it.couponText,
                        it.discountText,
                        it.couponCode,
                        false,
                        it.type,
                        it.expirationDate,
                        it.text1,
                        it.text2,
                        it.text3,
                        it.text4,
                        it.text5,
                        it.text6,
                        it.text7
                    )
                }
            )

            cart =
                cart.copy(coupons = couponsList)
        } catch (e: Exception) {
            e.printStackTrace()
            state.postEvent(UIProducts.Error(e.getErrorType(), e))
        }
    }

    /**
     * First action the screen must run. It loads the cart for cartId and historic, stores cart and
     * center, and posts the cart, its client and the center together.
     */
    fun onCartWithProductsShown() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                state.postEvent(UIProducts.Loading())

                val cartData = productsInCart.execute(ProductCartParam(cartId, historic)).apply { cart = this.cartDetailed }

                center = centerService.getCenters(cart.literalCenter, false).firstOrNull()

                state.postEvent(UIProducts.CartDetailedProductsAndClient(cartData.cartDetailed, cartData.client, center))
            } catch (e: Exception) {
                e.printStackTrace()
                state.postEvent(UIProducts.Error(e.getErrorType(), e))
            }
        }
    }

    /**
     * Quantity is a signed change rather than a total: incrementProduct sends a positive amount
     * and decrementProduct a negative one. Loading is posted before the lock is taken, so queued
     * calls each show Loading first.
     */
    private fun putProduct(id: String, quantity: Int, comment: String? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                state.postEvent(UIProducts.Loading())
                cartMutex.withLock {
                    addProductCart
                        .execute(AddProductInCartParam(cart, id, quantity, comment))
                        .apply {
                            cart = this
                            this@ShoppingCartViewModel.state.postEvent(UIProducts.CartDetailedProducts(cart, true))
                        }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                state.postEvent(UIProducts.Error(e.getErrorType(), e))
            }
        }
    }

    /**
     * Unlike putProduct, this runs without cartMutex. actionPerformed is true, as it is for the
     * other product edits.
     */
    fun removeProduct(id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                state.postEvent(UIProducts.Loading())
                removeProductCart.execute(RemoveParam(cart, id)).apply {
                    cart = this
                    this@ShoppingCartViewModel.state.postEvent(UIProducts.CartDetailedProducts(cart, true))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                state.postEvent(UIProducts.Error(e.getErrorType(), e))
            }
        }
    }

    fun incrementProduct(id: String, quantity: Int = 1) {
        putProduct(id, quantity)
    }

    /**
     * Runs on the caller's thread. A product not in the cart counts as 0 and nothing happens. Only
     * a decrement that lands exactly on zero asks the user to confirm removal; for example,
     * current 1 and quantity -1 posts NeedRemoveProduct, while current 3 gives putProduct(id, -1).
     * A decrement larger than the current amount, such as 2 from 1, does not hit zero and goes to
     * putProduct with -2.
     */
    fun decrementProduct(id: String, quantity: Int = -1) {
        cart.products.find { it.id == id }.run {
            val current = this?.quantity ?: 0
            when {
                current == 0 -> return@run
                // The description labels the removal prompt, with the id as fallback when the
                // description is null.
                current - abs(quantity) == 0 -> state.postEvent(
                    UIProducts.NeedRemoveProduct(
                        id, this?.description ?: id
                    )
                )
                else -> putProduct(id, -abs(quantity))
            }
        }
    }

    /**
     * The observation is persisted first, and only then is the local cart copied with it, so a
     * failed call leaves cart unchanged.
     */
    fun onObservationSet(obs: String) {
        viewModelScope.launch(Dispatchers.IO) {

            try {
                state.postEvent(UIProducts.Loading())
                setObservationCart.execute(SetObservationParam(obs, cartId))
                cart = cart.copy(observations = obs)
                state.postEvent(UIProducts.ObservationSet(cart))
            } catch (e: Exception) {
                e.printStackTrace()
                state.postEvent(UIProducts.Error(e.getErrorType(), e))
            }
        }
    }


    /**
     * Uses cart.cartNumber and stores the returned cart. The event keeps actionPerformed at false,
     * unlike the other product edits.
     */
    fun onCheckProduct(productId: String, checked: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                state.postEvent(UIProducts.Loading())
                checkProductCart.execute(CheckProductCartParam(cart.cartNumber, productId, checked)).apply {
                    cart = this
                    this@ShoppingCartViewModel.state.postEvent(UIProducts.CartDetailedProducts(this))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                state.postEvent(UIProducts.Error(e.getErrorType(), e))
            }
        }
    }


    /**
     * Looks up the category of the product to replace, which may be null, and hands it to the
     * screen with the product id.
     */
    fun onReplaceProduct(productId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                state.postEvent(UIProducts.Loading())
                getCategoryProduct.execute(
                    GetCategoryProductParam(
                        productId,
                        cart.literalCenter,
                        cart.literalCompany
                    )
                ).apply {
                    state.postEvent(UIProducts.OpenCategory(productId, this))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                state.postEvent(UIProducts.Error(e.getErrorType(), e))
            }
        }
    }

    /**
     * Removes the old product and then adds the new one with the old quantity. When productId is
     * null or not in the cart, the quantity is 1 and nothing is removed. ProductReplaced carries
     * no cart.
     */
    fun onReplaceProductDone(productId: String?, newProductId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                state.postEvent(UIProducts.Loading())
                val quantity = cart.products.find { it.id == productId }?.quantity ?: 1
                if (productId != null) {
                    cart = removeProductCart.execute(RemoveParam(cart, productId))
                }
                cart = addProductCart.execute(AddProductInCartParam(cart, newProductId, quantity, null))
                state.postEvent(UIProducts.ProductReplaced())
            } catch (e: Exception) {
                e.printStackTrace()
                state.postEvent(UIProducts.Error(e.getErrorType(), e))
            }
        }
    }

    // Adds the new product with the old product's quantity, then removes the old one
    suspend fun onReplaceProductDone(productId: String?, newProductId: String?) {
        // Suspends in the caller's coroutine without switching dispatcher. Equal ids return before
        // any event is posted.
        try {
            if (productId == newProductId) return

            state.postEvent(ShoppingCartViewModel.UIProducts.Loading())

            // first throws NoSuchElementException when no cart product has this id, and a null
            // newProductId throws at the !! below; the catch reports either one as Error.
            val oldProduct = cart.products.first { it.id == productId }

            this.cart = addProductCart.execute(
                AddProductInCartParam(
                    cart = cart,
                    idProduct = newProductId!!,
                    quantity = oldProduct.quantity
                )
            )

            if (productId != null) {
                this.cart = removeProductCart.execute(
                    param = RemoveParam(
                        cartModel = cart,
                        idProductToRemove = productId
                    )
                )
            }

            state.postEvent(ShoppingCartViewModel.UIProducts.ProductReplaced())

        } catch (e: Exception) {
            e.printStackTrace()
            state.postEvent(ShoppingCartViewModel.UIProducts.Error(getErrorType(e), e))
        }
    }

    /**
     * Passes q to the quantity use case and stores the returned cart. The update does not go
     * through cartMutex.
     */
    fun onSetQuantityProduct(id: String, q: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                state.postEvent(UIProducts.Loading())
                setQuantityProductCart.execute(SetQuantityProductInCartParam(cart, id, q)).apply {
                    cart = this
                    this@ShoppingCartViewModel.state.postEvent(UIProducts.CartDetailedProducts(this, true))
                }

            } catch (e: Exception) {
                e.printStackTrace()
                state.postEvent(UIProducts.Error(e.getErrorType(), e))
            }
        }
    }

    /**
     * A null s is passed on unchanged to the comment use case.
     */
    fun onSetComment(id: String, s: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                state.postEvent(UIProducts.Loading())
                setCommentProductCart.execute(SetCommentInCartParam(cart, id, s)).apply {
                    cart = this
                    this@ShoppingCartViewModel.state.postEvent(UIProducts.CartDetailedProducts(this, true))
                }

            } catch (e: Exception) {
                e.printStackTrace()
                state.postEvent(UIProducts.Error(e.getErrorType(), e))
            }
        }
    }

    /**
     * A null d is passed on unchanged to the weight use case.
     */
    fun onSetRealWeight(id: String, d: Double?) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                state.postEvent(UIProducts.Loading())
                setRealWeightProductCart.execute(SetRealWeightInCartParam(cart, id, d)).apply {
                    cart = this
                    this@ShoppingCartViewModel.state.postEvent(UIProducts.CartDetailedProducts(this, true))
                }

            } catch (e: Exception) {
                e.printStackTrace()
                state.postEvent(UIProducts.Error(e.getErrorType(), e))
            }
        }
    }

    /**
     * Changes the cart only in memory, with the same date and hour for both delivery and
     * collection. Loading and Error here use postValue rather than postEvent.
     */
    fun onDateChanged(date: String, hour: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                state.postValue(UIProducts.Loading())
                cart = cart.copy(
                    deliveryDate = date.toSimpleFormatDate(),
                    deliveryHour = hour,
                    collectDate = date.toSimpleFormatDate(),
                    collectHour = hour
                )
                state.postEvent(UIProducts.CartDetailedProducts(cart, true))
            } catch (e: Exception) {
                state.postValue(UIProducts.Error(e.getErrorType(), e))
            }
        }
    }

    /**
     * Merges catalog data with what the cart holds for the product. A product that is not in the
     * cart shows quantity 0, weight 0.0 and no comment, and a null detail posts nothing after
     * Loading.
     */
    fun onGetProductDetail(literalProduct: String, literalCenter: String, literalCompany: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                state.postEvent(UIProducts.Loading())
                getProductDetail.execute(
                    ProductDetailParams(
                        literalProduct,
                        literalCenter,
                        literalCompany
                    )
                ).run {
                    if(this != null) {
                        val product = cart.products.find { it.id == this.literal }
                        ProductUi.fromProduct(
                            ProductListed(
                                this.literal,
                                this.name,
                                this.description,
                                this.ean,
                                this.totalPrice,
                                this.offerPrice,
                                this.inOffer,
                                this.activated,
                                this.offerText,
                                this.categories,
                                product?.quantity ?: 0,
                                this.byWeight,
                                this.minUnits,
                                this.weightPerUnit,
                                product?.totalWeight ?: 0.0,
                                this.offerCode,
                                this.image,
                                this.thumbnail,
                                product?.comment,
                                this.allergens ?: emptyList(),
                                this.nutrients ?: emptyList(),
                                this.ingredients,
                                this.dataSheet,
                                this.dangerousnessList ?: emptyList(),
                                this.contents ?: emptyList(),
                                this.originDenomination,
                                this.storage,
                                this.howToUse,
                                this.refIntake,
                                this.warning,
                                this.salesPitch,
                                this.healthClaim,
                                this.nutritional,
                                this.suppleInfo,
                                this.lofFat,
                                this.lofSalt,
                                this.sugarFree,
                                this.glutenFree,
                                this.lactoseFree,
                                this.unitMeasure,
                                this.legalText,
                                this.netWeight,
                                this.umcPeso,
                                this.alcoholPercentatge,
                                this.brand,
                                this.skuCode,
                                this.manufacturerName
                            )
                        ).apply {
                            this@ShoppingCartViewModel.state.postEvent(UIProducts.ProductDetail(this))
                        }
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
                state.postEvent(UIProducts.Error(e.getErrorType(), e))
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread and posts the account's coupon flag with no
     * Loading event.
     */
    fun onCheckUserWithCoupons() {
        state.postEvent(UIProducts.UserWithCoupons(accountService.isUserWithCoupons()))
    }

    /**
     * Events posted through state. Each action posts Loading first and then one of these results
     * or Error.
     */
    sealed class UIProducts : Event() {
        class CartDetailedProductsAndClient(val cart: Cart, val client: Client, val center: Center?) : UIProducts()
        /**
         * actionPerformed is true after product edits and false after the check toggle.
         */
        class CartDetailedProducts(val cart: Cart, val actionPerformed: Boolean = false) : UIProducts()
        class NeedRemoveProduct(val id: String, val desc: String) : UIProducts()
        class OpenCategory(val productId: String, val category: Category?) : UIProducts()
        class ProductReplaced() : UIProducts()
        class ProductDetail(val productUI: ProductUi) : UIProducts()

        class ObservationSet(val cart: Cart?) : UIProducts()
        class UserWithCoupons(val withCoupons: Boolean): UIProducts()
        class CartConfirmed(val cart: Cart) : UIProducts()
        class DaysLoaded(val deliveryAvailableList: List<DeliveryPeriod>?) : UIProducts()
        class CartProductsNewPrice() : UIProducts()

        /**
         * Carries the classified error type together with the caught exception.
         */
        class Error(val type: EfcError, val exception: Exception) : UIProducts()
        class Loading : UIProducts()
    }

}
