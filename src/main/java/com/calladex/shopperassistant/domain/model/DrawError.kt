/*
 * Draw-specific error; its single value marks participations not found.
 */
package com.calladex.shopperassistant.domain.model

enum class DrawError {
    NOT_FOUND_PARTICIPATIONS
}
