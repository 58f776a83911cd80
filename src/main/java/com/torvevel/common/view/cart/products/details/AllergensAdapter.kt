/*
 * Shows a product's allergens as icons in a RecyclerView and, when any icon is tapped, opens a
 * dialog listing every allergen. Assigning data runs a DiffUtil pass through
 * AllergensAdapterDiffCallback, so rows are updated by item code rather than redrawn wholesale.
 * Each view holder binds only the icon. The dialog rows are built in code by generarAlergenoInfo,
 * which sizes views with dpToPx and puts a localized level label from getLanguageType before each
 * description.
 */
package com.torvevel.common.view.cart.products.details

import android.app.AlertDialog
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.torvevel.common.R
import com.torvevel.common.view.util.loadFitCenterImage
import com.torvevel.common.view.util.safeClick
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.allergen_row_layout.view.*

class AllergensAdapter(): RecyclerView.Adapter<AllergensAdapter.AllergenViewholder>() {

    var data: List<AllergenUi> = listOf()
        set(newList) {
            // The old list must still be in field while the diff is computed, since the callback
            // compares it with the incoming list and the result drives the insert, remove, move
            // and change notifications.
            val result = DiffUtil.calculateDiff(AllergensAdapterDiffCallback(field, newList))
            result.dispatchUpdatesTo(this)
            field = newList
        }

    override fun getItemCount(): Int {
        return this.data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AllergenViewholder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.allergen_row_layout, parent, false)
        return AllergenViewholder(view)
    }

    override fun onBindViewHolder(holder: AllergenViewholder, position: Int) {
        holder.bind(data[position])
    }

    inner class AllergenViewholder(override val containerView: View): RecyclerView.ViewHolder(containerView), LayoutContainer  {

        fun bind(allergen: AllergenUi) {
            containerView.image.loadFitCenterImage(allergen.imageURL ?: "")

            // Tapping any allergen opens a dialog listing every allergen of the adapter
            containerView.image.safeClick {
                val builder = AlertDialog.Builder(itemView.context)
                val scrollView = ScrollView(itemView.context)
                scrollView.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )

                val layout = LinearLayout(itemView.context)
                layout.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = dpToPx(itemView.context, 10)
                    bottomMargin = dpToPx(itemView.context, 10)
                    leftMargin = dpToPx(itemView.context, 20)
                    rightMargin = dpToPx(itemView.context, 20)
                }

                layout.orientation = LinearLayout.VERTICAL

                // Reads the adapter's data at tap time, not at bind time, so the dialog reflects
                // the list as it stands when the user taps.
                this@AllergensAdapter.data.forEach {
                    layout.addView(generarAlergenoInfo(it, itemView.context))
                }
                scrollView.addView(layout)
                builder.setView(scrollView)
                builder.show()
            }
        }

        /**
         * The scale is the display's logical density. For example, with density 2.0 (densityDpi
         * 320), 10 dp becomes 20 px after rounding.
         */
        fun dpToPx(context: Context, valueInDp: Int): Int {
            return Math.round(valueInDp * getPixelScaleFactor(context))
        }

        private fun getPixelScaleFactor(context: Context): Float {
                // DENSITY_DEFAULT is 160 dpi, so a 480 dpi screen yields 3.0 and a 240 dpi screen
                // 1.5; dpToPx rounds only after scaling.
                return context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT
            }

        /**
         * Builds one dialog row: a 30 dp square icon followed by single-line text, with 5 dp
         * margins above and below the row and 5 dp margins on each side of the text.
         */
        fun generarAlergenoInfo(pa: AllergenUi, context: Context): LinearLayout {
            val linearLayout = LinearLayout(context)
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(
                0, this.dpToPx(context, 5),
                0, this.dpToPx(context, 5)
            )
            linearLayout.layoutParams = layoutParams
            linearLayout.orientation = LinearLayout.HORIZONTAL

            val imageView = ImageView(context)
            imageView.layoutParams = LinearLayout.LayoutParams(
                this.dpToPx(context, 30), this.dpToPx(context, 30)
            )
            imageView.loadFitCenterImage(pa.imageURL ?: "")
            linearLayout.addView(imageView)
            val tv = TextView(context)
            val textParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            textParams.setMargins(
                this.dpToPx(context, 5),
                0,
                this.dpToPx(context, 5),
                0
            )

            tv.layoutParams = textParams

            val span = SpannableStringBuilder()
            // The level label and a space come first, and boldStart marks where the short
            // description begins so only that part can be bolded; for example, a CONTAINS allergen
            // with short description "Gluten" shows the contiene label, a space and a bold
            // "Gluten".
            span.append(getLanguageType(pa, context) + " ")
            val boldStart = span.length
            span.append(pa.shortDescription)

            // Exact, case-sensitive match; MAY_CONTAIN and any other level leave the description
            // in normal weight.
            if (pa.level == "CONTAINS") {
                span.setSpan(StyleSpan(android.graphics.Typeface.BOLD),
                    boldStart, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            tv.text = span
            tv.gravity = Gravity.CENTER
            // Long descriptions are cut to one line with a trailing ellipsis instead of wrapping.
            tv.setLines(1)
            tv.ellipsize = TextUtils.TruncateAt.END
            linearLayout.addView(tv)
            return linearLayout
        }

        /**
         * Maps the level to a localized label; any level other than exactly CONTAINS or
         * MAY_CONTAIN yields an empty string, so the row text then starts with a lone space, e.g.
         * " Gluten" with boldStart 1.
         */
        private fun getLanguageType(pa: AllergenUi, context: Context): String {
            var type = ""
            if (pa.level == "CONTAINS") {
                type = context.getString(R.string.contiene)
            } else if (pa.level == "MAY_CONTAIN") {
                type = context.getString(R.string.puede_contiene)
            }
            return type
        }

    }


    // Identity is the code alone, so an allergen whose level or text changes under the same code
    // is reported as a change and rebound in place instead of being removed and reinserted.
    class AllergensAdapterDiffCallback(val oldList: List<AllergenUi>, val newList: List<AllergenUi>): DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].code == newList[newItemPosition].code
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Compares all five fields; any difference triggers a rebind of that row.
            return oldList[oldItemPosition].code == newList[newItemPosition].code &&
                    oldList[oldItemPosition].level == newList[newItemPosition].level &&
                    oldList[oldItemPosition].shortDescription == newList[newItemPosition].shortDescription &&
                    oldList[oldItemPosition].description == newList[newItemPosition].description &&
                    oldList[oldItemPosition].imageURL == newList[newItemPosition].imageURL
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

    }
}
