/*
 * Checks whether the stored session can log in to the center by replaying its saved center user
 * and password through loginCenter.
 */
package com.calladex.shopperassistant.domain.usecase.login

import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.usecase.UseCase

class IsUserCenterLogged(
    val accountService: AccountService
) : UseCase<Void?, Boolean> {

    override suspend fun execute(param: Void?): Boolean {
        // A missing session, an empty center user or an empty password returns false without a
        // login attempt.
        val session = accountService.getSession() ?: return false
        val literalCenterUser = session.literalCenterUser
        if (literalCenterUser.isNullOrEmpty()) return false
        val password = session.password
        if (password.isNullOrEmpty()) return false
        return accountService.loginCenter(literalCenterUser, password).success
    }
}
