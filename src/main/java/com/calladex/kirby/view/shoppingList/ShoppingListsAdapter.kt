/*
 * Shows shopping lists as RecyclerView rows, each with a coloured card, a title, an entry count
 * and a hidden options panel for edit, delete and share. Assigning data runs a DiffUtil pass
 * between the old and new lists, so only changed rows are redrawn. Row taps and the edit and
 * delete buttons report back through the constructor callback with the list's literalNotebook and
 * an action, while sharing goes straight to an Android send chooser. All rows share optionsZones,
 * so opening one row's options panel closes the others.
 */
package com.calladex.kirby.view.shoppingList

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.calladex.kirby.R
import com.calladex.shopperassistant.domain.model.ShoppingList
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.shoppinglist_row_layout.view.*

class ShoppingListsAdapter(val shoppingListListener: (String, ShoppingListsActions) -> Unit) :
    RecyclerView.Adapter<ShoppingListsAdapter.ShoppingListsViewholder>() {
    // Filled by bind with each row's options panel, one add per bind; the options toggle walks it
    // to hide every panel but the tapped row's.
    var optionsZones = mutableListOf<LinearLayout>()

    var data: List<ShoppingList> = listOf()
        set(newList) {
            // The diff compares the list still held in field with newList, and the updates are
            // dispatched before the new list is stored.
            val diffResult = DiffUtil.calculateDiff(ShoppingListAdaptDiffCallback(field, newList))
            diffResult.dispatchUpdatesTo(this)
            field = newList
        }

    override fun getItemViewType(position: Int) = when (position) {
        // Only the last row gets type 1 and all others get 0, so with 3 lists position 2 is type
        // 1; onCreateViewHolder inflates the same layout for both types.
        data.size - 1 -> 1
        else -> 0
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShoppingListsViewholder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.shoppinglist_row_layout, parent, false)

        return ShoppingListsViewholder(view)
    }

    override fun onBindViewHolder(holder: ShoppingListsViewholder, position: Int) {
        holder.bind(data[position])
    }

    inner class ShoppingListsViewholder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Each bind hides the panel again and reinstalls every listener, so the handlers always
         * act on the list now bound to this row.
         */
        fun bind(shoppingList: ShoppingList) = with(containerView)
        {
            optionsZones.add(options_buttons_zone)
            options_buttons_zone.visibility = View.GONE
            itemView.setOnClickListener {
                editShoppingList(shoppingList)
            }
            koptions_shopping_list.setOnClickListener {
                // Only one row shows its options at a time
                optionsZones.forEach { zone ->
                    if (zone != options_buttons_zone)
                        zone.visibility = View.GONE
                }
                // Runs after the other panels are hidden, so a second tap on the same row closes
                // its own panel.
                options_buttons_zone.visibility = if (options_buttons_zone.visibility == View.VISIBLE)
                    View.GONE
                else
                    View.VISIBLE

            }
            kedit_shopping_list.setOnClickListener {
                // The panel is toggled before the EDIT callback fires.
                options_buttons_zone.visibility = if (options_buttons_zone.visibility == View.VISIBLE)
                    View.GONE
                else
                    View.VISIBLE
                editShoppingList(shoppingList)
            }
            kremove_shopping_list.setOnClickListener {
                deleteShoppingList(shoppingList, itemView.context)

            }
            kshare_shopping_list_entry.setOnClickListener {
                shareShoppingList(shoppingList, itemView.context)
            }

            // getColor gives a colour resource id, which ContextCompat turns into the actual
            // colour value for the card.
            val color = getColor(shoppingList.color)
            card.setCardBackgroundColor(ContextCompat.getColor(itemView.context, color))
            shopping_list_descr.text = shoppingList.title
            // The entry count is turned into text before it is formatted into the string resource.
            shopping_list_num.text = itemView.context.getString(
                R.string.shopping_lists_number,
                shoppingList.entries.size.toString()
            )
            // Ends the with block with Unit, so bind returns Unit.
            Unit
        }

        /**
         * A null or unrecognised colour name falls back to red.
         */
        private fun getColor(color: String?): Int {
            // A recognised name returns from getColor inside let; a null color skips let and
            // reaches the elvis fallback.
            color?.let {
                return when (it) {
                    "purple" -> R.color.pure_purple
                    "yellow" -> R.color.pure_yellow
                    "red" -> R.color.red
                    "blue" -> R.color.pure_blue
                    "pink" -> R.color.pure_pink
                    "green" -> R.color.pure_green
                    else -> R.color.red
                }
            } ?: return R.color.red
        }

        private fun shareShoppingList(shoppingList: ShoppingList, context: Context) {
            // For a list titled Food holding marked milk and unmarked eggs, the text is Food, the
            // dash line, then a line with a check mark and milk, then a line with three spaces and
            // eggs.
            var dataText: String = shoppingList.title + "\n-------------------------------\n"
            shoppingList.entries.forEach {
                dataText += when (it.marked) {
                    true -> "\u2713" + it.value + "\n"
                    false -> "   " + it.value + "\n"
                }
            }
            Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, dataText)
                // Runs inside apply, so this is the send intent, wrapped in a chooser.
                context.startActivity(Intent.createChooser(this, "Share with"))
            }
        }

        private fun deleteShoppingList(shoppingList: ShoppingList, context: Context) {
            // The dialog can't be cancelled, so only its buttons close it. Yes toggles the panel
            // and reports DELETE, and no does nothing.
            AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(context.getString(R.string.shopping_lists_delete_msg))
                .setPositiveButton(context.getString(android.R.string.yes)) { _, _ ->
                    containerView.options_buttons_zone.visibility =
                        if (containerView.options_buttons_zone.visibility == View.VISIBLE)
                            View.GONE
                        else
                            View.VISIBLE
                    shoppingListListener(shoppingList.literalNotebook, ShoppingListsActions.DELETE)
                }
                .setNegativeButton(context.getString(android.R.string.no))
                { _, _ -> }
                .show()
        }

        private fun editShoppingList(shoppingList: ShoppingList) {
            shoppingListListener(shoppingList.literalNotebook, ShoppingListsActions.EDIT)
        }
    }

    class ShoppingListAdaptDiffCallback(
        val oldList: List<ShoppingList>,
        val newList: List<ShoppingList>
    ) : DiffUtil.Callback() {

        /**
         * Rows are the same list when literalNotebook matches. areContentsTheSame then also
         * compares title, entries and color, with entries compared by list equality.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition].literalNotebook ==
                    newList[newItemPosition].literalNotebook


        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].let { mainEntry ->
                newList[newItemPosition].let { alternEntry ->
                    mainEntry.literalNotebook == alternEntry.literalNotebook &&
                            mainEntry.title == alternEntry.title &&
                            mainEntry.entries == alternEntry.entries &&
                            mainEntry.color == alternEntry.color
                }
            }
        }
    }

    // The actions passed to shoppingListListener together with a list's literalNotebook.
    enum class ShoppingListsActions {
        DELETE,
        EDIT
    }
}
