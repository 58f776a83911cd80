/*
 * Holds one shopping-list line: its id, editable text and a mutable marked flag.
 */
package com.calladex.shopperassistant.domain.model.utils

data class ShoppingListEntry(
    val id: String,
    var value: String,
    var marked: Boolean
)
