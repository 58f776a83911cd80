/*
 * Exposes a single read-only connectivity flag.
 */
package com.calladex.shopperassistant.domain.service

interface NetworkManager {
    /**
     * Read-only here, so each read reflects the implementation's current state.
     */
    val isConnected: Boolean
}
