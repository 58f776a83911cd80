/*
 * Tells DiffUtil how two product lists differ: rows are matched by id, and a matched row counts as
 * unchanged only when the whole product equals the old one, so an edit such as a new quantity is
 * dispatched as a change.
 */
package com.torvevel.common.view.cart.detail

import androidx.recyclerview.widget.DiffUtil
import com.calladex.shopperassistant.domain.model.ProductLite

class CartDiffCallback(val oldList: List<ProductLite>, val newList: List<ProductLite>) :
    DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].id == newList[newItemPosition].id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // Contents are judged by comparing the whole product.
        return oldItem == newItem
    }

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size
}
