package com.calladex.shopperassistant.data.repository

import com.calladex.shopperassistant.data.repository.remote.response.CartResponse
import com.calladex.shopperassistant.domain.model.Session
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref

suspend fun CartRepository.loadClientCarts(
    deferdCarts: Ref.ObjectRef<CartResponse?>,
    session: Session
) {
    // A missing company is sent as an empty string; any exception other than cancellation stores null in the holder.
    deferdCarts.element = try {
        remoteSource.getCarts(
            literalCID = session.literalCID,
            literalCompany = session.literalCompany ?: ""
        )
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        null
    }
}
