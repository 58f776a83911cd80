package com.torvevel.common.view.cart.detail

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.calladex.shopperassistant.domain.model.ProductLite
import com.torvevel.common.R
import kotlinx.android.extensions.LayoutContainer

class CartDetailAdapter : RecyclerView.Adapter<CartDetailAdapter.CartViewholder>() {

    /**
     * Cap on visible rows; when there are more products, the last of these rows is given to the
     * "see more" label instead of a product.
     */
    private val MAX_PRODUCTS_SIZE = 5

    inner class CartViewholder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(item: ProductLite) {
            with(itemView) {
                findViewById<TextView>(R.id.name).text = item.description
                findViewById<TextView>(R.id.quantity).text = item.quantity.toString()
            }
        }
    }

    var data = listOf<ProductLite>()
        set(newList) {
            // The diff compares the rows shown for the previous list still held in field with those
            // for newList, so field must be replaced only after dispatching.
            val diffResult = DiffUtil.calculateDiff(CartDiffCallback(field.take(MAX_PRODUCTS_SIZE), newList.take(MAX_PRODUCTS_SIZE)))
            diffResult.dispatchUpdatesTo(this)
            field = newList
        }

    override fun getItemCount(): Int {
        // Never more than five rows: with eight products, rows 0–3 list products and row 4 shows
        // the label.
        return if (data.size <= MAX_PRODUCTS_SIZE) data.size else MAX_PRODUCTS_SIZE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartViewholder {
        val inflate =
            LayoutInflater.from(parent.context).inflate(R.layout.cart_detail_row_layout, parent, false)
        return CartViewholder(
            inflate
        )
    }

    override fun onBindViewHolder(holder: CartViewholder, position: Int) {
        // Con más productos de los que caben, la última fila visible muestra "ver más" en negrita
        // en lugar del producto
        if (position >= MAX_PRODUCTS_SIZE - 1 && data.size > MAX_PRODUCTS_SIZE) {
            with(holder.containerView.findViewById<TextView>(R.id.name)) {
                // The bold span runs from 0 to the label's full length, since the builder starts
                // empty.
                val boldSpan: StyleSpan = StyleSpan(Typeface.BOLD)
                val builder = SpannableStringBuilder()
                val startIndexBold: Int = builder.length
                builder.append(holder.containerView.context.getString(R.string.ver_mas))
                builder.setSpan(
                    boldSpan,
                    startIndexBold,
                    builder.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                this.text = SpannedString(builder)
            }
        } else {
            // Only positions below getItemCount reach here, so the index is always inside data.
            holder.bind(data[position])
        }
    }
}
