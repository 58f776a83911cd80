package com.calladex.kirby.testing

import com.calladex.shopperassistant.domain.model.LoginClientResult

/** Kept for tests that import it; the member [KirbyApp.login] does the work. */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun KirbyApp.login(
    user: String = "12345678Z",
    password: String = "secret1",
    keepSession: Boolean = true,
    biometric: Boolean = false
): LoginClientResult = login(user, password, keepSession, biometric)
