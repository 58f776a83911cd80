/*
 * Covers chat sign-in and sign-out, room creation, unread-message checks, message observation and
 * push-token registration.
 */
package com.calladex.shopperassistant.domain.service

interface ChatService {

    fun isSignedId(): Boolean

    fun signIn()

    /**
     * Sign-out suspends while signIn does not, so callers need a coroutine only for this step.
     */
    suspend fun signout()

    /**
     * Rooms are keyed by centre user, client and cart number.
     */
    suspend fun createRoomIfNotExists(
        literalCenterUser: String,
        literalCid: String,
        cartNumber: Long
    )

    /**
     * Pair with setLastVisit: the same user and room identify the visit being compared.
     */
    suspend fun hasNonReadMessages(
        user: String,
        room: String
    ): Boolean

    suspend fun setLastVisit(
        user: String,
        room: String
    )

    fun registerUser(user: String)

    suspend fun getToken(): String?

    fun sendMessage(
        cart: String,
        toString: String,
        name: String
    )

    /**
     * The listener may receive null; call stopObserveMessages with the same cartId to end the
     * observation.
     */
    fun observeMessages(cartId: String, listener: (ChatUpdate?) -> Unit)

    fun stopObserveMessages(cartId: String)

    /**
     * The token defaults to null, so it can be omitted.
     */
    fun pushToken(userId: String, token: String? = null)

}
