/*
 * Lets DiffUtil compare two cart lists for a RecyclerView update. Carts are matched by cartNumber,
 * and a matched cart counts as changed when its product count, state value, price or
 * unread-message flag differs.
 */
package com.torvevel.common.view.cart.list

import androidx.recyclerview.widget.DiffUtil
import com.calladex.shopperassistant.domain.model.CartWithDetailedProducts

class DiffCallback(val oldList: List<CartWithDetailedProducts>, val newList: List<CartWithDetailedProducts>) :
    DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].cartNumber == newList[newItemPosition].cartNumber
    }

    /**
     * Only these fields are compared, so other changes, such as a product swapped for another
     * without changing the count, trigger no rebind.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        return old.cartNumber == new.cartNumber &&
                old.detailedProducts.size == new.detailedProducts.size &&
                old.state.value == new.state.value &&
                old.price == new.price &&
                old.hasMessagesNonRead == new.hasMessagesNonRead
    }

}
