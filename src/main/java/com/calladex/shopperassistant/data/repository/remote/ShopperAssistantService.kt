/*
 * Declares the Retrofit contract for the shopper backend, one suspend method per HTTP call,
 * grouped by path prefix into center, product, image, notebook, cart, coupon, client, draw and
 * article calls. Retrofit builds the implementation from the annotations: it turns each argument
 * into a query or path value and serializes each @Body object. A query argument passed as null is
 * left out of the URL, so optional filters are dropped by leaving them null. Methods that return a
 * bare model throw on a non-2xx status, while those wrapped in Response return the status and
 * error body for the caller to inspect.
 */
package com.calladex.shopperassistant.data.repository.remote

import com.calladex.shopperassistant.data.repository.remote.request.CardReminderRequest
import com.calladex.shopperassistant.data.repository.remote.request.CartPostRequest
import com.calladex.shopperassistant.data.repository.remote.request.CenterUserValRequest
import com.calladex.shopperassistant.data.repository.remote.request.CheckPasswordValidation
import com.calladex.shopperassistant.data.repository.remote.request.ClientConfirmRequest
import com.calladex.shopperassistant.data.repository.remote.request.ClientRequest
import com.calladex.shopperassistant.data.repository.remote.request.ClientUserValRequest
import com.calladex.shopperassistant.data.repository.remote.request.CouponActivation
import com.calladex.shopperassistant.data.repository.remote.request.CouponPostRequest
import com.calladex.shopperassistant.data.repository.remote.request.CreateShoppingListRequest
import com.calladex.shopperassistant.data.repository.remote.request.DropOutRequest
import com.calladex.shopperassistant.data.repository.remote.request.ParticipateRequest
import com.calladex.shopperassistant.data.repository.remote.request.PatchCartRequest
import com.calladex.shopperassistant.data.repository.remote.request.PatchUserValRequest
import com.calladex.shopperassistant.data.repository.remote.request.RecoveryRequest
import com.calladex.shopperassistant.data.repository.remote.request.ShippingCostResposne
import com.calladex.shopperassistant.data.repository.remote.request.UpdateShoppingListRequest
import com.calladex.shopperassistant.data.repository.remote.response.CartContent
import com.calladex.shopperassistant.data.repository.remote.response.CartResponse
import com.calladex.shopperassistant.data.repository.remote.response.CenterUserValidationResponse
import com.calladex.shopperassistant.data.repository.remote.response.ParticipationResponse
import com.calladex.shopperassistant.data.repository.remote.response.ResponseBoolean
import com.calladex.shopperassistant.data.repository.remote.response.categories.CategoriesResponse
import com.calladex.shopperassistant.data.repository.remote.response.center.CenterResponse
import com.calladex.shopperassistant.data.repository.remote.response.client.ClientResponse
import com.calladex.shopperassistant.data.repository.remote.response.coupons.CouponListResponse
import com.calladex.shopperassistant.data.repository.remote.response.documents.DocumentResponse
import com.calladex.shopperassistant.data.repository.remote.response.draw.Draw
import com.calladex.shopperassistant.data.repository.remote.response.draw.DrawsAndImage
import com.calladex.shopperassistant.data.repository.remote.response.prodcuts.BrandProductResponse
import com.calladex.shopperassistant.data.repository.remote.response.prodcuts.OriginDenominationResponse
import com.calladex.shopperassistant.data.repository.remote.response.prodcuts.ProductResponse
import com.calladex.shopperassistant.data.repository.remote.response.recipes.Recipes
import com.calladex.shopperassistant.data.repository.remote.response.shoppingLists.ShoppingList
import com.calladex.shopperassistant.data.repository.remote.response.shoppingLists.ShoppingLists
import com.calladex.shopperassistant.data.repository.remote.response.tickets.Tickets
import com.calladex.shopperassistant.domain.model.ShippingInfo

import java.util.Date

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths have no leading slash, so Retrofit resolves them under the base URL's path instead of
 * replacing that path; adding a leading slash would change every request URL.
 */
interface ShopperAssistantService {

    /**
     * literalCenter has no default, so callers must pass it even when they want it left out as
     * null. status defaults to true, so status=true is sent unless the caller passes null.
     */
    @GET("center/centers")
    suspend fun getCenters(
        @Query("literalCenter") literalCenter: String?,
        @Query("literalCompany") literalCompany: String? = null,
        @Query("shopperAssistant") shopperAssistant: String? = null,
        @Query("literalCID") literalCID: String? = null,
        @Query("size") size: Int = FIXED_SIZE_BATCH,
        @Query("status") status: Boolean? = true
    ): CenterResponse

    @POST("center/centerusers/validation")
    suspend fun centerUsersValidation(@Body body: CenterUserValRequest): CenterUserValidationResponse

    /**
     * The response is parsed straight into the domain ShippingInfo. getshippingcost further down
     * calls the same path but parses into a different type and requires both price and period.
     */
    @GET("center/calculateshippingcosts")
    suspend fun calculateShippingCosts(
        @Query("literalCID") literalCID: String,
        @Query("literalCenter") literalCenter: String,
        @Query("cartTotalPrice") cartTotalPrice: Float? = null,
        @Query("deliveryPeriod") deliveryPeriod: String? = null
    ): ShippingInfo

    /**
     * center has a default but the later company does not, so a call with a single positional
     * argument binds it to center and fails to compile. Callers must either name company or pass
     * both.
     */
    @GET("product/products/brands")
    suspend fun getBrands(
        @Query("literalCenter") center: String? = null,
        @Query("literalCompany") company: String?
    ): BrandProductResponse

    @GET("product/products/originDenominations")
    suspend fun getOriginDenomination(
        @Query("literalCenter") center: String? = null
    ): OriginDenominationResponse

    /**
     * time defaults to Date().time, which is evaluated on each call. Every request therefore
     * carries the current millisecond and gets a distinct URL, so an HTTP cache keyed by URL, such
     * as OkHttp's, cannot serve an earlier response. page starts at 0.
     */
    @GET("product/products")
    suspend fun getProducts(
        @Query("literalCenter") literalCenter: String,
        @Query("size") size: Int = FIXED_SIZE_BATCH,
        @Query("page") page: Int=0,
        @Query("published") published: Boolean = true,
        @Query("sort") sort: String? = DEFAULT_SORT,
        @Query("literalCompany") literalCompany: String,
        @Query("hideExtraProductData") hideExtraProductData: Boolean? = false,
        @Query("time") time: Long = Date().time
    ): ProductResponse

    /**
     * Shares the products path with getProducts but adds the four category levels and the diet and
     * origin flags. For example, category1 = "A" and eco = true with everything else left at its
     * defaults sends literalCategory1, eco, size, page, published, sort, literalCompany,
     * hideExtraProductData and time, and omits every null filter. Passing sort = null drops the
     * sort.
     */
    @GET("product/products")
    suspend fun getProductsByCategory(
        @Query("literalCenter") literalCenter: String? = null,
        @Query("literalCategory1") category1: String? = null,
        @Query("literalCategory2") category2: String? = null,
        @Query("literalCategory3") category3: String? = null,
        @Query("literalCategory4") category4: String? = null,
        @Query("size") size: Int = FIXED_SIZE_BATCH,
        @Query("page") page: Int=0,
        @Query("published") published: Boolean = true,
        @Query("sort") sort: String? = DEFAULT_SORT,
        @Query("eco") eco: Boolean? = null,
        @Query("localProduct") localProduct: Boolean? = null,
        @Query("inOffer") offer: Boolean? = null,
        @Query("originDenomination") originDenomination: String? = null,
        @Query("commercialBrand") commercialBrand: String? = null,
        @Query("literalCompany") literalCompany: String,
        @Query("hideExtraProductData") hideExtraProductData: Boolean? = false,
        @Query("literalBrand") literalBrand: String? = null,
        @Query("sugarFree") sugarFree: Boolean? = null,
        @Query("glutenFree") glutenFree: Boolean? = null,
        @Query("lactoseFree") lactoseFree: Boolean? = null,
        @Query("lofFat") lofFat: Boolean? = null,
        @Query("lofSalt") lofSalt: Boolean? = null,
        @Query("time") time: Long = Date().time
    ): ProductResponse

    /**
     * All three identifiers are required non-null strings, so each request always carries the
     * category, center and company.
     */
    @GET("product/products/categories")
    suspend fun getCategories(
        @Query("literalCategory") literal: String,
        @Query("literalCenter") literalCenter: String,
        @Query("literalCompany") literalCompany: String,
    ): CategoriesResponse

    /**
     * Takes the same filters as getProductsByCategory plus productName, skuCode and descBrand, but
     * has no page parameter. Results therefore cannot be paged through this method, only limited
     * by size.
     */
    @GET("product/products")
    suspend fun searchProduct(
        @Query("literalCenter") literalCenter: String? = null,
        @Query("productName") productName: String? = null,
        @Query("skuCode") skuCode: String? = null,
        @Query("descBrand") descBrand: String? = null,
        @Query("literalCategory1") category1: String? = null,
        @Query("literalCategory2") category2: String? = null,
        @Query("literalCategory3") category3: String? = null,
        @Query("literalCategory4") category4: String? = null,
        @Query("size") size: Int = FIXED_SIZE_BATCH,
        @Query("published") published: Boolean = true,
        @Query("sort") sort: String? = DEFAULT_SORT,
        @Query("eco") eco: Boolean? = null,
        @Query("localProduct") localProduct: Boolean? = null,
        @Query("inOffer") offer: Boolean? = null,
        @Query("originDenomination") originDenomination: String? = null,
        @Query("commercialBrand") commercialBrand: String? = null,
        @Query("literalCompany") literalCompany: String,
        @Query("hideExtraProductData") hideExtraProductData: Boolean? = false,
        @Query("literalBrand") literalBrand: String? = null,
        @Query("sugarFree") sugarFree: Boolean? = null,
        @Query("glutenFree") glutenFree: Boolean? = null,
        @Query("lactoseFree") lactoseFree: Boolean? = null,
        @Query("lofFat") lofFat: Boolean? = null,
        @Query("lofSalt") lofSalt: Boolean? = null,
        @Query("time") time: Long = Date().time
    ): ProductResponse

    /**
     * Unlike the other product queries, time has no default here, so the caller must supply it.
     * Center and company are nullable, and passing null leaves them out of the query.
     */
    @GET("product/products")
    suspend fun getProduct(
        @Query("literalProduct") productLiteral: String,
        @Query("literalCenter") literalCenter: String?,
        @Query("literalCompany") literalCompany: String?,
        @Query("hideExtraProductData") hideExtraProductData: Boolean? = false,
        @Query("time") time: Long
    ): ProductResponse

    /**
     * The required offerCode selects the pack, and center is optional. time again defaults to the
     * current millisecond on each call.
     */
    @GET("product/products")
    suspend fun getPackProduct(
        @Query("literalCenter") literalCenter: String? = null,
        @Query("offerCode") offerCode: String,
        @Query("hideExtraProductData") hideExtraProductData: Boolean? = false,
        @Query("time") time: Long = Date().time
    ): ProductResponse


    /**
     * Overloads the no-argument getImageProducts below. The productCode value replaces
     * {productCode} in the path, and Retrofit URL-encodes it.
     */
    @GET("image/products/{productCode}")
    suspend fun getImageProducts(
        @Path("productCode") productCode: String
    ):  CenterUserValidationResponse

    @GET("image/products")
    suspend fun getImageProducts(): CenterUserValidationResponse

    /**
     * Uses the customer id and company to scope the lists. size caps how many come back in one
     * response.
     */
    @GET("notebook/notebooks")
    suspend fun getShoppingLists(
        @Query("literalCID") literalCID: String,
        @Query("literalCompany") literalCompany: String,
        @Query("size") size: Int = FIXED_SIZE_BATCH
    ): ShoppingLists

    /**
     * The server's created list is returned, so callers can read any server-assigned fields from
     * the response rather than from the request.
     */
    @POST("notebook/notebooks")
    suspend fun createShoppingList(@Body request: CreateShoppingListRequest): ShoppingList

    @HTTP(method = "DELETE", path = "notebook/notebooks/{literalNotebook}", hasBody = false)
    suspend fun deleteShoppingList(@Path("literalNotebook") literalNotebook: String): ResponseBoolean

    /**
     * Partial update: the notebook id goes in the path and the changed fields go in the body. The
     * updated list comes back in the response.
     */
    @PATCH("notebook/notebooks/{literalNotebook}")
    suspend fun updateShoppingList(
        @Path("literalNotebook") literalNotebook: String,
        @Body body: UpdateShoppingListRequest,
    ): ShoppingList

    /**
     * Every filter here has a default, so a call with no arguments sends only size.
     */
    @GET("notebook/notebooks/documents")
    suspend fun getDocuments(
        @Query("literalCID") literalCid: String? = null,
        @Query("literalCenter") literalCenter: String? = null,
        @Query("size") size: Int = FIXED_SIZE_BATCH
    ): DocumentResponse

    /**
     * The ticket date bounds are plain strings, so the caller decides their format. A null bound
     * is omitted, which leaves that side of the range open.
     */
    @GET("notebook/notebooks/tickets")
    suspend fun getTickets(
        @Query("literalCID") literalCID: String,
        @Query("literalCenter") literalCenter: String? = null,
        @Query("literalCompany") literalCompany: String,
        @Query("ticketDateFrom") ticketDateFrom: String? = null,
        @Query("ticketDateTo") ticketDateTo: String? = null,
        @Query("size") size: Int = FIXED_SIZE_BATCH
    ): Tickets

    /**
     * sort defaults to the literal "productSegmentCode" rather than DEFAULT_SORT. cartNumber and
     * delivery narrow the result only when non-null.
     */
    @GET("product/carts")
    suspend fun getCarts(
        @Query("literalCID") literalCID: String? = null,
        @Query("literalCenter") literalCenter: String? = null,
        @Query("literalCompany") literalCompany: String,
        @Query("size") size: Int = FIXED_SIZE_BATCH,
        @Query("cartNumber") cartNumber: Long? = null,
        @Query("sort") sort: String = "productSegmentCode",
        @Query("delivery") delivery: Boolean? = null
    ): CartResponse

    @POST("product/carts")
    suspend fun postCart(@Body cart: CartPostRequest): CartContent

    /**
     * This method takes the cart number as a Long, while updateCartDetails and confirmCart take it
     * as a String. Callers holding one form must convert it for the other.
     */
    @GET("product/carts/{cartNumber}")
    suspend fun getActiveCart(@Path("cartNumber") cartNumber: Long): CartContent

    /**
     * Sends a PatchCartRequest to the cart path. confirmCart takes the same body type on the
     * /confirm subpath, so the two calls differ only in URL.
     */
    @PATCH("product/carts/{cartNumber}")
    suspend fun updateCartDetails(
        @Path("cartNumber") cartNumber: String,
        @Body cart: PatchCartRequest
    ): CartContent

    @PATCH("product/carts/{cartNumber}/confirm")
    suspend fun confirmCart(
        @Path("cartNumber") cartNumber: String,
        @Body cartConfirmRequest: PatchCartRequest
    ): CartContent

    /**
     * Reads a single past cart by number from the historiccarts path instead of the live carts
     * path.
     */
    @GET("product/carts/historiccarts/{cartNumber}")
    suspend fun getHistoricalCart(
        @Path("cartNumber") cartNumber: Long
    ): CartContent

    /**
     * Takes the same parameters and sort default as getCarts, but reads from the historiccarts
     * path.
     */
    @GET("product/carts/historiccarts")
    suspend fun getHistoricalCarts(
        @Query("literalCID") literalCID: String? = null,
        @Query("literalCenter") literalCenter: String? = null,
        @Query("literalCompany") literalCompany: String,
        @Query("size") size: Int = FIXED_SIZE_BATCH,
        @Query("cartNumber") cartNumber: Long? = null,
        @Query("sort") sort: String = "productSegmentCode",
        @Query("delivery") delivery: Boolean? = null
    ): CartResponse

    /**
     * Shares a path with getCouponsByLiteralCid. This variant identifies the customer by card
     * number rather than by customer id.
     */
    @GET("coupon/coupons/list")
    suspend fun getCouponsByCardNumber(
        @Query("literalCompany") literalCompany: String,
        @Query("cardNumber") cardNumber: String,
        @Query("size") size: Int = FIXED_SIZE_BATCH,
    ): CouponListResponse

    /**
     * activated has no default, so callers must choose. true or false filters on activation, and
     * null omits the filter entirely.
     */
    @GET("coupon/coupons/list")
    suspend fun getCouponsByLiteralCid(
        @Query("literalCID") literalCid: String,
        @Query("literalCompany") literalCompany: String,
        @Query("activated") activated: Boolean?,
        @Query("size") size: Int = FIXED_SIZE_BATCH
    ): CouponListResponse

    /**
     * Attaches a coupon to the cart named in the path and returns the updated cart contents.
     */
    @POST("product/carts/{cartNumber}/coupons")
    suspend fun postCoupon(
        @Path("cartNumber") cardNumber: Long,
        @Body request: CouponPostRequest,
    ): CartContent

    @HTTP(path = "product/carts/{cartNumber}/coupons", method = "DELETE", hasBody = true)
    suspend fun deactivateCoupon(
        @Path("cartNumber") cartNumber: Long,
        @Body request: CouponPostRequest,
    ): CartContent

    @POST("coupon/coupons/{couponUUID}/activation ")
    suspend fun activateCoupon(
        @Path("couponUUID") couponUUID: String,
        @Body request: CouponActivation
    ): CartContent

    /**
     * Wrapped in Response, so an HTTP error status such as a failed login does not throw. The
     * caller reads the code and error body instead.
     */
    @POST("client/login/validation")
    suspend fun clientUsersValidation(@Body body: ClientUserValRequest): Response<ClientResponse>

    /**
     * Mixes a serialized body with a literalCompany query value in the same request. The result is
     * wrapped in Response, so error statuses are returned to the caller rather than thrown.
     */
    @POST("client/clients")
    suspend fun createClient(
        @Body body: ClientRequest,
        @Query("literalCompany") literalCompany: String
    ): Response<ResponseBoolean>

    @PATCH("client/clients/{literalCID}")
    suspend fun updateClient(
        @Path("literalCID") literalCid: String?,
        @Body body: PatchUserValRequest,
    ): ClientResponse

    @GET("client/clients/{literalCID}")
    suspend fun getClient(
        @Path("literalCID") literalCID: String,
    ): ClientResponse

    /**
     * The card number is placed in the path, and the existence answer is parsed as a
     * ClientResponse.
     */
    @GET("client/clients/{cardNumber}/exists")
    suspend fun clientCardExists(@Path("cardNumber") cardNumber: String): ClientResponse

    @POST("client/clients/confirm")
    suspend fun clientConfirm(@Body body: ClientConfirmRequest): ResponseBoolean

    @POST("client/clients/recovery/password")
    suspend fun clientRecoveryPassword(@Body body: RecoveryRequest): ResponseBoolean

    /**
     * Both recovery calls take the same RecoveryRequest and differ in path. Only this one is
     * wrapped in Response, so only this one returns error statuses instead of throwing.
     */
    @POST("client/clients/recovery/")
    suspend fun clientRecovery(@Body body: RecoveryRequest): Response<ResponseBoolean>

    @POST("client/clients/drop")
    suspend fun clientDropOut(@Body body: DropOutRequest): Response<ResponseBoolean>

    /**
     * Reuses the ClientRequest body type from createClient, but returns the client wrapped in
     * Response.
     */
    @POST("client/clients/activation")
    suspend fun clientActivation(@Body body: ClientRequest): Response<ClientResponse>

    @POST("client/clients/cardNumberReminder")
    suspend fun forgotMembership(@Body request: CardReminderRequest): ResponseBoolean

    /**
     * Wrapped in Response, so a rejected password comes back as a status code rather than an
     * exception.
     */
    @POST("client/clients/password/check")
    suspend fun checkPasswordValidation(
        @Body body: CheckPasswordValidation
    ): Response<ResponseBoolean>

    /**
     * state defaults to the literal "Alta" and is sent as a query value alongside the draw id in
     * the path.
     */
    @GET("draw/draws/{literalDraw}")
    suspend fun getDraw(
        @Path("literalDraw") literalDraw: String,
        @Query("state") state: String = "Alta",
    ): Draw

    /**
     * Center and company default to the NO_CENTER and NO_COMPANY constants rather than to null.
     * These values are therefore sent whenever the caller does not override them, while a null
     * literalCid is omitted.
     */
    @GET("draw/draws")
    suspend fun getDraws(
        @Query("literalCenter") literalCenter: String? = NO_CENTER,
        @Query("literalCompany") literalCompany: String = NO_COMPANY,
        @Query("literalCID") literalCid: String? = null,
        @Query("size") size: Int = FIXED_SIZE_BATCH,
        @Query("state") state: String = "Alta",
    ): DrawsAndImage


    /**
     * Posts a participation request and returns the server's participation result.
     */
    @POST("draw/participations")
    suspend fun participate(
        @Body body: ParticipateRequest,
    ): ParticipationResponse

    /**
     * Only literalCompany is required. A null customer id or center is left out of the query.
     */
    @GET("article/recipes")
    suspend fun getRecipes(
        @Query("literalCID") literalCID: String? = null,
        @Query("literalCenter") literalCenter: String? = null,
        @Query("literalCompany") literalCompany: String,
        @Query("size") size: Int = FIXED_SIZE_BATCH
    ): Recipes

    companion object {
        /**
         * A single mutable string on the companion, shared by the whole process, so whichever code
         * writes it last decides what every reader sees.
         */
        var rootUrl: String = ""
    }

    /**
     * Calls the same path as calculateShippingCosts, but cartTotalPrice and deliveryPeriod are
     * required here and the response is parsed into ShippingCostResposne.
     */
    @GET("center/calculateshippingcosts")
    suspend fun getshippingcost(
        @Query("literalCenter") literalCenter: String = NO_CENTER,
        @Query("literalCID") literalCID: String = NO_COMPANY,
        @Query("cartTotalPrice") cartTotalPrice: Float,
        @Query("deliveryPeriod") deliveryPeriod: String
    ): ShippingCostResposne

}
