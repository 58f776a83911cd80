package com.calladex.kirby.testing

import com.calladex.shopperassistant.domain.usecase.login.LoginClient
import com.calladex.shopperassistant.domain.usecase.login.LoginClientParams
import com.calladex.shopperassistant.domain.model.LoginClientResult
import kotlinx.coroutines.runBlocking
import org.koin.core.context.KoinContextHandler

/**
 * Logs a client of the seed in through the app's own LoginClient use case (the one the login
 * screen runs), against the backend stand-in. Call before [KirbyApp.launch]; keepSession = true
 * as the login screen's "keep me signed in", so MainActivity keeps the session at start.
 */
fun KirbyApp.login(
    user: String = "12345678Z",
    password: String = "secret1",
    keepSession: Boolean = true,
    biometric: Boolean = false
): LoginClientResult = runBlocking {
    KoinContextHandler.get().get<LoginClient>()
        .execute(LoginClientParams(user, password, keepSessionInitiated = keepSession, biometric = biometric))
}
