/*
 * Shows a list of draws, one inflated row per DrawUi. Assigning a new list to data diffs it
 * against the current one, so only changed rows get rebound. Each bind resets every view in the
 * row, because rows are recycled. Tapping a row's image or its participate button navigates to the
 * detail screen with that draw. Expired draws show their winners; the others show how many
 * participations are still available.
 */
package com.calladex.kirby.view.draw

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.navigation.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.calladex.kirby.R
import com.torvevel.common.view.util.loadFitCenterImage
import com.torvevel.common.view.util.toSimpleFormatString
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.draw_row_layout.view.*

class DrawAdapter(val filterOnImage: Boolean,
                  val activateListener: (String)->Unit) : RecyclerView.Adapter<DrawAdapter.DrawViewholder>() {

    var data : List<DrawUi> = emptyList()
        set(newList) {
            // The diff runs synchronously on the calling thread, between the list still held in
            // field and the incoming one.
            val diffUtilCallback = DrawAdaptDiffCallback(field, newList)
            val diffResult = DiffUtil.calculateDiff(diffUtilCallback)
            diffResult.dispatchUpdatesTo(this)
            field = newList
        }

    // Only the last position gets type 1. For example, with 5 draws position 4 returns 1 and
    // positions 0 to 3 return 0. onCreateViewHolder ignores the type and inflates the same layout
    // either way.
    override fun getItemViewType(position: Int): Int {
        return if (position != data.size -1)
            0
        else
            1
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DrawViewholder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.draw_row_layout, parent, false)
        return DrawViewholder(view)
    }

    override fun onBindViewHolder(holder: DrawViewholder, position: Int) {
        holder.bind(data[position])
    }

    // It is an inner class so bind can read the adapter's filterOnImage flag.
    inner class DrawViewholder(override val containerView : View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(draw: DrawUi) {

            // A null image clears the drawable, so a recycled row never keeps the previous draw's
            // picture.
            draw.image?.let {
                    containerView.imageView.loadFitCenterImage(it)
            } ?: containerView.imageView.setImageDrawable(null)

            // Both click targets share one action that carries the whole draw as its argument.
            val drawDirections = DrawsFragmentDirections.actionDrawsFragmentToDrawDetailActivity(draw)
            containerView.imageView.setOnClickListener {
                itemView.findNavController().navigate(drawDirections) }
            containerView.filterImageLayer.visibility = if (filterOnImage) View.VISIBLE else View.GONE
            containerView.participateButton.setOnClickListener {
                itemView.findNavController().navigate(drawDirections)}
            containerView.participants.text = draw.numParticipations.toString()
            // When endDate is null the builder stays empty, so the text is cleared.
            containerView.expirationDateText.text = SpannedString(SpannableStringBuilder().apply {
                draw.endDate?.let {
                    append(it.toSimpleFormatString())
                }
            })
            
            // Enabled state follows active on its own, whether or not the draw is expired.
            containerView.participateButton.isEnabled = draw.active

            if (draw.isExpired()) {
                containerView.participateButton.visibility = View.GONE
                containerView.textWinner.visibility = View.VISIBLE
                containerView.textWinner.text = SpannedString(SpannableStringBuilder().apply {
                    // With no winner names the view is still made visible, but its text is empty.
                    if(draw.winnerName.isNotEmpty()) {
                        // Bold header line followed by the winners' names
                        val start = length
                        append(itemView.context.getString(R.string.ganadores)).appendln()
                        // The bold span covers the header and its line break only. For winners
                        // ["A", "B"] the text reads header, newline, "A - B", and only the first
                        // line is bold.
                        setSpan(StyleSpan(Typeface.BOLD), start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        append(draw.winnerName.joinToString(" - "))
                    }
                })
                containerView.participations.visibility = View.GONE
            } else {
                // Button text and visibilities are set again here to undo the expired branch on a
                // recycled row.
                containerView.participateButton.setText(R.string.m_interesa)
                containerView.participateButton.visibility = View.VISIBLE
                containerView.textWinner.visibility = View.GONE
                containerView.participations.visibility = View.VISIBLE
                // The count is passed twice: once to choose the plural form and once as the format
                // argument.
                containerView.participations.text = itemView.resources.getQuantityString(R.plurals.participaciones_disponibles, draw.numAvailableParticipations, draw.numAvailableParticipations)
            }


            // A null shortDescription renders as empty text, and the HTML markup is applied in
            // legacy mode.
            containerView.description.text = HtmlCompat.fromHtml(draw.shortDescription ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)

        }

    }

    // Rows count as the same item when their literalDraw values are equal, so an edited draw is
    // rebound in place instead of being removed and re-inserted.
    class DrawAdaptDiffCallback(val oldList: List<DrawUi>, val newList : List<DrawUi>) : DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].literalDraw == newList[newItemPosition].literalDraw
        }

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItemValue = oldList[oldItemPosition]
            val newItemValue = newList[newItemPosition]
            // Contents are judged by comparing the whole draw.
            return oldItemValue == newItemValue
        }
    }



}
