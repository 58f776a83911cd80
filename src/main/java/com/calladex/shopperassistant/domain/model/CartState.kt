/*
 * Cart lifecycle states, each with a numeric order value and the string key used to parse status
 * text.
 */
package com.calladex.shopperassistant.domain.model

enum class CartState(val value: Int, val key: String) {
    PENDING(0, "PENDIENTE"),
    CONFIRMED(1, "CONFIRMADO"),
    PREPARING(2, "EN_PREPARACION"),
    PENDING_PICKUP(3, "LISTO"),
    FINALIZED(4, "ENTREGADO"),
    REJECTED(5, "RECHAZADO"),
    CANCELED(6, "CANCELADO");

    /**
     * Returns the state whose value is one higher, for example PENDING(0) gives CONFIRMED(1).
     * CANCELED has the highest value and returns itself.
     */
    fun getNextState(): CartState {
        if (this != CANCELED) {
            val nextState = values().first { it.value == this.value + 1 }
            return nextState
        }
        return CANCELED
    }

    companion object {

        /**
         * Matches exact, case-sensitive keys. Any unknown string maps to CANCELED.
         */
        fun fromString(status: String) : CartState {
            return when {
                status == PENDING.key -> CartState.PENDING
                status == CONFIRMED.key -> CartState.CONFIRMED
                status == PREPARING.key -> CartState.PREPARING
                status == PENDING_PICKUP.key -> CartState.PENDING_PICKUP
                status == FINALIZED.key -> CartState.FINALIZED
                status == REJECTED.key -> CartState.REJECTED
                status == CANCELED.key -> CartState.CANCELED
                else -> CartState.CANCELED
            }
        }
    }
}
