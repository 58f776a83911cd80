/*
 * Shows a list of string triples as three-line rows. ArrayAdapter inflates or reuses a row from
 * resource, then getView fills all three text views from the triple and greys the second and third
 * lines.
 */
package com.torvevel.common.view.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torvevel.common.R

class TwoItemStringAdapter(val ctx: Context,
                           val result: List<Triple<String, String, String>>,
                           resource: Int = R.layout.threelinelistitem) : ArrayAdapter<Triple<String, String, String>>(ctx, resource, R.id.textFirst, result) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // super fills textFirst with the triple's toString, which is overwritten below.
        val view = super.getView(position, convertView, parent)

        val textFirst = view.findViewById<TextView>(R.id.textFirst)
        val textSecond = view.findViewById<TextView>(R.id.textSecond)
        val textThird = view.findViewById<TextView>(R.id.textThird)

        textFirst.text = result[position].first
        textSecond.text = result[position].second
        textThird.text = result[position].third

        // Set on every call, so reused rows always carry the grey colour.
        textSecond.setTextColor(ContextCompat.getColor(ctx, android.R.color.darker_gray))
        textThird.setTextColor(ContextCompat.getColor(ctx, android.R.color.darker_gray))

        return view
    }
}
