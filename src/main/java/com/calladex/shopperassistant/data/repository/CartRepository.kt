/*
 * Implements the cart service on top of an account session, a local cart cache and a remote
 * service: reads try the cache first and fall back to the server, while writes go to the server
 * and then overwrite the cached copy with what the server returned. Remote CartContent records
 * become domain Cart objects through one private toCart conversion, which also builds products,
 * image URLs, categories and coupons. The session gives the company, center and client literals
 * used in every remote query, and a missing session makes most listings return empty. Several
 * remote calls turn an HTTP failure into a ShopperServiceException that carries the code and
 * message parsed from the error body.
 */
package com.calladex.shopperassistant.data.repository

import android.content.ContentValues
import android.util.Log

import com.calladex.shopperassistant.data.repository.remote.FIXED_SIZE_BATCH
import com.calladex.shopperassistant.data.repository.remote.ShopperAssistantService
import com.calladex.shopperassistant.data.repository.remote.request.CartPostRequest
import com.calladex.shopperassistant.data.repository.remote.request.CommentsMap
import com.calladex.shopperassistant.data.repository.remote.request.CouponPostRequest
import com.calladex.shopperassistant.data.repository.remote.request.PatchCartRequest
import com.calladex.shopperassistant.data.repository.remote.request.ProductsMap
import com.calladex.shopperassistant.data.repository.remote.response.CartContent
import com.calladex.shopperassistant.data.repository.remote.response.CartResponse
import com.calladex.shopperassistant.data.repository.remote.response.CouponCart
import com.calladex.shopperassistant.data.repository.remote.response.Product
import com.calladex.shopperassistant.data.repository.remote.response.categories.ErrorResponse
import com.calladex.shopperassistant.data.repository.remote.response.prodcuts.Category1Response
import com.calladex.shopperassistant.domain.ShopperServiceException
import com.calladex.shopperassistant.domain.model.Address
import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.model.CartState
import com.calladex.shopperassistant.domain.model.Category
import com.calladex.shopperassistant.domain.model.Coupon
import com.calladex.shopperassistant.domain.model.CouponInCart
import com.calladex.shopperassistant.domain.model.DefaultError
import com.calladex.shopperassistant.domain.model.EfcError
import com.calladex.shopperassistant.domain.model.ProductLite
import com.calladex.shopperassistant.domain.model.ShippingCost
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.service.sources.CartLocalSource
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.HttpException

class CartRepository(
    private val accountRepository: AccountService,
    private val localSource: CartLocalSource,
    internal val remoteSource: ShopperAssistantService
) : CartService {

    /**
     * Builds an unsaved cart only in memory, with nothing stored or sent. cartNumber -1 marks it
     * as never posted; hasNewCarts counts only carts with a positive number, so such carts are
     * left out of that count. The three timestamps come from separate Calendar calls, so they can
     * differ by a few milliseconds.
     */
    override fun createNewCart(): Cart {
        val session = accountRepository.getSession()
        // Without a session every literal is empty and delivery is not allowed. Each optional
        // address part gets a leading ", " only when present: a session number of "12" gives ",
        // 12", while a null number gives "".
        return Cart(
            cartNumber = -1L,
            literalCid = session?.literalCID ?: "",
            literalCenter = session?.literalCenter ?: "",
            literalCompany = session?.literalCompany ?: "",
            creationDate = Calendar.getInstance().time,
            modificationCenterDate = Calendar.getInstance().time,
            lastVisit = Calendar.getInstance().time,
            state = CartState.PENDING,
            price = 0.0f,
            shippingCosts = 0.0f,
            collectDate = null,
            collectHour = null,
            delivery = null,
            deliveryAddressAllow = session?.deliveryAllow ?: false,
            deliveryAddress = Address(
                session?.deliveryaddress ?: "",
                session?.deliveryAddressNumber?.let { ", $it" } ?: "",
                session?.deliveryObservations?.let { ", $it" } ?: "",
                session?.deliverypostalCode?.let { ", $it" } ?: "",
                session?.deliverycity?.let { ", $it" } ?: ""
            ),
            deliveryDate = null,
            deliveryHour = null,
            observations = "",
            literalCenterUser = session?.literalCenterUser ?: "",
            products = emptyList(),
            coupons = emptyList(),
            cartProductCount = 0,
            cartCouponCount = 0
        )
    }

    /**
     * Removes the cart from the local store only; the server is not told.
     */
    override fun deleteCart(cart: Cart) {
        localSource.deleteCart(cart)
    }

    /**
     * Turns a server cart into a domain Cart. The company literal and the delivery permission come
     * from the current session rather than from the response, and lastVisit is always null here.
     */
    private fun CartContent.toCart(): Cart {
        val session = accountRepository.getSession()

        return Cart(
            cartNumber = this.cartNumber,
            literalCid = this.literalCID,
            literalCenter = this.literalCenter,
            literalCompany = session?.literalCompany ?: "",
            creationDate = try {
                // A timestamp of 0 means the server sent no date, so it becomes null instead of
                // the 1970 epoch; any failure in building the Date also gives null.
                if (this.dateServiceUserCreation != 0L) Date(this.dateServiceUserCreation) else null
            } catch (e: Exception) {
                null
            },
            modificationCenterDate = try {
                if (this.dateCenterUserModification != 0L) Date(this.dateCenterUserModification) else null
            } catch (e: Exception) {
                null
            },
            lastVisit = null,
            state = CartState.fromString(this.status),
            price = this.totalPrice,
            shippingCosts = this.shippingCosts,
            collectDate = try {
                // Same rule for the collect and delivery dates: 0 means no date.
                if (this.collectDate == 0L) null else Date(this.collectDate)
            } catch (e: Exception) {
                null
            },
            collectHour = this.collectHour,
            delivery = this.delivery,
            deliveryAddressAllow = session?.deliveryAllow ?: false,
            deliveryAddress = fromAddressData(this.deliveryAddress ?: ""),
            deliveryDate = try {
                if (this.deliveryDate == 0L) null else Date(this.deliveryDate)
            } catch (e: Exception) {
                null
            },
            deliveryHour = this.deliveryHour,
            observations = this.observations,
            literalCenterUser = this.literalCenterUser,
            products = this@toCart.cartProductList.filter { it.literalProduct != null }.map { p ->
                val image = p.imageResponseList?.firstOrNull { it.mainImage == true }
                // The main image, meaning the first entry flagged mainImage, wins over the
                // product's own URLs. A publicUrl of "/a.jpg" becomes rootUrl +
                // "/public/product/products/images/a.jpg"; with no main image or no publicUrl,
                // imageURL and thumbnailURL are used as they are. Both the image and the thumbnail
                // get the same built URL.
                val imageResult = image?.publicUrl?.let {
                    "${ShopperAssistantService.rootUrl}/public/product/products/images$it"
                } ?: p.imageURL
                val thumbnailResult = image?.publicUrl?.let {
                    "${ShopperAssistantService.rootUrl}/public/product/products/images$it"
                } ?: p.thumbnailURL
                // Only products with a non-null literal reach this point. For weighed products the
                // total weight is recomputed from the per-unit weight: 0.25 per unit times a
                // quantity of 4 gives 1.0, and a missing per-unit weight gives 0. Other products
                // keep the server's totalWeight. A missing minimum unit count defaults to 1.
                ProductLite(
                    id = p.literalProduct,
                    quantity = p.productQuantity,
                    description = p.productDescription,
                    totalPrice = p.productUnitTotalPrice,
                    offerPrice = p.productUnitOfferPrice,
                    ean = p.productEanCode,
                    byWeight = p.productByWeight,
                    inOffer = p.productInOffer,
                    image = imageResult,
                    thumbnail = thumbnailResult,
                    delivered = false,
                    segmentId = p.productSegmentCode,
                    segment = p.productSegmentDescription,
                    offerText = p.productOfferText,
                    totalWeight = if (p.productByWeight) (p.productWeightPerUnit ?: 0.0) * p.productQuantity
                    else p.totalWeight,
                    weightPerUnit = p.productWeightPerUnit ?: 0.0,
                    minUnit = p.productMinUnits ?: 1,
                    comment = p.comments,
                    categories = getCategories(p),
                    realWeight = p.realWeight
                )
            },
            coupons = getCouponList(this).mapNotNull { c ->
                try {
                    // A coupon falls back to its identity as its code when no code is sent. Any
                    // exception while building one entry drops only that coupon through
                    // mapNotNull, and the rest of the cart is kept.
                    CouponInCart(
                        id = c.couponIdentity,
                        description = c.couponText,
                        discount = c.couponDiscount,
                        code = c.couponCode ?: c.couponIdentity,
                        redeemed = false,
                        typeCoupon = c.couponType,
                        date = try {
                            // The expiry must match day/month/year with a 24-hour time; text that
                            // does not parse leaves the date null rather than dropping the coupon.
                            SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(c.expirationDate)
                        } catch (e: Exception) {
                            null
                        },
                        eText1 = c.eText1,
                        eText2 = c.eText2,
                        eText3 = c.eText3,
                        eText4 = c.eText4,
                        eText5 = c.eText5,
                        eText6 = c.eText6,
                        eText7 = c.eText7
                    )
                } catch (e: Exception) {
                    // Logged under the generic ContentValues tag; returning null here removes just
                    // this coupon from the list.
                    Log.e(ContentValues.TAG, "Cart with id ${this.cartNumber} has coupons malformed, lets skip that coupon.." + e.message)
                    null
                }
            },
            cartProductCount = this.cartProductCount,
            cartCouponCount = this.cartCouponCount
        )
    }

    /**
     * Collects up to four categories, kept in the order category1 to category4 and skipping the
     * null ones, so a product with only levels 1 and 3 gets a two-item list.
     */
    private fun getCategories(productContent: Product): List<Category> {
        val listCategories = mutableListOf<Category>()
        productContent.category1Response?.let {
            addToCategories(listCategories, it)
        }
        productContent.category2Response?.let {
            addToCategories(listCategories, it)
        }
        productContent.category3Response?.let {
            addToCategories(listCategories, it)
        }
        productContent.category4Response?.let {
            addToCategories(listCategories, it)
        }
        return listCategories
    }

    /**
     * Converts one category response into a domain Category and appends it; the boolean returned
     * by add is not used by the caller.
     */
    private fun addToCategories(listCategories: MutableList<Category>, category: Category1Response) =
        listCategories.add(
            Category(
                literal = category.literalCategory,
                description = category.descCategory,
                type = category.categoryType,
                subcategories = category.childrenCategories.map {
                    Category(
                        "",
                        "",
                        0,
                        emptyList()
                    )
                }
            )
        )

    /**
     * The server can send coupons under either field; cartCouponList is used when present,
     * otherwise cartCouponResponseList.
     */
    private fun getCouponList(cart: CartContent): List<CouponCart> {
        return cart.cartCouponList ?: cart.cartCouponResponseList
    }

    /**
     * Checks whether the server holds a different number of active carts than the local cache. It
     * needs a session with a center and returns false without one.
     */
    override suspend fun hasNewCarts(): Boolean {
        val session = accountRepository.getSession()
        if (session?.literalCenter == null) {
            return false
        }

        // size = 1 keeps the response small, since only totalElements is read from it.
        val carts = remoteSource.getCarts(
            literalCenter = session.literalCenter,
            literalCompany = session.literalCompany ?: "",
            size = 1
        )

        // Carts with a non-positive number are never posted (see createNewCart) and are left out
        // of the count. A null local list means nothing can be compared, so the answer is false.
        val pendingCarts = localSource.getAllCarts(false)?.filter { it.cartNumber > 0 }
            ?: return false

        // Any mismatch counts as new, including the server holding fewer carts than the cache: 5
        // remote against 4 local gives true, and 3 against 4 also gives true.
        return (carts.totalElements != pendingCarts.size)
    }

    /**
     * Returns the cached cart unless it is missing or incomplete. historical true reads only the
     * historical endpoint, false only the active one, and null tries historical first and then
     * active. A cart fetched from the server is cached before it is returned.
     */
    override suspend fun getCart(cartNumber: Long, historical: Boolean?): Cart? = withContext(Dispatchers.IO) {
        val localCart = localSource.getCart(cartNumber)
        // A cart whose count says it has products but whose list is empty counts as incomplete and
        // is fetched again in full.
        if (localCart == null || (localCart.cartProductCount > 0 && localCart.products.isEmpty())) {
            var remoteCart: CartContent? = null
            // With historical false the historical endpoint is skipped, so the next check goes
            // straight to the active endpoint.
            if (historical == false) {
                remoteCart = null
            } else {
                remoteCart = remoteSource.getHistoricalCart(cartNumber)
            }
            // Runs for false, and for null when the historical lookup gave nothing.
            if (historical != true && remoteCart == null) {
                remoteCart = remoteSource.getActiveCart(cartNumber)
            }
            val cart = remoteCart?.toCart()

            // Only a cart that was found is cached; when both lookups return null, nothing is
            // stored and null is returned.
            cart?.let{ localSource.setCart(it) }
            return@withContext cart
        }

        return@withContext localCart
    }

    /**
     * Lists the carts of the session's center: from the cache when it has carts and no refresh is
     * forced, otherwise from the server. historical selects historical carts, active carts, or
     * both when null.
     */
    override suspend fun getCartsByCenter(
        historical: Boolean?, forceRefresh: Boolean, updateLocalStorage: Boolean
    ): List<Cart> {
        val session = accountRepository.getSession()
        if (session?.literalCenter == null) {
            return  emptyList()
        }

        val carts = mutableListOf<Cart>()
        val localCarts = localSource.getAllCarts(historical)
        // An empty cache counts as a miss, so an empty local list always leads to a server call.
        if (localCarts != null && localCarts.isNotEmpty() && !forceRefresh) {
            carts.addAll(localCarts)
        } else {
            var historicalService: CartResponse? = null
            var currentService: CartResponse? = null
            try {
                // Both calls run one after the other inside the same block, so one failing call
                // means no carts from either are added.
                withContext(Dispatchers.Default) {
                    if (historical == true || historical == null) {
                        historicalService = remoteSource.getHistoricalCarts(
                            literalCID = null,
                            literalCenter = session.literalCenter,
                            literalCompany = session.literalCompany ?: "",
                            size = 0,
                            cartNumber = null
                        )
                    }
                    if (historical == false || historical == null) {
                        currentService = remoteSource.getCarts(
                            literalCID = null,
                            literalCenter = session.literalCenter,
                            literalCompany = session.literalCompany ?: "",
                            size = 1000,
                            cartNumber = null
                        )
                    }
                }

                // Historical carts are added before active ones, and the result is not filtered by
                // state, so pending carts are included.
                historicalService?.content?.let{ carts.addAll(it.map{ it.toCart() }) }
                currentService?.content?.let{ carts.addAll(it.map{ it.toCart() }) }

                // The whole combined list replaces the cache for the given historical flag, but
                // only when the caller asks for it.
                if (updateLocalStorage) {
                    localSource.setAllCart(historical, carts)
                }
            } catch (e: HttpException){
                // The error body is read once and parsed as an ErrorResponse; an empty or
                // malformed body leaves the code and message null, and the original HttpException
                // is kept as the cause. Only HttpException is converted here; other exceptions
                // propagate unchanged.
                val error = e.response()
                val gson = Gson()
                val serviceError: ErrorResponse? =
                    runCatching { gson.fromJson(error?.errorBody()?.string(), ErrorResponse::class.java) }.getOrNull()
                throw ShopperServiceException(
                    EfcError.Default(DefaultError.SERVER_ERROR),
                    serviceError?.code,
                    serviceError?.message
                    , e
                )
            }
        }

        return carts
    }

    /**
     * Lists the carts of the session's client (CID) with the same cache-or-server rule as
     * getCartsByCenter. Here both historical and active carts are always requested whatever the
     * historical flag is, and size, when given, caps each request; otherwise FIXED_SIZE_BATCH is
     * used.
     */
    override suspend fun getCartsByClient(
        historical: Boolean?, forceRefresh: Boolean, updateLocalStorage: Boolean, size: Int?
    ): List<Cart> {
        val session = accountRepository.getSession()
        if (session?.literalCID == null) {
            return  emptyList()
        }

        val carts = mutableListOf<Cart>()
        val localCarts = localSource.getAllCarts(historical)
        if (localCarts != null && localCarts.isNotEmpty() && !forceRefresh) {
            carts.addAll(localCarts)
        } else {
            var historicalService: CartResponse? = null
            var currentService: CartResponse? = null
            // These calls are not wrapped, so an HTTP failure reaches the caller as a plain
            // HttpException.
            withContext(Dispatchers.Default) {
                historicalService = remoteSource.getHistoricalCarts(
                    literalCID = session.literalCID,
                    literalCenter = null,
                    literalCompany = session.literalCompany ?: "",
                    cartNumber = null,
                    size = size ?: FIXED_SIZE_BATCH
                )
                currentService = remoteSource.getCarts(
                    literalCID = session.literalCID,
                    literalCenter = null,
                    literalCompany = session.literalCompany ?: "",
                    cartNumber = null,
                    size = size ?: FIXED_SIZE_BATCH
                )
            }

            // Pending carts are removed from both lists, so a client listing never shows carts
            // still in progress.
            val historicalCarts = historicalService?.content?.map{ it.toCart() }
                ?.toMutableList()?.filter { it.state != CartState.PENDING } ?: emptyList<Cart>()
            val currentCarts = currentService?.content?.map{ it.toCart() }
                ?.toMutableList()?.filter { it.state != CartState.PENDING } ?: emptyList<Cart>()

            // Active carts come first here, the reverse of the order used for center listings.
            carts.addAll(currentCarts)
            carts.addAll(historicalCarts)

            if (updateLocalStorage) {
                localSource.setAllCart(historical, carts)
            }
        }

        return carts
    }

    /**
     * Always asks the server for the client's delivery carts, merges active before historical,
     * drops pending ones and caches nothing. It returns empty without a client literal in the
     * session.
     */
    override suspend fun getAllCartsDelivered(): List<Cart> {
        val session = accountRepository.getSession()
        if (session?.literalCID == null) {
            return  emptyList()
        }

        val carts = mutableListOf<Cart>()

        // The historical call is made before the active one, but its results are added after the
        // active carts below.
        val historicalService = remoteSource.getHistoricalCarts(
            literalCID = session.literalCID,
            literalCompany = session.literalCompany ?: "",
            delivery = true
        )

        val currentCarts = remoteSource.getCarts(
            literalCID = session.literalCID,
            literalCompany = session.literalCompany ?: "",
            delivery = true
        ).content.map{ it.toCart() }.filter { it.state != CartState.PENDING }

        val historicalCarts = historicalService.content.map{ it.toCart() }
            .toMutableList().filter { it.state != CartState.PENDING }

        carts.addAll(currentCarts)
        carts.addAll(historicalCarts)

        return carts
    }

    /**
     * Removes the coupon locally by matching CouponInCart.id against couponIdentity, then hands
     * old and new carts to patchCart, which decides whether the server is called.
     */
    override suspend fun deactivateCoupon(cart: Cart, coupon: Coupon): Cart {
        val coupons = cart.coupons.filter { it.id != coupon.couponIdentity }
        val newCart = cart.copy(coupons = coupons)

        // patchCart already caches its result; storing it again below gives the same cached state.
        val remoteCart = patchCart(cart, newCart, true)

        localSource.setCart(remoteCart)

        return remoteCart
    }

    /**
     * Detaches a coupon on the server and caches the cart it returns. The client CID is preferred;
     * the center user is used only when the CID is null, and the method throws when both are null,
     * before any remote call.
     */
    override suspend fun deactivateCoupon(
        cartNumber: Long,
        literalCid: String?,
        literalCenterUser: String?,
        couponId: String
    ) {
        val couponPost = if (literalCid != null) {
            CouponPostRequest(
                couponIdentity = couponId,
                literalCID = literalCid
            )
        } else {
            if (literalCenterUser != null) {
                CouponPostRequest(
                    couponIdentity = couponId,
                    literalCenterUser = literalCenterUser
                )
            } else throw Exception("litralCid and literalCenterUser are null, one of them must be not null")
        }

        // The server's version of the cart replaces the cached one, so totals reflect the removal.
        val content = remoteSource.deactivateCoupon(cartNumber, couponPost)

        localSource.setCart(content.toCart())
    }

    /**
     * Builds a full patch request from the new cart, works out whether anything relevant changed
     * compared with old, and sends it only when a change was found, the state rule allows it and
     * updateRemote is true. Otherwise the given cart is stored locally as it is. In both cases the
     * result is cached and returned.
     */
    override suspend fun patchCart(old: Cart, cart: Cart, updateRemote: Boolean): Cart {
        val patchBuilder = PatchCartRequest.PatchCartBuilder()
        // Products count as changed when the set of ids or any quantity differs; see
        // needToUpdateProducts.
        val updateProducts = needToUpdateProducts(old, cart)


        val realWeightMap = ProductsMap()

        // Every product is sent with its quantity, and weighed products also get a weight entry.
        val productsMap = ProductsMap()
        cart.products.forEach{ p ->
            productsMap.put(p.id, p.quantity.toString())
            if (p.byWeight) {
                if (p.realWeight != null) {
                    // The real weight is used when known, otherwise the computed total. Formatting
                    // may use a comma under some locales, so it is replaced: 1.5 becomes "1.50" in
                    // every locale.
                    realWeightMap.put(p.id, String.format("%.2f", p.realWeight!!.toFloat()).replace(",", "."))
                } else {
                    realWeightMap.put(p.id, String.format("%.2f", p.totalWeight.toFloat()).replace(",", "."))
                }
            }

        }

        patchBuilder.productsMap(productsMap)
        patchBuilder.realWeightMap(realWeightMap)

        // The change flags build on each other: a product change implies a state-level change,
        // that implies an observations-level change, and that implies a dates-level change, so
        // updateDates at the end is true if anything tracked differs.
        val updateStateChange = updateProducts || old.state != cart.state
        var updateObservations = false
        patchBuilder.status(cart.state.value)

        // Observations are always written to the request; the flag only tracks whether they differ
        // from old.
        updateObservations = updateStateChange || old.observations != cart.observations
        patchBuilder.observations(cart.observations)

        patchBuilder.delivery(cart.delivery ?: false)

        var updateDates = true
        // Delivery carts send and compare the delivery date, hour and address; collect carts send
        // and compare the collect date and hour instead. Fields of the unused mode are neither
        // sent nor compared.
        if (cart.delivery == true) {
            patchBuilder.deliveryDate(cart.deliveryDate?.time)
            patchBuilder.deliveryHour(cart.deliveryHour)
            val address = cart.deliveryAddress?.let { it.toAddressData() } ?: ""
            patchBuilder.deliveryAddress(address)

            updateDates = updateObservations ||
                    (old.deliveryDate != cart.deliveryDate
                            || old.deliveryHour != cart.deliveryHour
                            || old.deliveryAddress != cart.deliveryAddress)
        } else {
            // Without delivery, for example on a change from a 10:00 to an 11:00 collect hour with
            // nothing else touched, updateDates becomes true.
            updateDates = updateObservations ||
                    (old.collectDate != cart.collectDate || old.collectHour != cart.collectHour)
            patchBuilder.collectDate(cart.collectDate?.time)
            patchBuilder.collectHour(cart.collectHour)
        }

        patchBuilder.observations(cart.observations)

        // The center user is attached only on a state change; a null user is sent as an empty
        // string.
        if (old.state != cart.state){
            patchBuilder.literalCenterUser(cart.literalCenterUser ?: "")
        }

        // A cart that is still pending is sent only when it moves straight to CONFIRMED; any other
        // edit of a pending cart stays local. Carts in other states are sent whenever something
        // tracked changed.
        val remoteCart = if(updateDates
            && (old.state != CartState.PENDING || (old.state == CartState.PENDING && cart.state == CartState.CONFIRMED))
            && updateRemote){
            try {
                // The server response becomes the result, but the local delivered flags are copied
                // back onto its products.
                val response = remoteSource.updateCartDetails(cart.cartNumber.toString(), patchBuilder.build()).toCart()
                keepProductLocalAttributes(cart, response)
            }catch (e: HttpException){
                val error = e.response()
                val gson = Gson()
                val serviceError: ErrorResponse? =
                    runCatching { gson.fromJson(error?.errorBody()?.string(), ErrorResponse::class.java) }.getOrNull()
                throw ShopperServiceException(
                    EfcError.Default(DefaultError.SERVER_ERROR),
                    serviceError?.code,
                    serviceError?.message
                    , e
                )
            }
        } else {
            cart
        }

        // Whether sent or not, the returned cart replaces the cached copy.
        localSource.setCart(remoteCart)

        return remoteCart
    }

    /**
     * Used only after a successful remote patch, to merge the local delivered flags into the
     * server's cart.
     */
    private fun keepProductLocalAttributes(
        oldCart: Cart, patchedCart: Cart
    ): Cart {
        val productsLite = mutableListOf<ProductLite>()
        // For the moment only known attributes is 'Delivered'
        patchedCart.products.forEach{ p ->
            val oldProduct = oldCart.products.firstOrNull { it.id == p.id }

            if (oldProduct != null) {
                productsLite.add(p.copy(delivered = oldProduct.delivered))
            } else productsLite.add(p)
        }

        // The result is the server response, totals, costs and status included. Each returned
        // product keeps the local delivered flag of the product with the same id; products new to
        // the response keep their own value.
        return patchedCart.copy(products = productsLite)
    }

    /**
     * Compares product lists by id and quantity only; prices, weights and comments do not count.
     * Old [A×2, B×1] against new [A×2, B×3] gives true, and the same ids with the same quantities
     * gives false.
     */
    private fun needToUpdateProducts(old: Cart, cart: Cart): Boolean {
        if (old.products.size != cart.products.size) {
            return true
        }

        // A new product missing from the map means an id was replaced while the count stayed the
        // same. With duplicate ids the map keeps the last product for each id.
        val products = cart.products.associateBy { it.id }

        for (p in old.products) {
            val newProduct = products[p.id] ?: return true

            if (p.quantity != newProduct.quantity) {
                return true
            }

        }

        return false
    }

    /**
     * Confirms a cart on the server with the chosen pickup or delivery details, caches the
     * returned cart and returns it. HTTP failures become a ShopperServiceException like the other
     * remote writes.
     */
    override suspend fun confirmCart(
        cartNumber: Long,
        delivery: Boolean?,
        deliveryAddress: Address?,
        collectDate: Date?,
        collectHour: String?,
        deliveryDate: Date?,
        deliveryHour: String?,
        observations: String?
    ): Cart {
        val patchCart = PatchCartRequest.PatchCartBuilder()

        patchCart.observations(observations)
        patchCart.delivery(delivery ?: false)
        // delivery false sends the collect date and hour; any other value sends the delivery
        // address, date and hour.
        if (delivery == false) {
            patchCart.collectDate(collectDate?.time)
            patchCart.collectHour(collectHour)
        } else {
            patchCart.deliveryAddress(deliveryAddress?.let { it.toAddressData() })
            patchCart.deliveryDate(deliveryDate?.time)
            patchCart.deliveryHour(deliveryHour )
        }

        // Only a successful response is cached; on failure the cache keeps its previous version of
        // the cart.
        return try {
            val cart = remoteSource.confirmCart(cartNumber.toString(), patchCart.build())
                .toCart()

            localSource.setCart(cart)
            cart
        } catch (e: HttpException){
            val error = e.response()
            val gson = Gson()
            val serviceError: ErrorResponse? =
                runCatching { gson.fromJson(error?.errorBody()?.string(), ErrorResponse::class.java) }.getOrNull()
            throw ShopperServiceException(
                EfcError.Default(DefaultError.SERVER_ERROR),
                serviceError?.code,
                serviceError?.message
                , e
            )
        }
    }

    override suspend fun resetLocal() {
        localSource.reset()
    }

    /**
     * Compares against an empty cart with updateRemote false, so nothing is sent: the new cart is
     * stored in the cache and returned as it is.
     */
    override suspend fun prepareCart(newCart: Cart): Cart {
        return patchCart(Cart.getEmptyCart(), newCart, false)
    }

    /**
     * Creates the cart on the server, attaches its coupons, reads the new cart back and caches it.
     * Coupons can only be posted after the cart exists, because they need its cartNumber.
     */
    override suspend fun saveCart(cart: Cart): Cart {

        val products = ProductsMap()
        cart.products.forEach{ p ->
            products.put(p.id, p.quantity.toString())
        }

        // Only products with a non-blank comment get an entry, so the comments map can be smaller
        // than the products map.
        val comments = CommentsMap()
        cart.products.filter{ !it.comment.isNullOrBlank() }.forEach{ p ->
            comments.put(p.id, p.comment!!)
        }

        try {
            // Every coupon is posted with the cart's client CID; the center user is not used on
            // this path.
            val content = remoteSource.postCart(
                CartPostRequest(
                    cart.literalCid,
                    cart.literalCenter,
                    products,
                    comments
                )
            )

            val coupons = cart.coupons.map {
                CouponPostRequest(
                    couponIdentity = it.id,
                    literalCID = cart.literalCid
                )
            }

            // Attach the cart's coupons to the newly created remote cart
            withContext(Dispatchers.IO){
                // Coupons are attached one at a time, after the cart exists remotely, because
                // they need its cartNumber.
                coupons.forEach { remoteSource.postCoupon(content.cartNumber, it) }
            }

            // The created cart is read back through the cart listing, filtered by its new number,
            // so the cached copy holds the server's totals and coupons.
            val session = accountRepository.getSession()
            val cartResponse = remoteSource.getCarts(
                literalCompany = session?.literalCompany ?: "",
                cartNumber = content.cartNumber
            )

            // first() throws NoSuchElementException when the listing comes back empty; that
            // exception is not an HttpException, so it reaches the caller unwrapped.
            val cartSaved = cartResponse.content.first().toCart()
            localSource.setCart(cartSaved)

            return cartSaved
        } catch (e: HttpException){
            val error = e.response()
            val gson = Gson()
            val serviceError: ErrorResponse? =
                runCatching { gson.fromJson(error?.errorBody()?.string(), ErrorResponse::class.java) }.getOrNull()
            throw ShopperServiceException(
                EfcError.Default(DefaultError.SERVER_ERROR),
                serviceError?.code,
                serviceError?.message
                , e
            )
        }
    }

    /**
     * Asks the server for shipping cost from the cart's center, client, total price and delivery
     * period; with no delivery hour an empty period is sent. Nothing is cached.
     */
    override suspend fun calculateShippingCost(cart: Cart): ShippingCost {
        val resposne = remoteSource.getshippingcost(
            literalCenter = cart.literalCenter,
            literalCID = cart.literalCid,
            cartTotalPrice = cart.price,
            deliveryPeriod = cart.deliveryHour ?: ""
        )

        return ShippingCost(resposne.shippingCosts, resposne.shipmentPolicy)
    }

    /**
     * Always fetches from the server, skipping the cache check in getCart, and overwrites the
     * cached copy with the result.
     */
    override suspend fun getRemoteCart(cartNumber: Long, historical: Boolean): Cart {
        return if (!historical) {
            remoteSource.getActiveCart(cartNumber)
        } else {
            remoteSource.getHistoricalCart(cartNumber)
        }.toCart().also { localSource.setCart(it) }
    }
}
