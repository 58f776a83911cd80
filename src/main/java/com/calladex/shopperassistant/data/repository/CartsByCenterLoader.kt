/*
 * Starts the center historical-cart load and the current-cart load as two concurrent children of
 * the receiver scope, then suspends until both end. Results come back only through the two Ref
 * holders, which each loader writes or, when the historical flag excludes it, leaves untouched.
 */
package com.calladex.shopperassistant.data.repository

import com.calladex.shopperassistant.data.repository.remote.response.CartResponse
import com.calladex.shopperassistant.domain.model.Session
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.loadCartsByCenter(
    historical: Boolean?,
    deferdHistorical: Ref.ObjectRef<CartResponse?>,
    repository: CartRepository,
    session: Session,
    deferdCarts: Ref.ObjectRef<CartResponse?>
) {
    val historicalDeferred = async {
        repository.loadCenterHistoricalCarts(
            historical,
            deferdHistorical,
            session
        )
    }
    val cartsDeferred = async {
        repository.loadCenterCarts(historical, deferdCarts, session)
    }
    // Awaiting both means neither holder is read early; with historical = true, only the
    // historical holder is written.
    historicalDeferred.await()
    cartsDeferred.await()
}
