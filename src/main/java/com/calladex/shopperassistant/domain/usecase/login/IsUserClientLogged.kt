/*
 * Reports whether a stored session still logs in as an activated client, by replaying its saved
 * literalCID and password through loginClient.
 */
package com.calladex.shopperassistant.domain.usecase.login

import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.usecase.UseCase

class IsUserClientLogged (
    val accountService: AccountService
): UseCase<Void?, Boolean> {
    override suspend fun execute(param: Void?): Boolean {
        return accountService.getSession()?.let {
            // A null session, or an empty literalCID or password, yields false without calling
            // loginClient.
            if (it.literalCID.isNullOrEmpty())
                return@let false
            if (it.password.isNullOrEmpty())
                return@let false
            accountService.loginClient(it.literalCID!!, it.password!!).activated
        } ?: false
    }
}
