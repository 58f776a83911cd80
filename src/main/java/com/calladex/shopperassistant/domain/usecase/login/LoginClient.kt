/*
 * Logs in a client and, when the returned client is activated, caches the first matching center's
 * logo and ensign in storage and registers the user with chat. Centers are looked up by the
 * client's literalCenter, filtered by the shopperAssistant flag from the params. Any result
 * without an activated client is replaced by LoginClientResult(false), dropping the service's
 * details.
 */
package com.calladex.shopperassistant.domain.usecase.login

import com.calladex.shopperassistant.domain.model.LoginClientResult
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.ApplicationStorage
import com.calladex.shopperassistant.domain.service.CenterService
import com.calladex.shopperassistant.domain.service.ChatService
import com.calladex.shopperassistant.domain.usecase.UseCase

class LoginClient(
    val accountService: AccountService,
    val centerService: CenterService,
    val storage: ApplicationStorage,
    val chatService: ChatService
    ) : UseCase<LoginClientParams, LoginClientResult> {

    override suspend fun execute(param: LoginClientParams): LoginClientResult {

        val result = accountService.loginClient(
            literalCID = param.user,
            password = param.password,
            literalCenter = param.literalCenter,
            keepSessionInitiated = param.keepSessionInitiated,
            biometric = param.biometric
        )

        // A null client counts as not activated, so the !! below runs only once client is known to
        // be non-null.
        return if (result.client?.activated == true)  {
            val centers =
                centerService.getCenters(result.client!!.literalCenter, shopperAssistant = param.shopperAssistant)

            val center = centers.firstOrNull()
            storage.setValue(
                key = "centerImage",
                value = center?.logoImage ?: ""
            )

            // With no center, the ensign falls back to an empty string, like the logo.
            storage.setValue(
                key = "Ensign",
                value = center?.ensign?.toString() ?: ""
            )

            // Chat registration uses the login user name, unlike LoginCenter, which registers the
            // center literal.
            chatService.registerUser(param.user)

            result
        } else LoginClientResult(false)
    }
}
