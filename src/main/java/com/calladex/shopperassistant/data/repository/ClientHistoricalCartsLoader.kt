/*
 * Fetches the client's historical carts by the session's CID into a Ref holder, always, with no
 * historical flag to skip it.
 */
package com.calladex.shopperassistant.data.repository

import com.calladex.shopperassistant.data.repository.remote.response.CartResponse
import com.calladex.shopperassistant.domain.model.Session
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref

suspend fun CartRepository.loadClientHistoricalCarts(
    deferdHistorical: Ref.ObjectRef<CartResponse?>,
    session: Session,
    size: Int?
) {
    deferdHistorical.element = try {
        remoteSource.getHistoricalCarts(
            literalCID = session.literalCID,
            literalCompany = session.literalCompany ?: "",
            size = size ?: 100
        )
    } catch (e: CancellationException) {
        // Cancellation passes through; other errors leave null.
        throw e
    } catch (_: Exception) {
        null
    }
}
