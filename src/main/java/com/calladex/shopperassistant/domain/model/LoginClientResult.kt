/*
 * Login outcome with an activation flag, and a client that defaults to null when omitted.
 */
package com.calladex.shopperassistant.domain.model

data class LoginClientResult(
    val activated: Boolean,
    val client: Client? = null
)
