/*
 * Defines the closed set of states the client profile screen can be in: loading, the loaded
 * profile, a center change, a saved profile, an error and logout. Because the class is sealed, a
 * when over these states can be exhaustive. Only ProfileClient and CenterChange carry data, and
 * the other states are singleton objects.
 */
package com.calladex.kirby.view.profile

import com.calladex.shopperassistant.domain.model.Center

sealed class UIClientProfile {
    object Loading : UIClientProfile()

    /**
     * Every text field is nullable, so missing values pass through as null, while deliveryAllowed
     * and centers always have a value. The delivery_ fields hold a delivery address kept apart
     * from the main address.
     */
    class ProfileClient(val name: String?,
                        val surname: String?,
                        val email: String?,
                        val phone: String?,
                        val dni: String?,
                        val genre: String?,
                        val birthday: String?,
                        val address: String?,
                        val numStreet: String?,
                        val deliveryAllowed: Boolean,
                        val postalCode: String?,
                        val city: String?,
                        val observations: String?,
                        val center: String?,
                        val centers: List<Center>,
                        val cardNumber: String?,
                        val delivery_address: String?,
                        val delivery_numStreet: String?,
                        val delivery_postalCode: String?,
                        val delivery_city: String?,
                        val delivery_observations: String?) : UIClientProfile()

    class CenterChange(val center: Center) : UIClientProfile()

    object ProfileSaved : UIClientProfile()

    object Error : UIClientProfile()

    object LoggedOut : UIClientProfile()

}
