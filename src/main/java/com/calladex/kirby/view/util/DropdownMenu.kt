/*
 * Turns a TextInputLayout holding an AutoCompleteTextView into a pick-from-list control. A tapped
 * row is stored in _selectedItem and then forwarded to the single registered listener. getItem
 * reads the stored item back as a requested type.
 */
package com.calladex.kirby.view.util

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Filterable
import android.widget.ListAdapter

import com.google.android.material.textfield.TextInputLayout

class DropdownMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextInputLayout(context, attrs, defStyleAttr) {
    var _selectedItem: Any? = null

    private var listener: AdapterView.OnItemSelectedListener? = null

    /**
     * Replaces any earlier listener.
     */
    fun addItemSelectedListener(listener: AdapterView.OnItemSelectedListener) {
        this.listener = listener
    }

    fun removeItemSelectedListener() {
        this.listener = null
    }

    /**
     * Each call casts editText to AutoCompleteTextView, so the layout must contain one or this
     * throws. A threshold of Int.MAX_VALUE keeps typed text from ever reaching the length that
     * triggers filtered suggestions.
     */
    fun <T> setAdapter(adapter: T) where T : ListAdapter, T : Filterable {
        (editText as AutoCompleteTextView).setAdapter(adapter)
        (editText as AutoCompleteTextView).threshold = Int.MAX_VALUE
        (editText as AutoCompleteTextView).onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                _selectedItem = parent?.adapter?.getItem(position)
                listener?.onItemSelected(parent, view, position, id)
            }
    }

    fun cleanAdapter() {
        (editText as AutoCompleteTextView).setAdapter(null)
    }

    /**
     * Only _selectedItem changes; the listener is not called.
     */
    fun setSelectedPosition(position: Int) {
        _selectedItem = (editText as AutoCompleteTextView).adapter?.getItem(position)
    }

    /**
     * Returns null when nothing is selected and also when the stored item is not a T, logging only
     * the second case.
     */
    inline fun <reified T> getItem(): T? {
        return try {
            _selectedItem as T?
        } catch (e: Exception) {
            Log.e("Dropdown", "Item attempted to cast mismatch, expected: ${T::class.qualifiedName} actual: ${_selectedItem?.javaClass}")
            null
        }
    }
}
