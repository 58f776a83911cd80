/*
 * Marks a draw as either Active or Inactive, with no third state.
 */
package com.calladex.shopperassistant.domain.model

enum class DrawState {
    Active,
    Inactive
}
