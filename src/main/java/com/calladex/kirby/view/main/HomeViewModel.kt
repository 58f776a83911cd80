/*
 * Drives the home screen. It reads the stored session, then loads each screen section concurrently
 * on viewModelScope with Dispatchers.IO and publishes each result to its own LiveData. The user's
 * center is loaded and awaited first, and the other loads start after it. A failed section load
 * still posts an empty or default value and reports the exception through sendError. Login state,
 * HTTP errors and coupon events share the single _state stream.
 */
package com.calladex.kirby.view.main

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calladex.shopperassistant.domain.model.Center
import com.calladex.shopperassistant.domain.model.Coupon
import com.calladex.shopperassistant.domain.model.Draw
import com.calladex.shopperassistant.domain.model.DrawLists
import com.calladex.shopperassistant.domain.model.EfcError
import com.calladex.shopperassistant.domain.model.Folleto
import com.calladex.shopperassistant.domain.model.Product
import com.calladex.shopperassistant.domain.model.Recipe
import com.calladex.shopperassistant.domain.model.getErrorType
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CenterService
import com.calladex.shopperassistant.domain.service.FolletoService
import com.calladex.shopperassistant.domain.service.ProductService
import com.calladex.shopperassistant.domain.service.RecipeService
import com.calladex.shopperassistant.domain.usecase.coupons.GetAllCompanyCoupons
import com.calladex.shopperassistant.domain.usecase.draw.GetAllDraw
import com.torvevel.common.view.util.SingleMutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class HomeViewModel(
    private val accountService: AccountService,
    private val centerService: CenterService,
    private val folletoService: FolletoService,
    private val productService: ProductService,
    private val getAllCoupons: GetAllCompanyCoupons,
    private val recipeService: RecipeService,
    private val getAllDraws: GetAllDraw
) : ViewModel() {

    /**
     * Exposed read-only through state. checkSessionState and refreshUserInfo set it with postValue
     * or value, while onUseCoupon uses postEvent.
     */
    val _state = SingleMutableLiveData<UIHome>()
    public val state: LiveData<UIHome>
        get() = _state

    /**
     * Each of these holds the latest result of one section loaded by checkSessionState. Nothing
     * here clears them, so a new observer receives the last posted value.
     */
    val recipesdata = MutableLiveData<RecipesStatus>()
    val catalogsdata = MutableLiveData<CatalogsStatus>()
    val productsdata = MutableLiveData<ProductsStatus>()
    val couponsdata = MutableLiveData<CouponsStatus>()
    val drawsdata = MutableLiveData<DrawsStatus>()
    val errorgeneric = MutableLiveData<ErrorGeneric>()

    /**
     * Can be called from any thread because it uses postValue. If several loads fail before the
     * main thread runs, LiveData delivers only the last posted ErrorGeneric.
     */
    fun sendError(e: Exception){
        errorgeneric.postValue(ErrorGeneric(e.getErrorType(), e))
    }

    sealed class UIHome() {
        object Loading: UIHome()
        /**
         * imageCenter is non-null, so the callers pass "" when there is no center or no logo.
         */
        class UserStatus(val logged: Boolean, val name: String? = null, val center: Center? = null, val imageCenter: String): UIHome()
        class UserInfo(val logged: Boolean, val name: String): UIHome()
        class CouponFirstSession(val coupon: Coupon): UIHome()
        class CouponDisplay(val coupon: Coupon): UIHome()
        /**
         * Set only from the outer HttpException catches in refreshUserInfo and checkSessionState.
         */
        class Error(val exception: HttpException?): UIHome()
    }

    class ProductsStatus(val products: List<Product>? = null, val center: Center? = null)
    class CouponsStatus(val coupons: List<Coupon>? = null)
    class RecipesStatus(val recipes: List<Recipe>? = null)
    class CatalogsStatus(val catalogs: List<Folleto>? = null)
    /**
     * Unlike the other status classes, this list is required. The callers build it with
     * listOfNotNull, so it may be empty but never null.
     */
    class DrawsStatus(val draws: List<Draw>)
    class ErrorGeneric(val type: EfcError,val e: Exception)

    /**
     * A user counts as logged in only when the session exists and both literalCID and password are
     * non-empty. If name is null, session.name!! throws. The generic catch then only prints the
     * error, and no UserInfo is posted.
     */
    fun refreshUserInfo(){
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val session = accountService.getSession()
                if (session != null && !session.literalCID.isNullOrEmpty() && !session.password.isNullOrEmpty()){
                    _state.postValue(UIHome.UserInfo(true, session.name!!))
                } else
                    _state.postValue(UIHome.UserInfo(false, ""))
            } catch (e: HttpException){
                _state.postValue(UIHome.Error(e))
            } catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    fun checkSessionState(){
        // Results are posted with postValue because this runs on Dispatchers.IO, not on the main
        // thread; the logged-in UserStatus is set on the main thread, as a UserInfo posted before
        // the main thread runs would replace a posted one.
        viewModelScope.launch(Dispatchers.IO){
            try {
                val session = accountService.getSession()
                if (session != null && !session.literalCID.isNullOrEmpty() && !session.password.isNullOrEmpty()){

                    // The first async writes this and the later async blocks read it. They can do
                    // so safely because the first block is awaited before they start.
                    var center: Center? = null

                    // The user's center is needed by the product request, so wait for it first
                    async {
                        try {
                            // If no center matches, firstOrNull gives null. UserStatus then
                            // carries a null center and an empty image.
                            center = centerService.getCenters(session.literalCenter, false).firstOrNull()
                        } catch (e: Exception) {
                            // On failure center stays null, but UserStatus is still set as logged
                            // in.
                            sendError(e)
                        }
                        Log.d("INFO VIEW MODEL", "CENTER")
                        withContext(Dispatchers.Main) { _state.value = UIHome.UserStatus(true, session.name, center, center?.logoImage ?: "") }
                    }.await()

                    // These blocks are not awaited. They run side by side as children of the
                    // launched coroutine, and each one catches its own exceptions.
                    async {
                        // These defaults are what gets posted when execute throws. list stays
                        // empty, so the fallback becomes listOfNotNull(Draw()), which is a single
                        // Draw().
                        var lists = DrawLists(emptyList(), emptyList(), Draw())
                        var list = emptyList<Draw>()
                        try {
                            lists = getAllDraws.execute(null)
                            list = lists.active.filter { it.image != null }
                        } catch (e: Exception) {
                            sendError(e)
                        }
                        // If the call succeeds but no active draw has an image, this falls back to
                        // lists.defaultDraw. When defaultDraw is null, an empty list is posted.
                        drawsdata.postValue(DrawsStatus(if (list.isEmpty()) listOfNotNull(lists.defaultDraw) else list))
                    }

                    async {
                        var list = emptyList<Product>()
                        // Products are requested only when the center exists and has
                        // shopperAssistant set to true. Otherwise an empty list is posted together
                        // with the center, which may be null.
                        if (center?.shopperAssistant == true) {
                            try {
                                list = productService.getRandomInOfferProducts(center!!.literalCenter, session.literalCompany ?: "", 3)
                            } catch (e: Exception) {
                                sendError(e)
                            }
                        }
                        productsdata.postValue(ProductsStatus(list, center))
                        Log.d("INFO VIEW MODEL", "PRODUCTS")
                    }

                    async {
                        var list = emptyList<Coupon>()
                        try {
                            list = getAllCoupons.execute(false)
                        } catch (e: Exception) {
                            sendError(e)
                        }
                        // This runs even after a failed fetch. In that case the list is empty and
                        // false is stored.
                        accountService.setUserWithCoupons(list.isNotEmpty())
                        Log.d("INFO VIEW MODEL", "COUPONS")
                        couponsdata.postValue(CouponsStatus(list))
                    }

                    async {
                        var list: List<Folleto>? = emptyList()
                        try {
                            // A null result makes !! throw, which goes to sendError and leaves
                            // list empty.
                            list = folletoService.getFolletos(session.literalCenter, session.literalCID)!!
                        } catch (e: Exception) {
                            sendError(e)
                        }
                        Log.d("INFO VIEW MODEL", "CATALOGS $folletoService")
                        catalogsdata.postValue(CatalogsStatus(list ?: emptyList()))
                    }

                    async {
                        var list: List<Recipe>? = emptyList()
                        try {
                            list = recipeService.getRecipes()
                        } catch (e: Exception) {
                            sendError(e)
                        }
                        recipesdata.postValue(RecipesStatus(list ?: emptyList()))
                    }

                    async {
                        try {
                            // The returned centers are discarded here. Only a failure has an
                            // effect in this ViewModel.
                            centerService.getCenters(null, false)
                        } catch (e: Exception) {
                            sendError(e)
                        }
                    }

                } else {

                    // In the logged-out branch, only the default draw is shown. If the draws fetch
                    // fails, drawsdata gets no value at all. Products, coupons and recipes are
                    // never posted in this branch.
                    async {
                        try {
                            val lists = getAllDraws.execute(null)
                            drawsdata.postValue(DrawsStatus(listOfNotNull(lists.defaultDraw)))
                        } catch (e: Exception) {
                            sendError(e)
                        }
                    }

                    async {
                        _state.postValue(UIHome.UserStatus(false, imageCenter = ""))
                    }

                    async {
                        catalogsdata.postValue(CatalogsStatus(emptyList()))
                    }

                }

            } catch (e: HttpException){
                _state.postValue(UIHome.Error(e))
            } catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs on the caller's thread with no coroutine. The Boolean from
     * getAndSetCouponSessionAccepted picks the event: true shows the coupon directly, and false
     * sends the first-session variant.
     */
    fun onUseCoupon(coupon: Coupon)
    {
        if (accountService.getAndSetCouponSessionAccepted()){
            _state.postEvent( UIHome.CouponDisplay(coupon) )
        } else {
            _state.postEvent( UIHome.CouponFirstSession(coupon) )
        }
    }
}
