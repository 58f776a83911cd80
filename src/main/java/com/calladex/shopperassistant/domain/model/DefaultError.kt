/*
 * Broad failure categories: network, server, specific and unknown errors.
 */
package com.calladex.shopperassistant.domain.model

enum class DefaultError {
    NETWORK_ERROR,
    SERVER_ERROR,
    SPECIFIC_ERROR,
    UNKNOWN_ERROR
}
