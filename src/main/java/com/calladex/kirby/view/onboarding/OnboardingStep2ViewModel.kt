/*
 * Runs the second onboarding step: it checks a password, registers a member or non-member client,
 * and loads the centers, each on its own coroutine in viewModelScope on the IO dispatcher. Every
 * operation first posts Loading to the shared state holder, then posts either one success state or
 * an Error built from the caught exception's error type. postValue is used because the work runs
 * off the main thread. All calls write to the same state, so calls that overlap can interleave
 * their Loading and result values.
 */
package com.calladex.kirby.view.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calladex.kirby.getEnsignCenters
import com.calladex.shopperassistant.domain.ShopperServiceException
import com.calladex.shopperassistant.domain.model.Genre
import com.calladex.shopperassistant.domain.model.getErrorType
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CenterService
import com.calladex.shopperassistant.domain.usecase.login.RegigsterNonMemberParam
import com.calladex.shopperassistant.domain.usecase.login.RegisterMemberClient
import com.calladex.shopperassistant.domain.usecase.login.RegisterMemberParam
import com.calladex.shopperassistant.domain.usecase.login.RegisterOrActivateNoMemberClient
import com.torvevel.common.view.util.SingleMutableLiveData
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The two registration use cases, the account service and the center service are injected, and
 * each one is used by exactly one of the public methods.
 */
class OnboardingStep2ViewModel(
    private val registerNoMemberClient: RegisterOrActivateNoMemberClient,
    private val registerMemberClient: RegisterMemberClient,
    private val accountService: AccountService,
    private val centerService: CenterService
) : ViewModel() {

    /**
     * This is the only output channel to the screen. Each launched call writes Loading here and
     * then a single terminal state, unless its coroutine is cancelled first.
     */
    val state: SingleMutableLiveData<UIOnboardingStep2> = SingleMutableLiveData()

    /**
     * A normal return from checkPasswordValidation is taken as a valid password, and any exception
     * it throws becomes an Error state.
     */
    fun checkPassword(literalCid: String, password: String) {
        viewModelScope.launch(Dispatchers.IO) {
            state.postValue(UIOnboardingStep2.Loading)
            try {
                accountService.checkPasswordValidation(literalCid, password)
                state.postValue(UIOnboardingStep2.PasswordValidationSuccessful)
            } catch (ex: Exception) {
                state.postValue(UIOnboardingStep2.Error(ex.getErrorType(), ex))
            }
        }
    }

    /**
     * Delivery fields always come from the address, numStreet, postalcode, city and observations
     * arguments. The flag only decides the billing fields: with billingAddressIsSameAsDelivery
     * true and address "Main", billingStreet "Oak", the param gets address "Main", and with false
     * it gets "Oak". When the flag is true, the billing arguments are ignored.
     */
    fun registerMemberClient(
        email: String,
        dni: String,
        password: String,
        cardNumber: String,
        numStreet: String,
        address: String,
        postalcode: String,
        city: String,
        observations: String,
        center: String,
        addressNotFoundSelected: Boolean,
        billingAddressIsSameAsDelivery: Boolean,
        billingStreet: String,
        billingNumber: String,
        billingObservations: String,
        billingCity: String,
        billingPostalCode: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            state.postValue(UIOnboardingStep2.Loading)
            try {
                // Country is always sent as null. Any exception from the use case, of whatever
                // type, ends in the generic Error state.
                registerMemberClient.execute(
                    RegisterMemberParam(
                        dni = dni,
                        email = email,
                        password = password,
                        cardNumber = cardNumber,
                        deliveryAddress = address,
                        deliveryAddressNumber = numStreet,
                        deliveryPostalcode = postalcode,
                        deliveryCity = city,
                        country = null,
                        deliveryObservations = observations,
                        center = center,
                        addressNotFoundSelected = addressNotFoundSelected,
                        address = if (billingAddressIsSameAsDelivery) address else billingStreet,
                        addressNumber = if (billingAddressIsSameAsDelivery) numStreet else billingNumber,
                        observations = if (billingAddressIsSameAsDelivery) observations else billingObservations,
                        postalCode = if (billingAddressIsSameAsDelivery) postalcode else billingPostalCode,
                        city = if (billingAddressIsSameAsDelivery) city else billingCity
                    )
                )
                // Registration counts as successful once execute returns without throwing.
                state.postValue(UIOnboardingStep2.MemberRegistered)
            } catch (ex: Exception) {
                state.postValue(UIOnboardingStep2.Error(ex.getErrorType(), ex))
            }
        }
    }

    /**
     * Works like member registration, but it adds nullable personal data and literalCompany,
     * leaves out the card number and always sends hasDelivery as false.
     */
    fun registerNonMemberClient(
        name: String?,
        surname: String?,
        dni: String,
        datebirth: Date?,
        genre: Genre?,
        email: String,
        phone: String?,
        password: String,
        numStreet: String,
        address: String,
        postalcode: String,
        city: String,
        observations: String,
        center: String,
        addressNotFoundSelected: Boolean,
        billingAddressIsSameAsDelivery: Boolean,
        billingStreet: String,
        billingNumber: String,
        billingObservations: String,
        billingCity: String,
        billingPostalCode: String,
        literalCompany: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            state.postValue(UIOnboardingStep2.Loading)
            try {
                // Billing fields follow the same rule as for members: with
                // billingAddressIsSameAsDelivery they repeat the delivery address.
                // country is always sent as null here.
                registerNoMemberClient.execute(
                    RegigsterNonMemberParam(
                        name = name,
                        surname = surname,
                        dni = dni,
                        datebirth = datebirth,
                        genre = genre,
                        email = email,
                        phone = phone,
                        password = password,
                        deliveryAddress = address,
                        delvieryAddressNumber = numStreet,
                        deliveryPostalcode = postalcode,
                        deliveryCity = city,
                        country = null,
                        deliveryObservations = observations,
                        center = center,
                        addressNotFoundSelected = addressNotFoundSelected,
                        address = if (billingAddressIsSameAsDelivery) address else billingStreet,
                        addressNumber = if (billingAddressIsSameAsDelivery) numStreet else billingNumber,
                        observations = if (billingAddressIsSameAsDelivery) observations else billingObservations,
                        postalCode = if (billingAddressIsSameAsDelivery) postalcode else billingPostalCode,
                        city = if (billingAddressIsSameAsDelivery) city else billingCity,
                        hasDelivery = false,
                        literalCompany = literalCompany
                    )
                )
                // Success posts the same MemberRegistered state as the member path, so the screen
                // cannot tell the two flows apart by this state alone.
                state.postValue(UIOnboardingStep2.MemberRegistered)
            } catch (ex: ShopperServiceException) {
                // The CID is already registered with a third party
                if (ex.code == "ExceptionConsumerLiteralCIDExistsThirdParty") {
                    // This branch is taken only on an exact match of the exception code string.
                    // Any other ShopperServiceException code falls through to the generic Error
                    // below.
                    state.postValue(
                        UIOnboardingStep2.MemberAlreadyRegistered(
                            ex.getErrorType(),
                            exception = ex
                        )
                    )
                } else {
                    state.postValue(UIOnboardingStep2.Error(ex.getErrorType(), ex))
                }
            } catch (ex: Exception) {
                // This clause must stay after the ShopperServiceException clause. If it came
                // first, it would catch the already-registered case and that case would never
                // reach MemberAlreadyRegistered.
                state.postValue(UIOnboardingStep2.Error(ex.getErrorType(), ex))
            }
        }
    }

    /**
     * Fetches centers with a null argument and passes the result through getEnsignCenters before
     * posting it as CentersLoaded.
     */
    fun onLoadCenters() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                state.postValue(UIOnboardingStep2.Loading)
                val centers = centerService.getCenters(null).getEnsignCenters()
                state.postValue(UIOnboardingStep2.CentersLoaded(centers))
            } catch (ex: Exception) {
                // This is the only method that also prints the stack trace before posting the
                // Error state.
                ex.printStackTrace()
                state.postValue(UIOnboardingStep2.Error(ex.getErrorType(), ex))
            }
        }
    }
}
