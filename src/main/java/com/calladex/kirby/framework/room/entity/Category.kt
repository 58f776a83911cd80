/*
 * Plain data class, not a Room entity, nesting subcategories recursively.
 */
package com.calladex.kirby.framework.room.entity

data class Category(
    val literal: String,
    val description: String,
    val type: Int,
    val subcategories: List<Category>
)
