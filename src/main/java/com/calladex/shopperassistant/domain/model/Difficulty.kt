/*
 * Three difficulty levels, declared in order Easy, Normal, Hard.
 */
package com.calladex.shopperassistant.domain.model

enum class Difficulty {
    Easy,
    Normal,
    Hard
}
