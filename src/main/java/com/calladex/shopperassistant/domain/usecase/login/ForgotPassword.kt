/*
 * Passes a forgotten-password request for the user and optional center to the account service and
 * returns null once the call finishes. Any exception propagates to the caller.
 */
package com.calladex.shopperassistant.domain.usecase.login

import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.usecase.UseCase

class ForgotPassword(
    private val accountService: AccountService
) : UseCase<ForgotPasswordParams, Void?> {

    override suspend fun execute(param: ForgotPasswordParams): Void? {
        accountService.forgotPassword(
            literalUser = param.user,
            literalCenter = param.literalCenter
        )
        return null
    }
}
