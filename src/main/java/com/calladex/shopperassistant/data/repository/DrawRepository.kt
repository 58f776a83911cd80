package com.calladex.shopperassistant.data.repository

import com.calladex.shopperassistant.data.repository.remote.NO_COMPANY
import com.calladex.shopperassistant.data.repository.remote.NO_CENTER
import com.calladex.shopperassistant.data.repository.remote.ShopperAssistantService
import com.calladex.shopperassistant.data.repository.remote.request.ParticipateRequest
import com.calladex.shopperassistant.data.repository.remote.response.categories.ErrorResponse
import com.calladex.shopperassistant.data.repository.remote.response.draw.Draw as RemoteDraw
import com.calladex.shopperassistant.domain.ShopperServiceException
import com.calladex.shopperassistant.domain.model.Draw
import com.calladex.shopperassistant.domain.model.DrawError
import com.calladex.shopperassistant.domain.model.DrawState
import com.calladex.shopperassistant.domain.model.EfcError
import com.calladex.shopperassistant.domain.model.Participation
import com.calladex.shopperassistant.domain.service.DrawService
import com.calladex.shopperassistant.domain.service.sources.DrawLocalSource
import com.google.gson.Gson

import java.util.Date

import retrofit2.HttpException

class DrawRepository(
    private val localSource: DrawLocalSource,
    private val remoteSource: ShopperAssistantService
) : DrawService {

    /**
     * A null or empty cached list counts as a miss. After a miss, the remote list is mapped and
     * one extra trailing entry holding the default image URL is appended, and the result is stored
     * under the same key.
     */
    override suspend fun getDraws(literalCenter: String?, literalCompany: String?, literalCid: String?): List<Draw> {
        // Null arguments are replaced by NO_CENTER and NO_COMPANY, so a null center and a given
        // company share one key. The same defaults are sent to the remote call, which keeps cache
        // and request consistent.
        val key = (literalCenter ?: NO_CENTER) + (literalCompany ?: NO_COMPANY)
        val localResponse = localSource.getDraws(key)
        if (!localResponse.isNullOrEmpty()) {
            return localResponse
        } else {
            val remoteResponse = remoteSource.getDraws(literalCenter ?: NO_CENTER, literalCompany ?: NO_COMPANY, literalCid)
            val domainDraws = ArrayList(remoteResponse.drawResponse.content.map {
                it.toDomainDraw()
            })

            val draws : MutableList<Draw> = mutableListOf()
            draws.addAll(domainDraws)
            // trailing entry that only carries the default image
            val draw = Draw(
                null, null, null,
                null, false, null,
                null, null,
                remoteResponse.defaultImageUrl, 0, true, listOf(), 0
            )

            draws.add(draw)

            // The trailing default-image entry is cached too, so cache hits return it as the last
            // element exactly like a fresh load.
            localSource.setDraws(key, draws)
            return draws
        }
    }

    /**
     * Skips the cache and always asks the remote service.
     */
    override suspend fun getDraw(id: String): Draw {
        val apiResponse = remoteSource.getDraw(id)
        return  apiResponse.toDomainDraw()
    }

    override fun reset() {
        localSource.reset()
    }

    /**
     * The cache reset runs before the request, so it happens even when the request then fails.
     */
    override suspend fun participate(literalDraw: String?, literalCid: String?): Participation {
        try {
            // borramos datos para que se tengan que refrescar
            localSource.reset()

            val request = ParticipateRequest(literalDraw, literalCid)
            val apiResponse = remoteSource.participate(request)

            // The third argument is true only when the response carries a draw date. The message
            // is the award description, or the participation message when that description is
            // null.
            val participation = Participation(
                apiResponse.literalDraw,
                apiResponse.awardResponse.literalAward,
                apiResponse.drawDate != null,
                false,
                apiResponse.awardResponse.descriptionAward ?: apiResponse.participationMessage
            )
            return participation
        }
        catch (e: Exception) {
            // deberiamos tratar mejor los errores
            if (e is HttpException) {
                val code = e.code()
                // caso 404 almacenemaitos bien el error
                if (code == 404) {
                    val errorBody = e.response()?.errorBody()?.string()
                    // A missing or malformed JSON body does not replace the 404 error: runCatching
                    // yields null, and the exception is still thrown with a null code and message.
                    val errorResponse = runCatching { Gson().fromJson(errorBody, ErrorResponse::class.java) }.getOrNull()
                    // Only a 404 is wrapped as NOT_FOUND_PARTICIPATIONS, and the HTTP exception is
                    // kept as the cause.
                    throw ShopperServiceException(
                        EfcError.Draw(DrawError.NOT_FOUND_PARTICIPATIONS),
                        errorResponse?.code,
                        errorResponse?.message,
                        e
                    )
                } else {
                    // Any other HTTP status, and any non-HTTP exception, reaches the caller
                    // unchanged.
                    throw e
                }
            }
            else {
                throw e
            }
        }
    }

}

/**
 * The state maps "Alta" to Active, and every other value, including "Baja" and null, maps to
 * Inactive. A null winner list becomes an empty list. The available participation count is
 * narrowed with toInt().
 */
fun RemoteDraw.toDomainDraw(): Draw {
    return Draw(
        this.description,
        try {
            // A null date makes !! throw. The catch turns that, or any failure of the Date
            // constructor, into a null date instead of failing the mapping. The start date is
            // handled the same way.
            Date(this.endDate!!)
        } catch (e: Exception) {
            null
        },
        this.legalText,
        this.literalDraw,
        this.sameWinner,
        this.shortDescription,
        try {
            Date(this.startDate!!)
        } catch (e: Exception) {
            null
        },
        when (this.state) {
            "Alta" -> DrawState.Active
            "Baja" -> DrawState.Inactive
            else -> DrawState.Inactive

        },
        this.drawImageResponseList.firstOrNull {
            // Only the first image flagged as main is used. Its publicUrl is appended directly to
            // rootUrl plus "/public/draw/images", so "/a.png" gives ".../public/draw/images/a.png"
            // and the path needs its own leading slash.
            it.mainImage
        }?.imageResponse?.publicUrl?.let { "${ShopperAssistantService.rootUrl}/public/draw/images$it" },
        this.numParticipations,
        false,
        this.winnerResponseList?.map { it.consumerName } ?: listOf(),
        this.numAvailableParticipations.toInt()
    )
}
