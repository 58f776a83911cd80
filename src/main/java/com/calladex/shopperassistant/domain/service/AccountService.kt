/*
 * Declares the account operations the domain layer relies on: registration and activation, client
 * and centre login, profile, address, language and password changes, dropout, logout and local
 * reset. Small local flags (contact methods, push logout, coupons, tutorial) are read and written
 * through plain non-suspending calls. Calls such as createUser, loginClient, getClient and dropout
 * are suspend functions and must run inside a coroutine. Users and centres are identified by
 * nullable strings (literalCid, literalCenter, literalUser), so each implementation decides how to
 * treat a null identifier.
 */
package com.calladex.shopperassistant.domain.service

import com.calladex.shopperassistant.domain.ShopperServiceException
import com.calladex.shopperassistant.domain.model.Client
import com.calladex.shopperassistant.domain.model.Genre
import com.calladex.shopperassistant.domain.model.LoginClientResult
import com.calladex.shopperassistant.domain.model.LoginResult
import com.calladex.shopperassistant.domain.model.Session
import java.io.IOException
import java.util.Date

/**
 * Almost every parameter below is nullable, so callers may pass null and each implementation must
 * define what happens then.
 */
interface AccountService {

    /**
     * Returns two flags as one Pair; saveContactMethods writes them as chat and phone, so any
     * change to their order must be made in both places.
     */
    fun getContactMethods(): Pair<Boolean, Boolean>

    /**
     * Read side of the flag set by setDisabledLogoutForPushNotifications.
     */
    fun isDisabledLogoutForPushNotifications(): Boolean

    /**
     * Write side of the flag read by isDisabledLogoutForPushNotifications.
     */
    fun setDisabledLogoutForPushNotifications(disable: Boolean)

    /**
     * Read side of the coupon flag written by setUserWithCoupons.
     */
    fun isUserWithCoupons(): Boolean

    /**
     * Write side of the coupon flag read by isUserWithCoupons.
     */
    fun setUserWithCoupons(withCoupons: Boolean)

    /**
     * No setter is paired with this flag; this single call is the only way the interface exposes
     * coupon session acceptance.
     */
    fun getAndSetCouponSessionAccepted(): Boolean

    /**
     * Like getAndSetCouponSessionAccepted, it has no separate setter, so session-started state is
     * reached only through this call.
     */
    fun getAndSetSessionStarted(): Boolean

    /**
     * Delivery and ordinary address fields have no default here and must be passed, even as null;
     * only the personal data, country and literalCompany may be omitted.
     */
    suspend fun createUser(
        name: String? = null,
        surname: String? = null,
        dni: String? = null,
        datebirth: Date? = null,
        genre: Genre? = null,
        email: String?,
        phone: String? = null,
        password: String?,
        deliveryAddress: String?,
        deliveryAddressNumber: String?,
        delieryPostalcode: String?,
        deliveryCity: String?,
        deliveryObservations: String?,
        deliveryProvince: String?,
        deliveryCountry: String?,
        center: String?,
        addressNotFoundSelected: Boolean?,
        address: String?,
        addressNumber: String?,
        observations: String?,
        city: String?,
        postalCode: String?,
        country: String? = null,
        literalCompany: String? = null
    )

    /**
     * Peticion de actualiza de direccion con el centro del usuario
     */
    suspend fun updateAddress(
        literalCid: String?,
        deliveryAddress: String?,
        deliveryAddressNumber: String?,
        deliveryPostalcode: String?,
        deliveryCity: String?,
        deliveryObservations: String?,
        selectedCenter: String?,
        addressNotFoundSelected: Boolean,
        address: String?,
        addressNumber: String?,
        postalcode: String?,
        city: String?,
        observations: String?
    )

    /**
     * Peticion de codigo para recuperar la contraseña
     */
    suspend fun forgotPassword(
        literalUser: String?,
        literalCenter: String?
    ): Boolean

    /**
     * Alta de usuario
     */
    suspend fun activateUser(
        dni: String? = null,
        email: String?,
        password: String?,
        cardNumber: String? = null,
        deliveryAddress: String?,
        deliveryAddressNumber: String?,
        deliveryPostalcode: String?,
        deliveryCity: String?,
        deliveryObservations: String?,
        deliveryProvince: String? = "",
        deliveryCountry: String? = "Espanya",
        center: String?,
        addressNotFoundSelected: Boolean?,
        address: String?,
        addressNumber: String?,
        observations: String?,
        city: String?,
        postalCode: String?,
        country: String? = null
    )

    /**
     * Obtiene el usuario logado
     */
    @Throws(ShopperServiceException::class, IOException::class)
    suspend fun getClient(literalCid: String): Client

    /**
     * Actualiza el usuario
     */
    @Throws(ShopperServiceException::class)
    suspend fun updateUser(
        literalCid: String?,
        name: String? = null,
        surname: String? = null,
        phone: String? = null,
        date: Date? = null,
        email: String? = null,
        address: String? = null,
        numStreet: String? = null,
        postaCode: String? = null,
        city: String? = null,
        lang: String? = null
    )

    /**
     * Baja de usuario
     */
    suspend fun dropout(
        literalUser: String?,
        literalCenter: String?
    ): Boolean

    /**
     * Update lang to user session
     */
    suspend fun updateLang(literalCid: String?)

    @Throws(ShopperServiceException::class)
    suspend fun changePassword(literalCid: String?, newPassword: String?)

    /**
     * Takes only literalCid and returns nothing, so a failure can only reach the caller as an
     * exception, such as the two declared here.
     */
    @Throws(ShopperServiceException::class, IOException::class)
    suspend fun forgotMembership(
        literalCid: String?
    )

    /**
     * Centre login takes only a user name and password, and it returns LoginResult, a different
     * type from the LoginClientResult returned by loginClient.
     */
    suspend fun loginCenter(
        userName: String?,
        password: String?
    ): LoginResult

    /**
     * Only literalCID and password are required; the other three default to null.
     */
    suspend fun loginClient(
        literalCID: String?,
        password: String?,
        literalCenter: String? = null,
        keepSessionInitiated: Boolean? = null,
        biometric: Boolean? = null
    ): LoginClientResult

    /**
     * Writes both contact preferences in one call, so one cannot be changed without also passing
     * the current value of the other.
     */
    fun saveContactMethods(chat: Boolean, phone: Boolean)

    /**
     * The result is nullable, so every caller must handle the case where no Session is returned.
     */
    fun getSession(): Session?

    fun logout()

    /**
     * Unlike logout, this reset suspends, so a caller chaining the two needs a coroutine for this
     * step.
     */
    suspend fun resetLocal()

    /**
     * A false result is a normal return, while service and I/O failures arrive as the declared
     * exceptions, so callers must handle both outcomes.
     */
    @Throws(ShopperServiceException::class, IOException::class)
    suspend fun checkPasswordValidation(
        literalCid: String?,
        password: String?
    ): Boolean

    /**
     * Read side of the tutorial flag written by setTutorialShown.
     */
    fun isTutorialShown(): Boolean

    /**
     * Write side of the flag read by isTutorialShown.
     */
    fun setTutorialShown(shown: Boolean)

}
