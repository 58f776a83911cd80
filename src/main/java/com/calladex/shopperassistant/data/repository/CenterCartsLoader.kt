/*
 * Fetches the current carts for the session's center into a Ref holder, but only when the
 * historical flag is not true.
 */
package com.calladex.shopperassistant.data.repository

import com.calladex.shopperassistant.data.repository.remote.response.CartResponse
import com.calladex.shopperassistant.domain.model.Session
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref

suspend fun CartRepository.loadCenterCarts(
    historical: Boolean?,
    deferdCarts: Ref.ObjectRef<CartResponse?>,
    session: Session
) {
    // A null flag also passes the matching check in loadCenterHistoricalCarts, so null loads both
    // kinds; true leaves this holder unchanged.
    if (historical == false || historical == null) {
        // Any failure, including a missing company, leaves no result
        deferdCarts.element = try {
            remoteSource.getCarts(
                literalCenter = session.literalCenter,
                literalCompany = session.literalCompany!!
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine still stops instead of storing null.
            throw e
        } catch (_: Exception) {
            null
        }
    }
}
