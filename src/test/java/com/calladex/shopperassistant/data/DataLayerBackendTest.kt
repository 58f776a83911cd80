/*
 * Builds the data layer by hand against BackendServer and checks login, product search, carts with
 * coupons, by-weight lines and token refresh. setUp starts the server, creates RemoteService on
 * its baseUrl and gets ShopperAssistantService through a TokenRefresherImpl that keeps its token
 * in the MapStorage field. AccountRepository sits on that service, and each test builds the other
 * repositories and use cases over the same service and account. Every test except the token test
 * logs in first, so later calls run with a session. The nested MapStorage, MapCartSource, Lang and
 * Device replace platform storage, Room and device queries with fixed in-memory values.
 */
package com.calladex.shopperassistant.data

import com.calladex.kirby.stub.backend.BackendServer
import com.calladex.shopperassistant.data.repository.AccountRepository
import com.calladex.shopperassistant.data.repository.CartRepository
import com.calladex.shopperassistant.data.repository.CenterRepository
import com.calladex.shopperassistant.data.repository.CouponRepository
import com.calladex.shopperassistant.data.repository.ProductRepository
import com.calladex.shopperassistant.data.repository.local.CenterMemoryLocalSource
import com.calladex.shopperassistant.data.repository.local.ClientMemoryLocalSource
import com.calladex.shopperassistant.data.repository.local.CouponMemoryLocalSource
import com.calladex.shopperassistant.data.repository.local.ProductMemoryLocalSource
import com.calladex.shopperassistant.data.repository.remote.RemoteService
import com.calladex.shopperassistant.data.repository.remote.ShopperAssistantService
import com.calladex.shopperassistant.data.repository.remote.TokenRefresherImpl
import com.calladex.shopperassistant.data.utils.secureStorage.SecureStorageImpl
import com.calladex.shopperassistant.domain.ShopperServiceException
import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.model.CartState
import com.calladex.shopperassistant.domain.model.CouponInCart
import com.calladex.shopperassistant.domain.model.EfcError
import com.calladex.shopperassistant.domain.model.FilterCartModel
import com.calladex.shopperassistant.domain.model.LoginError
import com.calladex.shopperassistant.domain.model.ProductLite
import com.calladex.shopperassistant.domain.service.ApplicationStorage
import com.calladex.shopperassistant.domain.service.DeviceReader
import com.calladex.shopperassistant.domain.service.LanguageManager
import com.calladex.shopperassistant.domain.service.sources.CartLocalSource
import com.calladex.shopperassistant.domain.usecase.product.AddProductCart
import com.calladex.shopperassistant.domain.usecase.product.AddProductInCartParam
import com.calladex.shopperassistant.domain.usecase.product.SearchParams
import com.calladex.shopperassistant.domain.usecase.product.SearchProduct
import java.io.IOException
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The data layer against the backend stand-in, built as the kirby factory objects build it. */
@RunWith(RobolectricTestRunner::class)
class DataLayerBackendTest {

    private lateinit var server: BackendServer
    /**
     * Shared between the token refresher and the token test, which writes and reads "TOKEN" here
     * directly.
     */
    private val storage = MapStorage()
    private lateinit var service: ShopperAssistantService
    private lateinit var account: AccountRepository

    @Before
    fun setUp() {
        // A new server per test, stopped in tearDown, so no state carries over between tests.
        server = BackendServer.start(0)
        val remote = RemoteService(server.baseUrl(), "2.3")
        service = remote.getService(TokenRefresherImpl(remote.getPublicService(), storage, "1357"), Lang)
        account = newAccount()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Each call makes a new SecureStorageImpl over the application. A session read through a fresh
     * repository therefore comes from persisted storage, not from the first object's memory.
     */
    private fun newAccount() = AccountRepository(
        service, SecureStorageImpl(RuntimeEnvironment.getApplication()), Device, ClientMemoryLocalSource(), Lang
    )

    /**
     * Returns the thrown exception, so callers can check its error or code.
     */
    private fun loginError(user: String, password: String) =
        assertThrows(ShopperServiceException::class.java) { runBlocking { account.loginClient(user, password) } }

    @Test
    fun loginValidationStoresTheSessionOnlyForAnActiveClient() = runBlocking {
        assertNull(account.getSession())
        // Unknown users and inactive users are told apart by the LoginError inside EfcError.Login.
        assertEquals(LoginError.USER_NOT_EXIST, (loginError("99999999R", "x").error as EfcError.Login).error)
        assertEquals(LoginError.USER_REGISTERED_NOT_ACTIVATED, (loginError("87654321X", "secret2").error as EfcError.Login).error)
        // A wrong password is identified only by the exception's code string.
        assertEquals("ExceptionLoginPasswordNotValid", loginError("12345678Z", "wrong").code)
        // None of the three failures left a session behind.
        assertNull(account.getSession())

        assertTrue(account.loginClient("12345678Z", "secret1").activated)
        // Persisted in the secure storage: another repository over a new storage reads it back.
        val session = newAccount().getSession()!!
        assertEquals(listOf("12345678Z", "C001", "DEMO"), listOf(session.literalCID, session.literalCenter, session.literalCompany))
        assertEquals(listOf("1234567890123"), session.cardNumber)
    }

    @Test
    fun productSearchAppliesTheOfferFilter() = runBlocking {
        account.loginClient("12345678Z", "secret1")
        // The two product local sources are separate in-memory instances, so the search reads from
        // the service.
        val search = SearchProduct(ProductRepository(service, ProductMemoryLocalSource(), ProductMemoryLocalSource(), Lang), accountService = account)

        val all = search.execute(SearchParams("C001", "leche", null, null)).map { it.literal }
        // The same query with only offer set to true.
        val inOffer = search.execute(SearchParams("C001", "leche", null, FilterCartModel().apply { offer = true }))

        // The plain search returns several products including P0002_ES, and the offer filter
        // narrows the result to P0002_ES alone.
        assertTrue(all.size > 1 && "P0002_ES" in all)
        assertEquals(listOf("P0002_ES"), inOffer.map { it.literal })
    }

    @Test
    fun cartIsCreatedWithItsCouponConfirmedAndReadBack() = runBlocking {
        account.loginClient("12345678Z", "secret1")
        val carts = CartRepository(account, MapCartSource(), service)
        val line = ProductLite("P0002_ES", 2, "Leche", 1.1, 0.99, segmentId = null, segment = null, offerText = null,
            byWeight = false, totalWeight = 0.0, weightPerUnit = 1.0, categories = emptyList())
        // The coupon is attached by id CUP002 with the other fields left null or empty; only the
        // id is checked on read-back.
        val coupon = CouponInCart("CUP002", "", null, "LACT10", false, 2, null, null, null, null, null, null, null, null)

        val saved = carts.saveCart(carts.createNewCart().copy(products = listOf(line), coupons = listOf(coupon)))
        // 86_400_000 ms is 24 hours, so the delivery date is one day ahead.
        carts.confirmCart(saved.cartNumber, false, null, Date(System.currentTimeMillis() + 86_400_000), "10:00-12:00", null, null, "")
        // The cart is read back from the server, not from MapCartSource.
        val read = carts.getRemoteCart(saved.cartNumber, false)

        assertEquals(CartState.CONFIRMED, read.state)
        // Product id and quantity survive the round trip, e.g. P0002_ES with 2 units.
        assertEquals(listOf("P0002_ES" to 2), read.products.map { it.id to it.quantity })
        assertEquals(listOf("CUP002"), read.coupons.map { it.id })
        // The coupon was attached to the cart (not merely activated), so the server now lists it as activated.
        val activated = CouponRepository(CouponMemoryLocalSource(), service, Lang).getCouponsByCompany("12345678Z", "DEMO", true)
        assertTrue(activated.any { it.couponIdentity == "CUP002" })
    }

    @Test
    fun addingUnitsOfAByWeightProductKeepsItsWeightPerUnit() = runBlocking {
        account.loginClient("12345678Z", "secret1")
        val carts = CartRepository(account, MapCartSource(), service)
        val addProduct = AddProductCart(carts, ProductRepository(service, ProductMemoryLocalSource(), ProductMemoryLocalSource(), Lang), account)
        var cart = carts.createNewCart()
        // Each execute returns the updated cart, and it is fed back in, so three single-unit adds
        // build one line.
        repeat(3) { cart = addProduct.execute(AddProductInCartParam(cart, "P0010_ES", 1)) }

        val line = cart.products.single()
        // 3 units of 0.2 give 0.6. The total is rounded to two decimals because 3 * 0.2 in doubles
        // is 0.6000000000000001.
        assertEquals(listOf(3, 0.2, 0.6), listOf(line.quantity, line.weightPerUnit, Math.round(line.totalWeight * 100) / 100.0))
    }

    @Test
    fun tokenIsRefreshedAfter401AndAFailedAuthCallIsAnIOException() = runBlocking {
        // A stale token, expected to be rejected so that the service has to refresh it.
        storage.setValue("TOKEN", "stale")
        assertTrue(CenterRepository(service, CenterMemoryLocalSource(), account).getCenters(null).isNotEmpty())
        // After a successful call, storage holds a different token, so the refresh wrote back
        // through MapStorage.
        assertNotEquals("stale", storage.getValue("TOKEN", ""))

        // This refresher's public service points at loopback port 1 with empty storage, and the
        // test expects it to get no token.
        val noAuth = TokenRefresherImpl(RemoteService("http://127.0.0.1:1/omnichannel/", "2.3").getPublicService(), MapStorage(), "1357")
        val unauthorized = RemoteService(server.baseUrl(), "2.3").getService(noAuth, Lang)
        assertThrows(IOException::class.java) { runBlocking { unauthorized.getCenters(null) } }
        // assertThrows returns the exception, so the trailing Unit makes runBlocking, and the test
        // method, return Unit.
        Unit
    }

    /**
     * getValue falls back to defaultValue for keys never set, and reset empties every key.
     */
    private class MapStorage : ApplicationStorage {
        private val values = mutableMapOf<String, String>()
        override fun setValue(key: String, value: String) { values[key] = value }
        override fun getValue(key: String, defaultValue: String) = values[key] ?: defaultValue
        override fun reset() = values.clear()
    }

    /**
     * Carts are keyed by cartNumber, so saving a cart with a known number replaces it. The
     * historical flag is ignored, so every call sees one map.
     */
    private class MapCartSource : CartLocalSource {
        private val carts = mutableMapOf<Long, Cart>()
        override fun getCart(id: Long) = carts[id]
        override fun deleteAll(historical: Boolean?) = carts.clear()
        override fun setCart(cart: Cart) { carts[cart.cartNumber] = cart }
        override fun deleteCart(cart: Cart) { carts.remove(cart.cartNumber) }
        /**
         * The carts parameter shadows the field. forEach walks the argument list, and setCart
         * writes each cart into the field map.
         */
        override fun setAllCart(historical: Boolean?, carts: List<Cart>) = carts.forEach { setCart(it) }
        override fun getAllCarts(historical: Boolean?) = carts.values.toList()
        override fun reset() = carts.clear()
    }

    /**
     * Always reports "es", both for the app and for the server; setLocale changes nothing.
     */
    private object Lang : LanguageManager {
        override fun getAvailableLanguages() = listOf("es", "ca")
        override fun getLocale() = "es"
        override fun setLocale(lang: String) {}
        override fun getLocaleForServer() = "es"
    }

    /**
     * Fixed device values, with a suspend push token that returns at once.
     */
    private object Device : DeviceReader {
        override fun getAppVersion() = "1.3.6"
        override fun getVersionOS() = "15"
        override fun getManufacturer() = "robolectric"
        override fun getModelDevice() = "robolectric"
        override fun getPlatform() = "android"
        override suspend fun getPushToken() = "push-token"
    }
}
