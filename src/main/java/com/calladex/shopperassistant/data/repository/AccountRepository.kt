/*
 * Implements the account service on top of a remote shopper-assistant API and a secure key-value
 * store. Login, registration, activation and profile updates call the remote service. The accepted
 * values are then mirrored into a JSON-serialised Session kept under one storage key, which
 * getSession reads back for later edits in updateAddress, updateUser and changePassword. Failed
 * server calls become ShopperServiceException: the error body is parsed as ErrorResponse, and in
 * most paths its code is mapped through getLoginErrorType. Small flags are persisted as the
 * strings "true" or "false", while the per-session flags live only in memory, and client logins
 * are serialised through a shared companion Mutex.
 */
package com.calladex.shopperassistant.data.repository

import com.calladex.shopperassistant.data.repository.remote.ShopperAssistantService
import com.calladex.shopperassistant.data.repository.remote.common.AttributeMap
import com.calladex.shopperassistant.data.repository.remote.request.CardReminderRequest
import com.calladex.shopperassistant.data.repository.remote.request.CenterUserValRequest
import com.calladex.shopperassistant.data.repository.remote.request.CheckPasswordValidation
import com.calladex.shopperassistant.data.repository.remote.request.ClientRequest
import com.calladex.shopperassistant.data.repository.remote.request.ClientUserValRequest
import com.calladex.shopperassistant.data.repository.remote.request.DropOutRequest
import com.calladex.shopperassistant.data.repository.remote.request.PatchUserValRequest
import com.calladex.shopperassistant.data.repository.remote.request.RecoveryRequest
import com.calladex.shopperassistant.data.repository.remote.response.categories.ErrorResponse
import com.calladex.shopperassistant.data.utils.secureStorage.SecureStorage
import com.calladex.shopperassistant.domain.ShopperServiceException
import com.calladex.shopperassistant.domain.model.Client
import com.calladex.shopperassistant.domain.model.DefaultError
import com.calladex.shopperassistant.domain.model.EfcError
import com.calladex.shopperassistant.domain.model.Genre
import com.calladex.shopperassistant.domain.model.LoginClientResult
import com.calladex.shopperassistant.domain.model.LoginError
import com.calladex.shopperassistant.domain.model.LoginResult
import com.calladex.shopperassistant.domain.model.Session
import com.calladex.shopperassistant.domain.model.getErrorType
import com.calladex.shopperassistant.domain.model.string
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.DeviceReader
import com.calladex.shopperassistant.domain.service.LanguageManager
import com.calladex.shopperassistant.domain.service.sources.ClientLocalSource
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.sync.Mutex
import retrofit2.HttpException
import com.calladex.shopperassistant.data.repository.remote.response.client.ClientResponse
import com.calladex.shopperassistant.domain.model.fromGenreString

/**
 * Uses the remote service for every network call and SecureStorage for persisted state.
 * DeviceReader supplies the device and push-token fields sent with logins and registrations,
 * ClientLocalSource caches Client objects, and LanguageManager supplies the lang attribute.
 */
class AccountRepository(
        private val shopperAssistantService: ShopperAssistantService,
        private val storageUtil: SecureStorage,
        private val deviceReader: DeviceReader,
        private val localSource: ClientLocalSource,
        private val languageManager: LanguageManager
) : AccountService {

    /**
     * Kept only in memory, so it starts as false on every new instance; it is read and written
     * through the push-notification getter and setter below.
     */
    var disabledLogoutForPushNotification: Boolean = false
    /**
     * Set to true by the first getAndSetCouponSessionAccepted call and reset to false by
     * resetLocal.
     */
    var sessionCouponAccepted = false
    /**
     * Set to true by an activated loginClient or by the first getAndSetSessionStarted call;
     * cleared by resetLocal.
     */
    var sessionStarted = false

    /**
     * Storage key of the JSON-serialised Session; it is removed on logout and at the start of
     * loginCenter.
     */
    private val SESSION_KEY = "SESSION"
    /**
     * Keys for the two contact-method flags, each stored as the string form of a Boolean.
     */
    private val CHAT_KEY = "CHAT"
    private val PHONE_KEY = "PHONE"
    private val TUTORIAL_KEY = "TUTORIAL"
    private val USER_WITH_COUPONS_KEY = "USER_WITH_COUPONS_KEY"

    /**
     * Each flag is written as its string form, so true becomes "true", which is exactly the text
     * getContactMethods compares against.
     */
    override fun saveContactMethods(chat: Boolean, phone: Boolean) {
        storageUtil.write(CHAT_KEY, "$chat")
        storageUtil.write(PHONE_KEY, "$phone")
    }

    /**
     * A missing key or any text other than "true" reads as false, so before any save the result is
     * (false, false). The first element is chat and the second is phone.
     */
    override fun getContactMethods(): Pair<Boolean, Boolean> {
        val chat = storageUtil.read(CHAT_KEY) == "true"
        val phone = storageUtil.read(PHONE_KEY) == "true"
        return Pair(chat, phone)
    }

    /**
     * The session is not touched; only the server-side client identified by literalCid is patched.
     */
    override suspend fun updateLang(literalCid: String?) {
        val userValues = AttributeMap(
                lang = languageManager.getLocaleForServer()
        )
        // Only the lang attribute is patched. The nine leading positional nulls leave the other
        // request fields unset.
        shopperAssistantService.updateClient(literalCid, PatchUserValRequest(
                null, null, null, null, null, null, null, null, null, userValues
        ))
    }

    /**
     * Sends an address patch to the server, then copies the same values into the stored session.
     */
    override suspend fun updateAddress(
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
    ) {
        // province is always sent as an empty string. delivery_allow is the negation of
        // addressNotFoundSelected, so choosing "address not found" (true) sends delivery_allow =
        // false.
        val userValues = AttributeMap(
                address = address,
                address_number = addressNumber,
                address_observations = observations,
                province = "",
                postalCode = postalcode,
                city = city,
                delivery_address = deliveryAddress,
                delivery_address_number = deliveryAddressNumber,
                delivery_address_observations = deliveryObservations,
                delivery_city = deliveryCity,
                delivery_postal_code = deliveryPostalcode,
                delivery_allow = !addressNotFoundSelected,
                center = selectedCenter
        )
        // Only attributeMap is set on this patch. If the call throws, the code below never runs
        // and the stored session keeps its old values.
        shopperAssistantService.updateClient(literalCid, PatchUserValRequest(
                attributeMap = userValues
        ))

        // Null arguments keep the previous session values. deliveryAllow and literalCenter are
        // always overwritten.
        val session = getSession()
        // When no session is stored, getSession returns null, and newSession is null as well.
        val newSession = session?.copy(
                address = address ?: session.address,
                addressNumber = addressNumber ?: session.addressNumber,
                city = city ?: session.city,
                postalCode = postalcode ?: session.postalCode,
                deliveryaddress = deliveryAddress ?: session.deliveryaddress,
                deliveryAddressNumber = deliveryAddressNumber ?: session.deliveryAddressNumber,
                deliverypostalCode = deliveryPostalcode ?: session.deliverypostalCode,
                deliverycity = deliveryCity ?: session.deliverycity,
                deliveryObservations = deliveryObservations ?: session.deliveryObservations,
                deliveryAllow = userValues.delivery_allow,
                observations = observations ?: session.observations,
                literalCenter = selectedCenter
        )
        // When newSession is null, Gson writes the JSON text for null, which getSession later
        // parses back as null.
        storageUtil.write(SESSION_KEY, Gson().toJson(newSession))
    }

    /**
     * Validates center-user credentials together with device details, and on success stores a
     * minimal session. Any earlier session is cleared first, so a failed login leaves no session
     * behind.
     */
    override suspend fun loginCenter(userName: String?, password: String?): LoginResult {
        try {
            // Removed before the network call, so every path through this method, errors included,
            // starts with no stored session.
            storageUtil.remove(SESSION_KEY)
            val manufacturer = deviceReader.getManufacturer()
            val modelDevice = deviceReader.getModelDevice()
            val platform = deviceReader.getPlatform()
            val appVersion = deviceReader.getAppVersion()
            val token = deviceReader.getPushToken()
            val versionOS = deviceReader.getVersionOS()
            // The request is built with positional arguments, so their order must match
            // CenterUserValRequest's constructor.
            val response = shopperAssistantService.centerUsersValidation(
                    body = CenterUserValRequest(
                            userName,
                            password,
                            manufacturer,
                            modelDevice,
                            platform,
                            token,
                            appVersion,
                            versionOS
                    )
            )
            // The response code is checked before the state, so a not-found code wins whatever
            // state the response carries.
            if (response.code == "ExceptionCenterUserLiteralCenterUserNotFound") {
                return LoginResult(
                        false,
                        EfcError.Login(LoginError.USER_NOT_EXIST)
                )
            } else if (response.state == "Alta") {
                // The center session holds only the password and the center, center-user and
                // company literals. A null literalCenter is stored as "" and delivery is disabled.
                val session = Session(
                        password = password,
                        deliveryAllow = false,
                        literalCenter = response.literalCenter ?: "",
                        literalCenterUser = response.literalCenterUser,
                        literalCompany = response.literalCompany
                )
                storageUtil.write(SESSION_KEY, Gson().toJson(session))
                val contactMethod = true
                // Both the chat and phone contact methods are turned on after every successful
                // center login.
                saveContactMethods(contactMethod, contactMethod)
                return LoginResult(true)
            }
            return LoginResult(
                    false,
                    EfcError.Login(LoginError.USER_NOT_ACTIVATED)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // Every HTTP failure becomes USER_NOT_EXIST, whatever code the server sent; the parsed
            // code and message travel with the exception. All other exceptions, such as IO
            // failures, are rethrown unchanged.
            when (e) {
                is HttpException -> {
                    val response = e.response()
                    val body = response?.errorBody()?.string()
                    // runCatching turns a null or malformed error body into a null error, so code
                    // and message become null instead of a parse exception hiding the HTTP
                    // failure.
                    val error = runCatching { Gson().fromJson(body, ErrorResponse::class.java) }.getOrNull()
                    throw ShopperServiceException(
                            EfcError.Login(LoginError.USER_NOT_EXIST),
                            error?.code,
                            error?.message,
                            e
                    )
                }
                else -> {
                    throw e
                }
            }
        }
    }

    /**
     * Validates client credentials and, when the returned client is activated, stores a full
     * session and registers the current device. Calls run one at a time through the companion
     * mutex.
     */
    @Synchronized
    override suspend fun loginClient(
            userName: String?,
            password: String?,
            literalCenter: String?,
            keepSessionInititated: Boolean?,
            biometric: Boolean?
    ): LoginClientResult {
        // Locked before the try, so the unlock in finally only runs once the lock is actually
        // held.
        mutex.lock()
        try {
            // The current server locale is sent with the credentials.
            val userValues = AttributeMap(
                    lang = languageManager.getLocaleForServer()
            )
            val manufacturer = deviceReader.getManufacturer()
            val modelDevice = deviceReader.getModelDevice()
            val platform = deviceReader.getPlatform()
            val appVersion = deviceReader.getAppVersion()
            val token = deviceReader.getPushToken()
            val versionOS = deviceReader.getVersionOS()
            val response = shopperAssistantService.clientUsersValidation(
                    body = ClientUserValRequest(
                            literalCID = userName,
                            password = password,
                            literalCenter = literalCenter,
                            mobManufacturer = manufacturer,
                            mobModel = modelDevice,
                            mobPlatform = platform,
                            mobToken = token,
                            mobVersionApp = appVersion,
                            mobVersionOS = versionOS,
                            attributeMap = userValues
                    )
            )
            // This service call returns a Response wrapper, so an HTTP error shows up as a
            // non-successful response here rather than as an HttpException.
            if (response.isSuccessful) {
                val response = response.body()
                val responseClient = response?.toClient()
                // The session branch needs a non-null body and activated == true. In every other
                // case nothing is stored, but a result is still returned below.
                if (responseClient?.activated == true && response != null) {
                    // A center chosen by the caller overrides the server's value, and this changed
                    // client is also the one placed in the returned result.
                    if (literalCenter != null) {
                        responseClient.literalCenter = literalCenter
                    }
                    // Client fields are mapped onto session names: province becomes state, others
                    // becomes observations and surname1 becomes surname. cardNumber takes the
                    // whole cardNumberList from the response rather than the single card held on
                    // the client.
                    val session = Session(
                            literalCID = response.literalCID,
                            literalCenter = responseClient.literalCenter,
                            email = responseClient.email,
                            name = responseClient.name,
                            surname = responseClient.surname1,
                            dni = responseClient.dni,
                            password = password,
                            phone = responseClient.phone,
                            address = responseClient.address,
                            addressNumber = responseClient.addressNumber,
                            postalCode = responseClient.postalCode,
                            city = responseClient.city,
                            state = responseClient.province,
                            country = responseClient.country,
                            observations = responseClient.others,
                            deliveryAllow = responseClient.deliveryAllow,
                            deliveryaddress = responseClient.deliveryaddress,
                            deliveryAddressNumber = responseClient.deliverynumaddress,
                            deliverycity = responseClient.deliverycity,
                            deliverypostalCode = responseClient.deliverypostalCode,
                            deliverystate = responseClient.deliveryprovince,
                            deliveryObservations = responseClient.deliveryothers,
                            birthday = responseClient.birthday,
                            cardNumber = response.cardNumberList,
                            literalCompany = response.literalCompany,
                            keepSessionInitiated = keepSessionInititated,
                            biometric = biometric
                    )
                    // Device details are read again for the follow-up patch that records this
                    // device on the client.
                    val manufacturer = deviceReader.getManufacturer()
                    val modelDevice = deviceReader.getModelDevice()
                    val platform = deviceReader.getPlatform()
                    val appVersion = deviceReader.getAppVersion()
                    val token = deviceReader.getPushToken()
                    val versionOS = deviceReader.getVersionOS()
                    val patch = PatchUserValRequest(
                            mobManufacturer = manufacturer,
                            mobModel = modelDevice,
                            mobPlatform = platform,
                            mobToken = token,
                            mobVersionApp = appVersion,
                            mobVersionOS = versionOS
                    )
                    // The device patch runs before anything is persisted. If it throws,
                    // sessionStarted, the contact methods and the session all stay unchanged.
                    shopperAssistantService.updateClient(literalCid = response.literalCID, body = patch)
                    sessionStarted = true

                    val contactMethod = true
                    saveContactMethods(contactMethod, contactMethod)
                    // The session is written last, only after the device patch has succeeded.
                    storageUtil.write(SESSION_KEY, Gson().toJson(session))
                }
                // Also returned for clients that are not activated. activated falls back to false
                // when the body or the client is null.
                return LoginClientResult(
                        activated = responseClient?.activated ?: false,
                        client = responseClient
                )
            } else {
                // The server error code picks the app error; for example,
                // ExceptionLoginLiteralCIDState becomes USER_REGISTERED_NOT_ACTIVATED.
                val body = response.errorBody()?.string()
                val error = runCatching { Gson().fromJson(body, ErrorResponse::class.java) }.getOrNull()
                val code = getLoginErrorType(error?.code)
                throw ShopperServiceException(code, error?.code, error?.message)
            }
        } catch (e: Exception) {
            // Every failure, including the ShopperServiceException thrown just above, is logged
            // and then rethrown unchanged.
            e.printStackTrace()
            throw e
        } finally {
            // Runs on a normal return and on an exception alike, so the next login is never left
            // waiting.
            mutex.unlock()
        }
    }

    /**
     * True only when the stored text is exactly "true"; a missing key reads as false.
     */
    override fun isTutorialShown() = storageUtil.read(TUTORIAL_KEY) == "true"

    override fun setTutorialShown(shown: Boolean) = storageUtil.write(TUTORIAL_KEY, "$shown")

    /**
     * Uses the same "true" string convention as the tutorial flag.
     */
    override fun isUserWithCoupons() = storageUtil.read(USER_WITH_COUPONS_KEY) == "true"

    override fun setUserWithCoupons(withCoupons: Boolean) = storageUtil.write(USER_WITH_COUPONS_KEY, "$withCoupons")

    /**
     * Read from the in-memory field, not from storage, so the value does not outlive this
     * repository instance.
     */
    override fun isDisabledLogoutForPushNotifications() = disabledLogoutForPushNotification

    override fun setDisabledLogoutForPushNotifications(disable: Boolean) {
        disabledLogoutForPushNotification = disable
    }

    /**
     * Clears the stored session and the local client cache. The contact-method, tutorial and
     * coupon flags and the in-memory session flags are left as they are.
     */
    override fun logout() {
        storageUtil.remove(SESSION_KEY)
        localSource.reset()
    }

    /**
     * Parses the stored session JSON. Malformed JSON is logged and gives null instead of throwing;
     * any other exception type propagates.
     */
    @Synchronized
    override fun getSession(): Session? = try {
        val text = storageUtil.read(SESSION_KEY)
        Gson().fromJson(text, Session::class.java)
    } catch (e: JsonSyntaxException) {
        e.printStackTrace()
        null
    }

    /**
     * Requests password recovery with a fixed template name. It returns true on success and
     * otherwise throws the mapped ShopperServiceException, so false is never returned.
     */
    override suspend fun forgotPassword(email: String?, literalCenter: String?): Boolean {
        val response = shopperAssistantService.clientRecovery(
                body = RecoveryRequest(
                        email, literalCenter, "default_recovery"
                )
        )
        if (response.isSuccessful) {
            return true
        } else {
            val body = response.errorBody()?.string()
            val error = runCatching { Gson().fromJson(body, ErrorResponse::class.java) }.getOrNull()
            val code = getLoginErrorType(error?.code)
            throw ShopperServiceException(code, error?.code, error?.message)
        }
    }

    /**
     * Follows the same pattern as forgotPassword with the dropout template: it either returns true
     * or throws ShopperServiceException.
     */
    override suspend fun dropout(email: String?, literalCenter: String?): Boolean {
        val response = shopperAssistantService.clientDropOut(
                body = DropOutRequest(
                        email, literalCenter, "default_dropout"
                )
        )
        if (response.isSuccessful) {
            return true
        } else {
            val body = response.errorBody()?.string()
            val error = runCatching { Gson().fromJson(body, ErrorResponse::class.java) }.getOrNull()
            val code = getLoginErrorType(error?.code)
            throw ShopperServiceException(code, error?.code, error?.message)
        }
    }

    /**
     * Clears the client cache and both in-memory session flags but, unlike logout, keeps the
     * stored session.
     */
    override suspend fun resetLocal() {
        localSource.reset()
        sessionCouponAccepted = false
        sessionStarted = false
    }

    /**
     * HTTP errors become SERVER_ERROR whatever code the server sends. Other exceptions, such as IO
     * failures, propagate unchanged.
     */
    @Throws(ShopperServiceException::class, IOException::class)
    override suspend fun forgotMembership(literalCid: String?) {
        try {
            shopperAssistantService.forgotMembership(CardReminderRequest(
                    literalCID = literalCid
            ))
        } catch (e: HttpException) {
            val response = e.response()
            val body = response?.errorBody()?.string()
            val error = runCatching { Gson().fromJson(body, ErrorResponse::class.java) }.getOrNull()
            throw ShopperServiceException(
                    EfcError.Default(DefaultError.SERVER_ERROR),
                    error?.code,
                    error?.message,
                    e
            )
        }
    }

    /**
     * Looks in the cache first: a client found in localSource is returned with no network call.
     * Otherwise the remote client is converted with toClient and cached before being returned.
     */
    @Throws(ShopperServiceException::class, IOException::class)
    override suspend fun getClient(literalCid: String): Client {
        try {
            var client = localSource.getClient(literalCid)
            if (client != null) {
                return client
            }
            val response = shopperAssistantService.getClient(literalCid)
            client = response.toClient()
            // Once cached, later calls for the same id skip the network until localSource.reset
            // runs through logout or resetLocal.
            localSource.setClient(client)
            return client
        } catch (e: HttpException) {
            val response = e.response()
            val body = response?.errorBody()?.string()
            val error = runCatching { Gson().fromJson(body, ErrorResponse::class.java) }.getOrNull()
            throw ShopperServiceException(
                    EfcError.Default(DefaultError.SERVER_ERROR),
                    error?.code,
                    error?.message,
                    e
            )
        }
    }

    /**
     * Registers a new client with the remote service, using dni as the client id. Nothing is
     * written to the session; success returns normally and a failed response throws.
     */
    override suspend fun createUser(
            name: String?,
            surname: String?,
            dni: String?,
            datebirth: Date?,
            genre: Genre?,
            email: String?,
            phone: String?,
            password: String?,
            deliveryAddress: String?,
            deliveryAddressNumber: String?,
            delieryPostalcode: String?,
            deliveryCity: String?,
            deliveryObservations: String?,
            delivery_province: String?,
            delivery_country: String?,
            center: String?,
            addressNotFoundSelected: Boolean?,
            address: String?,
            addressNumber: String?,
            observations: String?,
            city: String?,
            postalCode: String?,
            country: String?,
            literalCompany: String?
    ) {
        // With no push token no request is sent and, as in activateUser, the call throws.
        val token = deviceReader.getPushToken()
                ?: throw Exception("Calling deviceReader.getPushToken() on AccountRepository::createUser, token in null")
        // country defaults to "Espanya" when null, and province is always empty. delivery_allow
        // stays null when addressNotFoundSelected is null and is otherwise its negation, so true
        // gives false.
        val attr = AttributeMap(
                lang = languageManager.getLocaleForServer(),
                dni = dni,
                name = name,
                surname = surname,
                address = address,
                address_number = addressNumber,
                address_observations = observations,
                city = city,
                country = country ?: "Espanya",
                province = "",
                postalCode = postalCode,
                phone = phone,
                sex = if (genre != null) genre.string() else null,
                delivery_country = delivery_country,
                delivery_province = delivery_province,
                delivery_city = deliveryCity,
                delivery_postal_code = delieryPostalcode,
                delivery_address = deliveryAddress,
                delivery_address_number = deliveryAddressNumber,
                delivery_address_observations = deliveryObservations,
                delivery_allow = if (addressNotFoundSelected == null) null else !addressNotFoundSelected,
                birthday = try {
                    // Formats the date as day/month/year, so 5 March 1990 gives 05/03/1990. Any
                    // failure, such as a null date, leaves birthday null instead of aborting the
                    // registration.
                    SimpleDateFormat("dd/MM/yyyy").format(datebirth)
                } catch (e: Exception) {
                    null
                },
                center = center,
                acept_var1 = true
        )
        val manufacturer = deviceReader.getManufacturer()
        val modelDevice = deviceReader.getModelDevice()
        val platform = deviceReader.getPlatform()
        val appVersion = deviceReader.getAppVersion()
        val versionOS = deviceReader.getVersionOS()
        // literalCompany is required: a null value throws NullPointerException while the arguments
        // are evaluated, so no request is sent.
        val response = shopperAssistantService.createClient(
                body = ClientRequest(
                        attributeMap = attr,
                        email = email,
                        literalCID = dni,
                        literalTemplate = "default",
                        mobManufacturer = manufacturer,
                        mobModel = modelDevice,
                        mobPlatform = platform,
                        mobToken = token,
                        mobVersionApp = appVersion,
                        mobVersionOS = versionOS,
                        password = password
                ),
                literalCompany = literalCompany!!
        )
        // The success branch is empty; the method reports only failure, by throwing.
        if (response.isSuccessful) {
        } else {
            val body = response.errorBody()?.string()
            val error = runCatching { Gson().fromJson(body, ErrorResponse::class.java) }.getOrNull()
            val code = getLoginErrorType(error?.code)
            throw ShopperServiceException(code, error?.code, error?.message)
        }
    }

    /**
     * Maps server error codes to app errors. Two different codes both give USER_NOT_EXIST, while
     * ExceptionInternalError, a null code and any unknown code all give UNKNOWN_ERROR.
     */
    private fun getLoginErrorType(body: String?): EfcError {
        return when (body) {
            "ExceptionInternalError" ->
                EfcError.Default(DefaultError.UNKNOWN_ERROR)
            "ExceptionConsumerLiteralCIDExistsThirdParty" ->
                EfcError.Login(LoginError.USER_ALREADY_EXISTS_AS_MEMBER)
            "ExceptionConsumerLiteralCIDExists" ->
                EfcError.Login(LoginError.USER_ALREADY_EXISTS)
            "ExceptionConsumerLiteralCIDNotFound" ->
                EfcError.Login(LoginError.USER_NOT_EXIST)
            "ExceptionConsumerEmailExists" ->
                EfcError.Login(LoginError.USER_EMAIL_ALREADY_EXISTS)
            "ExceptionLoginLiteralCIDState" ->
                EfcError.Login(LoginError.USER_REGISTERED_NOT_ACTIVATED)
            "ExceptionLoginLiteralCIDNotFound" ->
                EfcError.Login(LoginError.USER_NOT_EXIST)
            else -> {
                EfcError.Default(DefaultError.UNKNOWN_ERROR)
            }
        }
    }

    /**
     * Patches the profile fields and email on the server, then mirrors them into the stored
     * session. Any failure, whether in the patch, the session read or the write, is wrapped in
     * ShopperServiceException with the type chosen by getErrorType.
     */
    @Throws(ShopperServiceException::class)
    override suspend fun updateUser(
            literalCid: String?,
            name: String?,
            surname: String?,
            phone: String?,
            date: Date?,
            email: String?,
            address: String?,
            numStreet: String?,
            postaCode: String?,
            city: String?,
            lang: String?
    ) {
        try {
            // A null date makes format throw, so birthDate becomes null and the session keeps its
            // old birthday.
            val birthDate = try {
                SimpleDateFormat("dd/MM/yyyy").format(date)
            } catch (e: Exception) {
                null
            }

            // lang falls back to the server locale when the caller passes none.
            val userValues = AttributeMap(
                    lang = lang ?: languageManager.getLocaleForServer(),
                    name = name,
                    surname = surname,
                    address = address,
                    address_number = numStreet,
                    city = city,
                    postalCode = postaCode,
                    phone = phone,
                    birthday = birthDate
            )
            shopperAssistantService.updateClient(
                    literalCid = literalCid, body = PatchUserValRequest(
                    email = email,
                    attributeMap = userValues
            ))
            // Null arguments keep the session's previous values, so only the fields the caller
            // supplied change locally.
            val session = getSession()
            val newSession = session?.copy(
                    name = name ?: session.name,
                    surname = surname ?: session.surname,
                    phone = phone ?: session.phone,
                    birthday = birthDate ?: session.birthday,
                    address = address ?: session.address,
                    addressNumber = numStreet ?: session.addressNumber,
                    postalCode = postaCode ?: session.postalCode,
                    city = city ?: session.city,
                    email = email ?: session.email
            )
            storageUtil.write(SESSION_KEY, Gson().toJson(newSession))
        } catch (e: Exception) {
            throw ShopperServiceException(
                    getErrorType(e),
                    null,
                    null,
                    e
            )
        }
    }

    /**
     * Returns the previous value and sets the flag to true. The first call after creation or
     * resetLocal returns false, and every later call returns true.
     */
    override fun getAndSetCouponSessionAccepted(): Boolean {
        if (sessionCouponAccepted) return true
        sessionCouponAccepted = !sessionCouponAccepted
        return false
    }

    /**
     * Uses the same get-and-set pattern as the coupon flag. An activated loginClient already sets
     * the flag, so the next call returns true.
     */
    override fun getAndSetSessionStarted(): Boolean {
        if (sessionStarted) return true
        sessionStarted = !sessionStarted
        return false
    }

    /**
     * Patches the password on the server, then stores it in the session so later reads see the new
     * value. Failures are wrapped in ShopperServiceException using getErrorType.
     */
    @Throws(ShopperServiceException::class)
    override suspend fun changePassword(literalCid: String?, newPassword: String?) {
        try {
            shopperAssistantService.updateClient(
                    literalCid = literalCid, body = PatchUserValRequest(
                    password = newPassword
            ))
            val session = getSession()
            // Unlike the other session updates, there is no null fallback here, so a null
            // newPassword clears the stored password.
            val newSession = session?.copy(
                    password = newPassword
            )
            storageUtil.write(SESSION_KEY, Gson().toJson(newSession))
        } catch (e: Exception) {
            throw ShopperServiceException(
                    getErrorType(e),
                    null,
                    null,
                    e
            )
        }
    }

    /**
     * Activates an existing client by dni, with an optional card number. It sends address data as
     * createUser does, but without name, surname, phone, sex or birthday.
     */
    override suspend fun activateUser(
            dni: String?,
            email: String?,
            password: String?,
            cardNumber: String?,
            deliveryAddress: String?,
            deliveryAddressNumber: String?,
            deliveryPostalcode: String?,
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
            country: String?
    ) {
        // With no push token the method throws before any device read or request.
        val token = deviceReader.getPushToken()
                ?: throw Exception("Calling deviceReader.getPushToken() on AccountRepository::activateUser, token in null")

        val manufacturer = deviceReader.getManufacturer()
        val modelDevice = deviceReader.getModelDevice()
        val platform = deviceReader.getPlatform()
        val appVersion = deviceReader.getAppVersion()
        val versionOs = deviceReader.getVersionOS()

        // Uses the same defaults as createUser: country "Espanya" when null, an empty province,
        // and delivery_allow that is null or the negation of addressNotFoundSelected.
        val attr = AttributeMap(
                lang = languageManager.getLocaleForServer(),
                dni = dni,
                address = address,
                address_number = addressNumber,
                address_observations = observations,
                city = city,
                country = country ?: "Espanya",
                province = "",
                delivery_country = deliveryCountry,
                delivery_province = deliveryProvince,
                delivery_city = deliveryCity,
                delivery_postal_code = deliveryPostalcode,
                delivery_address = deliveryAddress,
                delivery_address_number = deliveryAddressNumber,
                delivery_address_observations = deliveryObservations,
                delivery_allow = if (addressNotFoundSelected != null) !addressNotFoundSelected else null,
                postalCode = postalCode,
                center = center,
                acept_var1 = true
        )

        // Unlike createClient, this call is not given a company literal.
        val response = shopperAssistantService.clientActivation(
                body = ClientRequest(
                        attributeMap = attr,
                        email = email,
                        literalTemplate = "default",
                        literalCID = dni,
                        password = password,
                        cardNumber = cardNumber,
                        mobManufacturer = manufacturer,
                        mobModel = modelDevice,
                        mobPlatform = platform,
                        mobToken = token,
                        mobVersionApp = appVersion,
                        mobVersionOS = versionOs
                )
        )
        // Success just returns. A failure throws with the code mapped by getLoginErrorType and,
        // unlike the HttpException paths, carries no cause.
        if (response.isSuccessful) {
        } else {
            val body = response.errorBody()?.string()
            val error = runCatching { Gson().fromJson(body, ErrorResponse::class.java) }.getOrNull()
            val code = getLoginErrorType(error?.code)
            throw ShopperServiceException(
                    code,
                    error?.code,
                    error?.message
            )
        }
    }

    /**
     * Returns true when the server accepts the password. A rejected password throws
     * ShopperServiceException rather than returning false.
     */
    @Throws(ShopperServiceException::class, IOException::class)
    override suspend fun checkPasswordValidation(literalCid: String?, password: String?): Boolean {
        val response = shopperAssistantService.checkPasswordValidation(
                CheckPasswordValidation(
                        literalCID = literalCid,
                        password = password
                )
        )

        return if (response.isSuccessful) {
            true
        } else {
            val body = response.errorBody()?.string()
            val error = runCatching { Gson().fromJson(body, ErrorResponse::class.java) }.getOrNull()
            val code = getLoginErrorType(error?.code)
            throw ShopperServiceException(code, error?.code, error?.message)
        }
    }

    /**
     * Lives in the companion object, so every AccountRepository instance locks the same Mutex.
     */
    companion object {
        // Shared lock that serialises client logins
        @JvmStatic
        var mutex = Mutex()
    }
}

/**
 * Only the first card number is kept; a null or empty cardNumberList gives a null
 * cardNumber. Both phone and phone1 come from attributeMap.phone, and the delivery
 * fields are copied from their own delivery_* attributes rather than the main address.
 */
fun ClientResponse.toClient(): Client = Client(
    literalCid = this.literalCID,
    literalCenter = this.attributeMap.center,
    cardNumber = this.cardNumberList?.firstOrNull(),
    email = this.email,
    dni = attributeMap.dni,
    name = this.attributeMap.name,
    surname1 = this.attributeMap.surname,
    birthday = this.attributeMap.birthday,
    phone = this.attributeMap.phone,
    sex = fromGenreString(this.attributeMap.sex),
    phone1 = this.attributeMap.phone,
    address = this.attributeMap.address,
    addressNumber = this.attributeMap.address_number,
    city = this.attributeMap.city,
    postalCode = this.attributeMap.postalCode,
    province = this.attributeMap.province,
    country = this.attributeMap.country,
    others = this.attributeMap.address_observations,
    deliveryAllow = this.attributeMap.delivery_allow,
    deliveryaddress = this.attributeMap.delivery_address,
    deliverynumaddress = this.attributeMap.delivery_address_number,
    deliverycity = this.attributeMap.delivery_city,
    deliverypostalCode = this.attributeMap.delivery_postal_code,
    deliveryprovince = this.attributeMap.delivery_province,
    deliverycountry = this.attributeMap.delivery_country,
    deliveryothers = this.attributeMap.delivery_address_observations,
    activated = this.isActivated()
)
