package com.calladex.kirby.testing

import com.calladex.shopperassistant.domain.model.LoginClientResult
import com.calladex.shopperassistant.domain.usecase.login.LoginClient
import com.calladex.shopperassistant.domain.usecase.login.LoginClientParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.koin.core.context.KoinContextHandler

/**
 * Logs a client of the seed in through the app's own LoginClient use case (the one the login
 * screen runs), against the backend stand-in. Call before [KirbyApp.launch]; keepSession = true
 * as the login screen's "keep me signed in", so MainActivity keeps the session at start.
 * Runs off the main thread while the main looper idles, as the app's own coroutines would.
 */
fun KirbyApp.login(
    user: String = "12345678Z",
    password: String = "secret1",
    keepSession: Boolean = true,
    biometric: Boolean = false
): LoginClientResult {
    val loginClient = KoinContextHandler.get().get<LoginClient>()
    val result = GlobalScope.async(Dispatchers.IO) {
        loginClient.execute(LoginClientParams(user, password, keepSessionInitiated = keepSession, biometric = biometric))
    }
    waitUntil("login") { result.isCompleted }
    return result.getCompleted()
}
