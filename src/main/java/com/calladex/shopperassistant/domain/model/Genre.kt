/*
 * Two fixed values, MALE and FEMALE, with no other option.
 */
package com.calladex.shopperassistant.domain.model

enum class Genre {
    MALE,
    FEMALE
}
