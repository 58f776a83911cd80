package com.torvevel.common.view.cart.list

import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.bold
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.calladex.shopperassistant.domain.model.CartWithDetailedProducts
import com.torvevel.common.R
import com.torvevel.common.view.cart.detail.OrdersStateView
import com.torvevel.common.view.util.getCurrency
import com.torvevel.common.view.util.setVisible
import com.torvevel.common.view.util.toDoubleDigitString
import com.torvevel.common.view.util.toSimpleFormatString
import kotlinx.android.extensions.LayoutContainer
import kotlin.text.appendln

/**
 * Each row click passes that row's order to onClickCallback.
 */
class OrdersAdapter(val onClickCallback:(order: CartWithDetailedProducts)->Unit) : RecyclerView.Adapter<OrdersAdapter.OrderViewHolder>() {

    var data = emptyList<CartWithDetailedProducts>()
    set(newList){
        val diffCallback = DiffCallback(data,newList)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        diffResult.dispatchUpdatesTo(this)
        // Stores a copy, so later changes to the caller's list don't change what the adapter
        // shows.
        field =  ArrayList(newList)
    }

    override fun getItemCount (): Int{
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cart_d_row_layout, parent, false)
        return OrderViewHolder(view)
    }

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        holder.bind(data[position])
    }


    /**
     * Inner so that bind can reach the adapter's onClickCallback.
     */
    inner class OrderViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(order:CartWithDetailedProducts){

            // Set again on every bind so a recycled holder reports the order it now shows, not an
            // earlier one.
            containerView.setOnClickListener {
                onClickCallback(order)
            }

            val date = containerView.findViewById<TextView>(R.id.date)
            date.text = SpannedString(SpannableStringBuilder()
                .apply {
                    // Only delivery == true shows the delivery date; false or null falls through
                    // to the pickup date.
                    order.delivery.takeIf { it == true }?.let {
                        bold {  append(containerView.context.getString(R.string.fecha_entrega)+":\n") }
                        // A missing date or hour still leaves an empty line, so the text keeps the
                        // same number of lines.
                        append(order.deliveryDate?.toSimpleFormatString() ?: "").appendln()
                        append(order.deliveryHour ?: "").appendln()
                    } ?: run {
                        bold {  append(containerView.context.getString(R.string.fecha_recogida)+":\n") }
                        append(order.collectDate?.toSimpleFormatString() ?: "").appendln()
                        append(order.collectHour ?: "").appendln()
                    }

                })

            val info = containerView.findViewById<TextView>(R.id.cartInfoTextView)
            val infoText = SpannableStringBuilder()
                .apply {
                    bold {  append(containerView.context.getString(R.string.pedido)+": ") }
                    append((order.cartNumber.toString())).appendln()
                    bold {  append(containerView.context.getString(R.string.centro)+": ") }
                    // Uses literalCenter when there is no center object.
                    append(order.center?.name ?: order.literalCenter).appendln()

                    // As with the date, a null delivery is shown as pickup in the center.
                    if (order.delivery == true) {
                        bold {
                            append(containerView.context.getString(R.string.entrega_a_domicilio)
                                .toString())
                                .appendln()
                        }
                    } else {
                        bold {
                            append(containerView.context.getString(R.string.recogida_en_el_centro)
                                .toString())
                                .appendln()
                        }
                    }

                    bold {  append(containerView.context.getString(R.string.estado)+": ") }
                    append( OrdersStateView.getText(containerView.context, order.state)).appendln()
                    bold {  append(containerView.context.getString(R.string.productos)+": ") }
                    append( order.cartProductCount.toString()).appendln().toString()
                }
            // Wraps the builder in a SpannedString, which cannot be changed after it is set.
            info.text = SpannedString(infoText)

            val newMessagesView = containerView.findViewById<View>(R.id.newMessages)
            newMessagesView.setVisible(order.hasMessagesNonRead)

            // The row's status colour comes from the same order state as the state text.
            containerView.findViewById<View>(R.id.statusColor)
                .setBackgroundColor(
                    OrdersStateView.getColor(
                        containerView.context,
                        order.state
                    )
                )

            val arg = containerView.context.getString(
                R.string.price_and_currency, order.price.toDoubleDigitString(), getCurrency()
            )
            val price = containerView.findViewById<TextView>(R.id.price)
            val priceText = SpannableStringBuilder()
                .apply {
                    append(containerView.context.getString(R.string.precio_total)+": ")
                    bold { append(arg) }
                }
            price.text = SpannedString(priceText)
        }
    }
}
