/*
 * Activates a member client account by passing the fields of RegisterMemberParam straight to
 * AccountService.activateUser and returning null.
 */
package com.calladex.shopperassistant.domain.usecase.login

import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.usecase.UseCase

class RegisterMemberClient(
    private val accountService: AccountService
) : UseCase<RegisterMemberParam, Void?> {
    /**
     * The first nine arguments are positional, so they must stay in the order of activateUser's
     * parameter list; the remaining ones are named.
     */
    override suspend fun execute(param: RegisterMemberParam): Void? {
        // The two parameters after deliveryObservations keep their defaults
        accountService.activateUser(
            param.dni, param.email, param.password, param.cardNumber,
            param.deliveryAddress, param.deliveryAddressNumber, param.deliveryPostalcode,
            param.deliveryCity, param.deliveryObservations,
            center = param.center, addressNotFoundSelected = param.addressNotFoundSelected,
            address = param.address, addressNumber = param.addressNumber, observations = param.observations,
            city = param.city, postalCode = param.postalCode, country = param.country
        )
        // Void cannot be instantiated, so null is the only value this result can carry.
        return null
    }
}
