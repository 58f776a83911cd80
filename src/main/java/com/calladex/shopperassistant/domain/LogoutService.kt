/*
 * Contract for a service that performs the logout action.
 */
package com.calladex.shopperassistant.domain

interface LogoutService {
    fun logout()
}
