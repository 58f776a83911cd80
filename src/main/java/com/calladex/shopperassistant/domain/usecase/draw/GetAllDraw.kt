/*
 * Loads the draws for the current session and sorts them by end date into active and expired lists
 * plus one default draw. With no session, null values are passed to the draw service.
 */
package com.calladex.shopperassistant.domain.usecase.draw

import com.calladex.shopperassistant.domain.model.DrawLists
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.DrawService
import com.calladex.shopperassistant.domain.usecase.UseCase
import java.util.Date

class GetAllDraw(
    val accountService: AccountService,
    val drawService: DrawService
) : UseCase<Void?, DrawLists> {

    override suspend fun execute(param: Void?): DrawLists {
        val session = accountService.getSession()
        val allDraws = drawService.getDraws(
            session?.literalCenter,
            session?.literalCompany,
            session?.literalCID
        )

        val currentDate = Date()
        // A draw with no end date, or one ending at this exact moment, falls in neither list.
        // Default draws are kept out of both lists.
        val activeDraws = allDraws.filter {
            it.endDate?.after(currentDate) == true && !it.isDefault
        }
        val expiredDraws = allDraws.filter {
            it.endDate?.before(currentDate) == true && !it.isDefault
        }

        // Only the first default draw is kept, or null if there is none.
        val defaultDraw = allDraws.find { it.isDefault }

        return DrawLists(activeDraws, expiredDraws, defaultDraw)
    }
}
