/*
 * Shows a shopping list's entries in a RecyclerView and reports row actions through the
 * constructor callback as an entry id plus a ShoppingListEntriesActions value. Assigning data
 * diffs the old and new lists with ShoppingListEntryAdaptDiffCallback and sends only the changed
 * positions, so callers replace the whole list instead of changing it in place. The last position
 * is inflated from its own layout. Each bound row registers its options panel in optionsZones so
 * the options button can close other rows' panels. Marking, editing and confirmed deletion go
 * straight to the callback.
 */
package com.calladex.kirby.view.shoppingList.shoppingListDetail

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.calladex.kirby.R
import com.calladex.shopperassistant.domain.model.utils.ShoppingListEntry

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.shoppinglist_entry_row_layout.view.*

class ShoppingListEntryAdapter(
    val shoppingListEntryListener: (String,ShoppingListEntriesActions) -> Unit) : RecyclerView.Adapter<ShoppingListEntryAdapter.ShoppingListsViewholder>() {

    // Gets one entry per bind call, so a recycled row that is bound again is added again; hiding
    // the same panel twice has no further effect.
    var optionsZones =  mutableListOf<LinearLayout>()

    var data: List<ShoppingListEntry>  = emptyList()
        set(newList) {
            // The diff must run against field before it is overwritten; for example, old ids [a,
            // b] and new ids [a, c] give a removal and an insertion at position 1, so the first
            // row is not redrawn.
            val postExsitencListDiffCallBack = ShoppingListEntryAdaptDiffCallback(field, newList)
            val postExistenceDiffResult = DiffUtil.calculateDiff(postExsitencListDiffCallBack)

            postExistenceDiffResult.dispatchUpdatesTo(this)

            field = newList
        }

    override fun getItemViewType(position: Int): Int {
        // Type 1 marks only the final row: with 3 entries, position 2 gets type 1 and positions 0
        // and 1 get type 0.
        return if (position == data.size - 1) 1 else 0
    }

    override fun getItemCount(): Int {
        return data.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : ShoppingListEntryAdapter.ShoppingListsViewholder {
        val view: View =
        if (viewType == 1) {
            LayoutInflater.from(parent.context).inflate(R.layout.shoppinglist_entry_last_row_layout, parent, false)
        }else {
            LayoutInflater.from(parent.context).inflate(R.layout.shoppinglist_entry_row_layout, parent, false)
         }
        return ShoppingListsViewholder(view)
    }

    override fun onBindViewHolder(holder: ShoppingListsViewholder, position: Int) {
        val shoppingListEntry = data[position]

        holder.bind(shoppingListEntry)

    }

    inner class ShoppingListsViewholder(override val containerView: View)  : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Every listener is attached again on each bind because the holder's view is reused for
         * other entries, and each lambda captures the entry passed here.
         */
        fun bind(shoppingListEntry: ShoppingListEntry) {



            optionsZones.add(itemView.options_buttons_zone)

            itemView.options_shopping_list.setOnClickListener { view ->

                // Only one row shows its options at a time
                optionsZones.forEach { optionsZone ->
                    if (optionsZone != itemView.options_buttons_zone ) optionsZone.isVisible = false
                }

                // The toggle comes after the loop, which skips this row's own panel, so tapping
                // the button on an open row closes it.
                itemView.options_buttons_zone.isVisible = !itemView.options_buttons_zone.isVisible


            }

            // Opens or closes this row's panel the same way the options button does, then sends
            // EDIT.
            itemView.edit_shopping_list_entry.setOnClickListener { view ->
                itemView.options_buttons_zone.isVisible = !itemView.options_buttons_zone.isVisible
                editShoppingListEntry(shoppingListEntry)
            }

            itemView.remove_shopping_list_entry.setOnClickListener { view ->
                deleteShoppingListEntry(shoppingListEntry, itemView.context)
            }



            itemView.entry_txt.text = shoppingListEntry.value
            itemView.checkbox.isChecked = shoppingListEntry.marked

            // Rows are recycled, so the strike-through must also be cleared for unmarked entries:
            // OR sets that bit, and AND with its inverse clears it while keeping the other paint
            // flags.
            if(shoppingListEntry.marked) itemView.entry_txt .paintFlags =  itemView.entry_txt .paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            else itemView.entry_txt .paintFlags =  itemView.entry_txt .paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()



            // Only reports MARK and leaves the entry unchanged, so the strike-through updates
            // after the caller assigns new data.
            itemView.checkbox.setOnClickListener {

                markShoppingListEntry(shoppingListEntry)
            }
        }



        private fun deleteShoppingListEntry(shoppingListEntry: ShoppingListEntry, context: Context) {

            // Cannot be dismissed without a choice. Only yes toggles the panel and sends DELETE,
            // and no does nothing.
            AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(context.getString(R.string.shopping_list_entry_delete_msg))
                .setPositiveButton(context.getString(android.R.string.yes)) { _, _->

                    containerView.options_buttons_zone.isVisible = !containerView.options_buttons_zone.isVisible

                    shoppingListEntryListener(shoppingListEntry.id, ShoppingListEntriesActions.DELETE)
                }
                .setNegativeButton(context.getString(android.R.string.no)) { _, _ ->

                }
                .show()
        }

        private fun markShoppingListEntry(shoppingListEntry: ShoppingListEntry) {
            shoppingListEntryListener(shoppingListEntry.id, ShoppingListEntriesActions.MARK)
        }

        private fun editShoppingListEntry(shoppingListEntry: ShoppingListEntry) {
            shoppingListEntryListener(shoppingListEntry.id, ShoppingListEntriesActions.EDIT)
        }

    }


    class ShoppingListEntryAdaptDiffCallback(val oldList: List<ShoppingListEntry>, val newList: List<ShoppingListEntry>) : DiffUtil.Callback() {
        /**
         * Identity is the id alone, so the same id with a new value or mark counts as a changed
         * item, not a removal plus an insertion.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = oldList[oldItemPosition].id == newList[newItemPosition].id

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldEntry = oldList[oldItemPosition]
            val newEntry = newList[newItemPosition]
            // Only id, marked and value are compared, so a change in any other field of the entry
            // does not rebind the row.
            return oldEntry.id == newEntry.id &&
                    oldEntry.marked == newEntry.marked &&
                    oldEntry.value == newEntry.value
        }

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

    }

    // Sent with the entry id to the constructor callback to say which row action happened.
    enum class ShoppingListEntriesActions {
        DELETE, MARK, EDIT
    }
}
