/*
 * ArrayAdapter that uses its last item as a hint. The closed spinner shows initialText at that
 * position, and the dropdown hides that row. Both paths inflate a fresh view for the hint and
 * replace the item's text with initialText.
 */
package com.torvevel.common.view.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

open class SpinnerAdapterHint<T>(
    val cntx: Context,
    val resource: Int,
    val initialText: String,
    val idText: Int,
    objects: Array<T>
) : ArrayAdapter<T>(cntx, resource, idText, objects) {

    private var initialTextWasShown = false

    override fun getCount() = super.getCount()

    /**
     * The last object's own text is never shown; whatever it holds is replaced by initialText.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // the last item is used as hint
        return if (position == count - 1) {
            // convertView is not reused, so a recycled item view never carries the hint text.
            val view: View = LayoutInflater.from(context).inflate(resource, parent, false)
            val tv = view.findViewById<View>(idText) as TextView
            tv.text = initialText
            view
        } else {
            super.getView(position, convertView, parent)
        }
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The hint row is inflated like a normal row but set GONE.
        return if (position == count - 1) {
            initialTextWasShown = true
            val view: View = LayoutInflater.from(context).inflate(resource, parent, false)
            (view.findViewById<View>(idText) as TextView).text = initialText
            // This is a hack, otherwise initialText will be seen in the dropdown too
            view.visibility = View.GONE
            view
        } else {
            // Visibility is reset because super may reuse a convertView that was the hidden hint
            // row.
            super.getDropDownView(position, convertView, parent).apply { visibility = View.VISIBLE }
        }
    }

}
