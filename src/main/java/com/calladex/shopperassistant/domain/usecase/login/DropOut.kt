/*
 * Forwards a drop-out request for the given user, with an optional center, to the account service
 * and returns null once the call completes. Errors from the service propagate.
 */
package com.calladex.shopperassistant.domain.usecase.login

import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.usecase.UseCase

class DropOut(
    private val accountService: AccountService
) : UseCase<DropOutParams, Void?> {

    override suspend fun execute(param: DropOutParams): Void? {
        accountService.dropout(
            literalUser = param.user,
            literalCenter = param.literalCenter
        )
        return null
    }
}
