package com.calladex.shopperassistant.domain.model

import com.calladex.shopperassistant.domain.model.utils.ShoppingListEntry
import java.util.Date

/**
 * Data class for Shopping Lists Data
 * @property literalCompany Shared company
 * @property title List Title
 * @property dateCreation List creation Date
 * @property entries List entries
 */
open class ShoppingList(
    val literalNotebook: String,
    val literalCid: String,
    val literalCompany: String?,
    val title: String,
    val dateCreation: Date?,
    val color: String?,
    var entries: List<ShoppingListEntry>
) {
    companion object {
        const val NO_ID: String = ""

        /**
         * Builds a new instance each call; as a plain class, two empty lists are never equal, so
         * compare their literals instead.
         */
        fun getEmptyShoppingList(): ShoppingList =
            ShoppingList("", "", "", "", null, null, emptyList())
    }
}
