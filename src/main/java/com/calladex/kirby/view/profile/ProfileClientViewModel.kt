/*
 * Loads the signed-in client's profile, saves edits to it and signs out, reporting each step
 * through one LiveData of UIClientProfile values. Each of the three operations is launched in
 * viewModelScope and first posts Loading, then a result state. The AccountService session is the
 * shared source: loading reads its fields, saving takes its literalCID as the account key, and
 * signing out hands off to the Logout use case. Loading also fetches the center list from
 * CenterService so the profile state carries it.
 */
package com.calladex.kirby.view.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CenterService
import com.calladex.shopperassistant.domain.usecase.login.Logout
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProfileClientViewModel(
    val accountService: AccountService,
    val centerService: CenterService,
    private val logout: Logout,
) : ViewModel() {

    /**
     * Written only with postValue, so background coroutines can update it; LiveData delivers only
     * the latest posted value, so an observer may miss Loading if the result is posted right after
     * it.
     */
    val state = MutableLiveData<UIClientProfile>()


    /**
     * Launched without a dispatcher, so it runs on viewModelScope's main dispatcher; any exception
     * from the session or center lookups ends in Error instead of escaping the coroutine.
     */
    fun getProfileCenter() {
        viewModelScope.launch {
            try {
                state.postValue(UIClientProfile.Loading)
                val session = accountService.getSession()
                // A null session goes to LoggedOut in the else branch below.
                if(session!=null) {
                    val cid = session.literalCID
                    // Both a non-empty literalCID and a non-empty password are required; either
                    // one null or empty counts as logged out.
                    if (cid.isNullOrEmpty()) {
                        state.postValue(UIClientProfile.LoggedOut)
                    } else {
                        val password = session.password
                        if (password.isNullOrEmpty()) {
                            state.postValue(UIClientProfile.LoggedOut)
                        } else {
                            val name= session.name
                            val surname=session.surname
                            val email = session.email
                            val phone = session.phone
                            val dni = session.dni
                            val genre = session.genre
                            val birthday = session.birthday
                            val address = session.address
                            val postalCode = session.addressNumber
                            // deliveryAllow is nullable, so null is treated as false.
                            val deliveryallowed = (session.deliveryAllow == true)
                            // These four fields fall back to an empty string on null, while the
                            // other fields pass through as nullable values.
                            val delLiteralcode = session.postalCode ?: ""
                            val city = session.city ?: ""
                            val observation = session.observations ?: ""
                            val literalCenter = session.literalCenter ?: ""

                            // Centers are fetched only once the session checks have passed, so
                            // logged-out users never trigger this call.
                            val centers = centerService.getCenters()
                            // Prefer a 13-digit card number, otherwise take the first one
                            val carnumber =
                                session.cardNumber?.firstOrNull { number -> number.length == 13 }
                                    ?: session.cardNumber?.firstOrNull()
                            val deliveryaddress = session.deliveryaddress
                            val deliveryAddressNumber = session.deliveryAddressNumber
                            val delivPostCode = session.deliverypostalCode
                            val delivCity = session.deliverycity
                            val delivPlaces = session.deliveryObservations

                            state.postValue(
                                UIClientProfile.ProfileClient(
                                    name,
                                    surname,
                                    email,
                                    phone,
                                    dni,
                                    genre,
                                    birthday,
                                    address,
                                    postalCode,
                                    deliveryallowed,
                                    delLiteralcode,
                                    city,
                                    observation,
                                    literalCenter,
                                    centers,
                                    carnumber,
                                    deliveryaddress,
                                    deliveryAddressNumber,
                                    delivPostCode,
                                    delivCity,

                                    delivPlaces
                                    )
                            )
                        }
                    }
                }
                else
                {
                    state.postValue(UIClientProfile.LoggedOut)
                }
            } catch (e: Exception) {
                state.postValue(UIClientProfile.Error)
            }
        }
    }

    fun onLogout() {
        // Runs on Dispatchers.IO; LoggedOut is posted only after execute returns.
        viewModelScope.launch(Dispatchers.IO) {
            state.postValue(UIClientProfile.Loading)
            logout.execute(null)
            state.postValue(UIClientProfile.LoggedOut)
        }
    }


    /**
     * Takes two address groups, the delivery_* fields and the plain address fields, and sends both
     * to the account service.
     */
    fun onChangeUserData(name: String,
                         surname: String,
                         phone: String,
                         date: Date,
                         email: String,
                         center:String?,
                         delivery_address: String,
                         delivery_numStreet: String?,
                         delivery_postaCode: String,
                         delivery_city:String,
                         delivery_observations: String?,
                         deliveryAllowed: Boolean,
                         address: String,
                         numStreet: String?,
                         postaCode: String,
                         city:String,
                         observations: String?
        ) {
        // Loading is posted before the try block, so only the update calls are covered by the
        // Error fallback.
        viewModelScope.launch (Dispatchers.IO){
            state.postValue(UIClientProfile.Loading)
            try {
                // The safe call gives null both when there is no session and when its literalCID
                // is null.
                val acc = accountService.getSession()?.literalCID

                if (acc != null) {
                    // updateUser runs before updateAddress, and both run in sequence; if
                    // updateUser throws, updateAddress is skipped and Error is posted.
                    accountService.updateUser(
                        acc,
                        name,
                        surname,
                        phone,
                        date,
                        email,
                        delivery_address,
                        delivery_numStreet,
                        delivery_postaCode,
                        delivery_city
                    )

                    accountService.updateAddress(
                        acc,
                        delivery_address,
                        delivery_numStreet,
                        delivery_postaCode,
                        delivery_city,
                        delivery_observations,
                        center,
                        deliveryAllowed.not(),
                        address,
                        numStreet,
                        postaCode,
                        city,
                        observations)

                }

                // Posted whenever no exception occurred, including when acc was null and neither
                // update ran.
                state.postValue(UIClientProfile.ProfileSaved)

            }catch (e:Exception){

                state.postValue(UIClientProfile.Error)
            }
        }
    }

}
