/*
 * Enters the session's client into a draw and turns draw-specific service errors into a
 * not-awarded Participation instead of an exception.
 */
package com.calladex.shopperassistant.domain.usecase.draw

import com.calladex.shopperassistant.domain.ShopperServiceException
import com.calladex.shopperassistant.domain.model.EfcError
import com.calladex.shopperassistant.domain.model.Participation
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.DrawService
import com.calladex.shopperassistant.domain.usecase.UseCase

class ParticipateDraw(
    val accountService: AccountService,
    val drawService: DrawService
) : UseCase<String?, Participation?> {

    override suspend fun execute(param: String?): Participation? {
        return try {
            // No session or no client id returns null without calling the service. The draw key
            // param is passed on even when it is null.
            val session = accountService.getSession() ?: return null
            val clientId = session.literalCID ?: return null

            drawService.participate(param, clientId)
        } catch (error: ShopperServiceException) {
            // Only Draw errors become a not-awarded Participation carrying the error message. Every
            // other error is rethrown.
            when (error.error) {
                is EfcError.Draw -> {
                    // On this path the result stays non-null: it marks noParticipations true and
                    // carries the exception's message.
                    Participation(
                        isAwarded = false,
                        noParticipations = true,
                        message = error.message
                    )
                }
                else -> throw error
            }
        }
    }
}
