/*
 * Seven login and registration failure codes, which EfcError.Login carries as its error value.
 */
package com.calladex.shopperassistant.domain.model

enum class LoginError {
    PASSWORD_ERROR,
    USER_NOT_ACTIVATED,
    USER_NOT_EXIST,
    USER_ALREADY_EXISTS,
    USER_EMAIL_ALREADY_EXISTS,
    USER_ALREADY_EXISTS_AS_MEMBER,
    USER_REGISTERED_NOT_ACTIVATED
}
