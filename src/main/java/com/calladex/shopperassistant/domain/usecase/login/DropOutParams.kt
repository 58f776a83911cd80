/*
 * Input for DropOut. The center defaults to null when omitted.
 */
package com.calladex.shopperassistant.domain.usecase.login

data class DropOutParams(
    val user: String,
    val literalCenter: String? = null
)
