/*
 * Adapts a four-argument lambda to AdapterView.OnItemSelectedListener, forwarding each selection
 * to it and ignoring onNothingSelected.
 */
package com.calladex.kirby.view.util

import android.view.View
import android.widget.AdapterView

class SimpleOnItemSelectedListener(val listener: (AdapterView<*>?, View?, Int, Long) -> Unit) :
    AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        listener.invoke(parent, view, position, id)
    }

    /**
     * DropdownMenu only ever calls onItemSelected.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
