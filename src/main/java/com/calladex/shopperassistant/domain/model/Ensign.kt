/*
 * Enumerates four fixed constants, named in lowercase and used as they stand.
 */
package com.calladex.shopperassistant.domain.model

enum class Ensign {
    spar, valvi, suma, jpc
}
