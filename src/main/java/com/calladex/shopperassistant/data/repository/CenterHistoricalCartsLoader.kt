/*
 * Fetches the historical carts for the session's center into a Ref holder, but only when the
 * historical flag is not false.
 */
package com.calladex.shopperassistant.data.repository

import com.calladex.shopperassistant.data.repository.remote.response.CartResponse
import com.calladex.shopperassistant.domain.model.Session
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref

suspend fun CartRepository.loadCenterHistoricalCarts(
    historical: Boolean?,
    deferdHistorical: Ref.ObjectRef<CartResponse?>,
    session: Session
) {
    // A flag of false skips the call and leaves the holder as it was.
    if (historical == true || historical == null) {
        // Any failure, including a missing company, leaves no result
        deferdHistorical.element = try {
            remoteSource.getHistoricalCarts(
                literalCenter = session.literalCenter,
                literalCompany = session.literalCompany!!
            )
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the parent scope is not treated as a failed load.
            throw e
        } catch (_: Exception) {
            null
        }
    }
}
