/*
 * Sealed set of states for the shopping list detail screen: loading, failure with an error type
 * and exception, or a loaded list that may be null.
 */
package com.calladex.kirby.view.shoppingList.shoppingListDetail

import com.calladex.shopperassistant.domain.model.EfcError
import com.calladex.shopperassistant.domain.model.ShoppingList

sealed class UIShoppingListDetail {

    object Loading : UIShoppingListDetail()
    class Error(val type: EfcError, val e: Exception) : UIShoppingListDetail()
    class ShoppingListDetailed(val shoppingList: ShoppingList?) : UIShoppingListDetail()

}
