/*
 * Shows tickets grouped under month headers in a RecyclerView. Assigning `data` diffs the old list
 * against the new one and sends only the changes to the view. Header rows use a platform one-line
 * layout that shows the month and year in the locale from the injected LanguageManager. Ticket
 * rows show center, date, hour and total. Tapping a ticket row passes its literalTicket and SHOW
 * to the listener given at construction.
 */
package com.calladex.kirby.view.ticket

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.calladex.kirby.R
import com.calladex.shopperassistant.domain.model.Ticket
import com.calladex.shopperassistant.domain.service.LanguageManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.android.extensions.LayoutContainer
import org.koin.core.KoinComponent
import org.koin.core.inject

class TicketsAdapter(val ticketListener: (String, TicketsActions) -> Unit) :
    RecyclerView.Adapter<TicketsAdapter.TicketsViewholder>(), KoinComponent {

    /**
     * Resolved lazily through Koin on first access, which happens when a header row is bound.
     */
    val localeProvider: LanguageManager by inject()

    var data = listOf<TicketItem>()
        set(value) {
            // The diff needs the previous list, so it is computed from `field` before the new
            // value replaces it.
            val diffCallback = TicketAdaptDiffCallback(field, value)
            val diffResult = DiffUtil.calculateDiff(diffCallback)
            diffResult.dispatchUpdatesTo(this)
            field = value
        }

    override fun getItemViewType(position: Int): Int {
        // 1 marks header rows and 0 marks ticket rows, and onCreateViewHolder picks the layout by
        // these same numbers.
        return if (data[position].isHeader) 1 else 0
    }

    override fun getItemCount() = data.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketsViewholder {
        val inflatedView = if (viewType == 1)  LayoutInflater.from(parent.context).inflate(
            android.R.layout.simple_list_item_1,
            parent,
            false
        ) else LayoutInflater.from(parent.context).inflate(R.layout.ticket_row_layout, parent, false)
        return TicketsViewholder(inflatedView)
    }

    override fun onBindViewHolder(holder: TicketsViewholder, position: Int) {
        holder.bind(data[position])
    }

    inner class TicketsViewholder constructor(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(ticket: TicketItem) {
            containerView.apply {
                if (ticket.isHeader) {
                    val calendar = Calendar.getInstance()
                    calendar.time = ticket.date
                    // From API 26 the standalone month form is used, which is the name as it reads
                    // on its own. Older versions fall back to the LONG form.
                    val month = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) calendar.getDisplayName(
                        Calendar.MONTH, Calendar.LONG_STANDALONE, Locale(localeProvider.getLocale())
                    ) else calendar.getDisplayName(
                        Calendar.MONTH, Calendar.LONG, Locale(
                            localeProvider.getLocale()
                        )
                    )
                    findViewById<TextView>(android.R.id.text1).text = "$month ${calendar.get(Calendar.YEAR)}"
                } else {

                    // The listener is set again on every bind, so a recycled view always opens the
                    // ticket it currently shows.
                    setOnClickListener {
                        showTicket(ticket.ticket)
                    }

                    findViewById<TextView>(R.id.centerName).text = ticket.ticket?.centerName
                    findViewById<TextView>(R.id.centerAddress).text = ticket.ticket?.centerAddress
                    findViewById<TextView>(R.id.date).text = "${SimpleDateFormat("dd/MM/yyyy").format(
                        ticket.ticket?.ticketDate
                    )} ${ticket.ticket?.ticketHour}"
                    // The total's string form is followed directly by a euro sign.
                    findViewById<TextView>(R.id.price).text = "${ticket.ticket?.ticketTotal}€"
                }
            }
        }

        private fun showTicket(ticket: Ticket?) {
            // A row whose ticket is null does nothing when tapped.
            ticket ?: return
            ticketListener(ticket.literalTicket, TicketsActions.SHOW)
        }
    }

    class TicketAdaptDiffCallback(val oldList: List<TicketItem>, val newList: List<TicketItem>) :
        DiffUtil.Callback() {

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Items match by literalTicket alone. Two items with a null ticket count as the same
            // item, so any difference between them is left to areContentsTheSame.
            return oldList[oldItemPosition].ticket?.literalTicket == newList[newItemPosition].ticket?.literalTicket
        }

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        /**
         * A row is treated as unchanged only when its header flag, date and four literal fields
         * match. Shown fields such as centerName or ticketTotal are not compared here.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldTicket = oldList[oldItemPosition]
            val newTicket = newList[newItemPosition]
            // Header rows also compare their date, so a changed header date is rebound by the diff.
            return oldTicket.isHeader == newTicket.isHeader &&
                    oldTicket.date == newTicket.date &&
                    oldTicket.ticket?.literalTicket == newTicket.ticket?.literalTicket &&
                    oldTicket.ticket?.literalCenter == newTicket.ticket?.literalCenter &&
                    oldTicket.ticket?.literalCompany == newTicket.ticket?.literalCompany &&
                    oldTicket.ticket?.literalCID == newTicket.ticket?.literalCID
        }

    }

    /**
     * SHOW is the only action, and showTicket is the code here that sends it.
     */
    enum class TicketsActions { SHOW }
}
