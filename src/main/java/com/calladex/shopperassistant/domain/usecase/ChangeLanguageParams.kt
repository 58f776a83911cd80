/*
 * Carries the requested lang and the flag that skips the account update.
 */
package com.calladex.shopperassistant.domain.usecase

data class ChangeLanguageParams(
    val lang: String,
    val isUserCenter: Boolean
)
