/*
 * The three states the shopping-lists screen renders: loading, a failure with its error type and
 * exception, or the lists found.
 */
package com.calladex.kirby.view.shoppingList

import com.calladex.shopperassistant.domain.model.EfcError
import com.calladex.shopperassistant.domain.model.ShoppingList

sealed class UIShoppingLists {
    object Loading : UIShoppingLists()
    class Error(val type: EfcError, val e: Exception) : UIShoppingLists()
    class ShoppingListListed(val shoppingLists: List<ShoppingList>) : UIShoppingLists()
}
