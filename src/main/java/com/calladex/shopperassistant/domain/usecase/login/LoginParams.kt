/*
 * User name and password for LoginCenter, passed straight to accountService.loginCenter.
 */
package com.calladex.shopperassistant.domain.usecase.login

data class LoginParams (
    val user: String,
    val password: String
)
