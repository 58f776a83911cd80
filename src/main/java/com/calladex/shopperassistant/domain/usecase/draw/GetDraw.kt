/*
 * Looks up one draw by its key, but only when a session with a center is present.
 */
package com.calladex.shopperassistant.domain.usecase.draw

import com.calladex.shopperassistant.domain.model.Draw
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.DrawService
import com.calladex.shopperassistant.domain.usecase.UseCase

class GetDraw(
    val accountService: AccountService,
    val drawService: DrawService
) : UseCase<String?, Draw> {

    override suspend fun execute(param: String?): Draw {
        val session = accountService.getSession()
        val literalCenter = session?.literalCenter
        val literalDraw = param

        // A missing key and a missing session center raise the same generic exception. The center
        // is checked but not passed to getDraw.
        if (literalDraw == null || literalCenter == null) {
            throw Exception("Draw does not exist")
        }

        return drawService.getDraw(literalDraw)
    }
}
