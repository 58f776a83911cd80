/*
 * Compares two product lists for DiffUtil. Items match by id, and a matched pair counts as
 * unchanged only when quantity, comment and realWeight are all equal.
 */
package com.torvevel.common.view.cart.shopping

import androidx.recyclerview.widget.DiffUtil

import com.calladex.shopperassistant.domain.model.ProductLite

class ProductDiffCallback(val oldList: List<ProductLite>, val newList: List<ProductLite> ) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].id == newList[newItemPosition].id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // The return inside apply exits areContentsTheSame itself, because apply is inline. Fields
        // other than these three are not compared, so a change in them alone triggers no rebind.
        oldList[oldItemPosition]
            .apply {
                return quantity == newList[newItemPosition].quantity &&
                        comment == newList[newItemPosition].comment &&
                        realWeight == newList[newItemPosition].realWeight

            }
    }

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size
}
