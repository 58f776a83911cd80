/*
 * Logs in a center user and, only if that succeeds, stores the ensign of the first
 * shopper-assistant center matching the session's literalCenter, then registers that literalCenter
 * with chat. The login result is always returned unchanged, so the storage and chat steps are
 * skipped on failure or when the session or its literalCenter is null.
 */
package com.calladex.shopperassistant.domain.usecase.login

import com.calladex.shopperassistant.domain.model.LoginResult
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.ApplicationStorage
import com.calladex.shopperassistant.domain.service.CenterService
import com.calladex.shopperassistant.domain.service.ChatService
import com.calladex.shopperassistant.domain.usecase.UseCase

class LoginCenter (
    val accountService: AccountService,
    val centerService: CenterService,
    val storage: ApplicationStorage,
    val chatService: ChatService
) : UseCase<LoginParams, LoginResult> {

    override suspend fun execute(param: LoginParams): LoginResult {
        val result = accountService.loginCenter(param.user, param.password)
        if (result.success) {
            accountService.getSession()?.let { session ->
                session.literalCenter?.let { literalCenter ->
                    val centers = centerService.getCenters(literalCenter = literalCenter, shopperAssistant = true)
                    // With no matching center, the ensign falls back to an empty string.
                    storage.setValue(
                        key = "Ensign",
                        value = centers.firstOrNull()?.ensign?.toString() ?: ""
                    )

                    // Registration uses the center literal, not the login user name that
                    // LoginClient registers.
                    chatService.registerUser(literalCenter)
                }
            }
        }

        return result
    }
}
