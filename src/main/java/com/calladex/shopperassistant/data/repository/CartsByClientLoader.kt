/*
 * Runs the client historical-cart load and the current-cart load concurrently in the receiver
 * scope and waits for both. Results are delivered through the two Ref holders, and size is passed
 * on only to the historical load.
 */
package com.calladex.shopperassistant.data.repository

import com.calladex.shopperassistant.data.repository.remote.response.CartResponse
import com.calladex.shopperassistant.domain.model.Session
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.loadCartsByClient(
    deferdHistorical: Ref.ObjectRef<CartResponse?>,
    repository: CartRepository,
    session: Session,
    size: Int?,
    deferdCarts: Ref.ObjectRef<CartResponse?>
) {
    val historicalDeferred = async {
        repository.loadClientHistoricalCarts(
            deferdHistorical,
            session,
            size
        )
    }
    val cartsDeferred = async {
        repository.loadClientCarts(deferdCarts, session)
    }
    // Both awaits must finish before callers read either holder.
    historicalDeferred.await()
    cartsDeferred.await()
}
