/*
 * Shows a list of cart products in a RecyclerView, one row each, with prices, offer labels, image,
 * quantity controls and, for products sold by weight, weight details and an editable comment.
 * Assigning `data` diffs the old list against the new one through ProductAdaptDiffCallback and
 * sends only the changed rows to the adapter. Each row's ProductViewholder.bind then rebuilds
 * every view from the product. User actions in a row, or in the quantity and comment dialogs it
 * opens, go to the constructor callbacks. Each callback gets the product's literal and its index
 * in the current `data`, looked up when the action happens.
 */
package com.torvevel.common.view.cart.products

import android.content.DialogInterface
import android.graphics.Paint
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.textfield.TextInputLayout
import com.torvevel.common.R
import com.torvevel.common.view.util.clear
import com.torvevel.common.view.util.getCurrency
import com.torvevel.common.view.util.hideKeyboard
import com.torvevel.common.view.util.loadFitCenterImage
import com.torvevel.common.view.util.safeClick
import com.torvevel.common.view.util.toDoubleDigitString
import com.torvevel.common.view.util.toPx
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.product_row_layout.view.*

class ProductSelectionAdapter(
    val incrementListener: (String, Int, Int) -> Unit,
    private val decrementListener: (String, Int, Int) -> Unit,
    private val replaceProductListener: (String, Int) -> Unit,
    private val isReplacingProduct: Boolean = false,
    private val replacementProductId: String?,
    private val onSetQuantity: (String, Int, Int) -> Unit = { _, _, _ -> },
    private val onSetComment: (String, String, Int) -> Unit = { _, _, _ -> },
    private val checkPackListener: (String, String?, Int) -> Unit,
    private val onProductDetails: (ProductListed, Int) -> Unit = { _, _ -> },
    private val showPack: Boolean = true,
    private val renderInHome: Boolean = false
) :
    RecyclerView.Adapter<ProductSelectionAdapter.ProductViewholder>() {
    // Current product list. Assigning a new list compares it with the old one and sends only the
    // inserted, removed, moved or changed rows to this adapter, so the whole list is not redrawn.
    var data: List<ProductListed> = listOf()
        set(value) {
            // The field still holds the previous list here, so the callback compares the old list
            // with the incoming one before the assignment below replaces it.
            val diffCallback = ProductAdaptDiffCallback(oldList = field, newList = value)
            val diffResult = DiffUtil.calculateDiff(diffCallback)
            diffResult.dispatchUpdatesTo(this)
            field = value
        }

    //region ProductAdapter
    override fun getItemCount(): Int {
        // Row count follows whatever list was last assigned to `data`.
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewholder {
        // attachToRoot is false because the RecyclerView adds the row view itself; the parent is
        // passed only so the row's layout params are read.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.product_row_layout, parent, false)
        return ProductViewholder(view)
    }

    // Every row shows exactly one product from `data` at the same position; the holder does all
    // the view work.
    override fun onBindViewHolder(holder: ProductViewholder, position: Int) {
        val product = data[position]

        holder.bind(product)
    }

    //endregion

    //region ProductViewholder
    inner class ProductViewholder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Rows are recycled, so every view whose state depends on the product is set again here.
         * Views that only some products show are first hidden or reset, so nothing is left over
         * from the product the row showed before.
         */
        fun bind(product: ProductListed) {
            itemView.preparedItemCheckbox.visibility = View.GONE
            itemView.checkLoteButton.visibility = View.GONE
            itemView.removeButton.visibility = View.GONE
            itemView.name.text = product.name

            // With units in the cart, the cart icon is hidden, the quantity margin is cleared and
            // a subtotal from calculatePrice() is shown. With zero, the quantity keeps a bottom
            // margin of 8.toPx() and the subtotal is hidden.
            if (product.quantity > 0) {
                itemView.cart_icon.visibility = View.GONE
                val quantityParams = itemView.quantity.layoutParams as FrameLayout.LayoutParams
                quantityParams.setMargins(0, 0, 0, 0)
                itemView.quantity.layoutParams = quantityParams
                itemView.subtotalPrecioText.visibility = View.VISIBLE
                itemView.priceSubtotal.visibility = View.VISIBLE
                // The subtotal uses getCurrency() with no argument, while the unit prices below
                // pass product.byWeight.
                itemView.priceSubtotal.text = itemView.context.getString(
                    R.string.price_and_currency,
                    product.calculatePrice().toFloat().toDoubleDigitString(),
                    getCurrency()
                )
            } else {
                val quantityParams = itemView.quantity.layoutParams as FrameLayout.LayoutParams
                quantityParams.setMargins(0, 0, 0, 8.toPx())
                itemView.quantity.layoutParams = quantityParams
                itemView.cart_icon.visibility = View.VISIBLE
                itemView.subtotalPrecioText.visibility = View.GONE
                itemView.priceSubtotal.visibility = View.GONE
            }

            // In an offer, totalPrice is shown struck through in priceDiscount and offerPrice is
            // shown as the current price. Otherwise only totalPrice is shown.
            if (product.inOffer) {
                itemView.priceDiscount.text = itemView.context.getString(
                    R.string.price_and_currency,
                    product.totalPrice.toDoubleDigitString(),
                    getCurrency(product.byWeight)
                )
                // The strike-through flag is only added, never removed. priceDiscount is hidden
                // below for products not in an offer, so a recycled row does not show a struck
                // price.
                itemView.priceDiscount.paintFlags =
                    itemView.priceDiscount.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                itemView.price.text = itemView.context.getString(
                    R.string.price_and_currency,
                    product.offerPrice.toDoubleDigitString(),
                    getCurrency(product.byWeight)
                )
            } else {
                itemView.price.text = itemView.context.getString(
                    R.string.price_and_currency,
                    product.totalPrice.toDoubleDigitString(),
                    getCurrency(product.byWeight)
                )
            }

            val mOffer = product.offerText
            // A null offerText leaves the old text in place, but the visibility check below hides
            // the view in that case.
            mOffer?.let {
                itemView.offer.text = it
            }

            itemView.priceDiscount.visibility =
                if (product.inOffer) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            // The offer text shows only when it is not null or blank and packs are enabled. For
            // example, offerText "3x2" with showPack false stays hidden.
            itemView.offer.visibility =
                if (mOffer.isNullOrBlank() || !showPack) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            itemView.offerLabel.visibility =
                if (product.inOffer && showPack) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            // The thumbnail is loaded when present and the full image otherwise. Without an image
            // the previous picture is cleared first, so the placeholder is not replaced by an
            // earlier row's late-loading image.
            if (product.image != null) {
                itemView.productImage.visibility = View.VISIBLE
                itemView.productImage.loadFitCenterImage(product.thumbnail ?: product.image)
            } else {
                itemView.productImage.clear()
                itemView.productImage.setImageResource(R.drawable.no_image)
            }

            // The index is looked up at click time with indexOf, so it reflects the list at that
            // moment: the first equal element, or -1 if the product is no longer in `data`.
            itemView.productImage.setOnClickListener { onProductDetails(product, data.indexOf(product)) }

            // The increment button gets a rounded top-right corner with a red stroke on white. The
            // decrement button below gets a rounded bottom-right corner with a white stroke on
            // red. Together they read as one rounded control.
            val incrementShapeBuilder = ShapeAppearanceModel.Builder()
                .setTopRightCorner(CornerFamily.ROUNDED, 16f)
            val incrementShapeDrawable =
                MaterialShapeDrawable(incrementShapeBuilder.build()).apply {
                    setStroke(2f, ContextCompat.getColor(itemView.context, R.color.red))
                    setTint(ContextCompat.getColor(itemView.context, android.R.color.white))
                }
            itemView.incrementProduct.background = incrementShapeDrawable
            itemView.incrementProduct.safeClick {
                // Increment reports the product literal, its minUnits and its current index. The
                // listener decides how many units to add.
                incrementListener(product.literal, product.minUnits, data.indexOf(product))
            }

            val decrementShapeBuilder = ShapeAppearanceModel.Builder()
                .setBottomRightCorner(CornerFamily.ROUNDED, 16f)
            val decrementShapeDrawable =
                MaterialShapeDrawable(decrementShapeBuilder.build()).apply {
                    setStroke(2f, ContextCompat.getColor(itemView.context, android.R.color.white))
                    setTint(ContextCompat.getColor(itemView.context, R.color.red))
                }
            itemView.decrementProduct.background = decrementShapeDrawable
            itemView.decrementProduct.setOnClickListener {
                decrementListener(product.literal, product.minUnits, data.indexOf(product))
            }

            itemView.quantity.text = product.quantity.toString()

            // The pack button appears only for products with an offer code, when packs are shown
            // and the list is not rendered in home. It was hidden at the start of bind, so other
            // rows keep it hidden.
            if (product.offerCode != null && showPack && !renderInHome) {
                itemView.checkLoteButton.visibility = View.VISIBLE
                itemView.checkLoteButton.setOnClickListener {
                    checkPackListener(
                        product.offerCode,
                        product.offerText,
                        data.indexOf(product)
                    )
                }
            }

            // Tapping the quantity opens the manual quantity dialog only outside replace mode, for
            // activated products not sold by weight. In every other case the old listener is
            // removed.
            if (!isReplacingProduct && product.activated && !product.byWeight) {
                itemView.quantity.setOnClickListener { showChangeQuantityAlert(itemView, product) }
            } else {
                itemView.quantity.setOnClickListener(null)
            }

            itemView.byWeightText.visibility = if (product.byWeight) {
                View.VISIBLE
            } else {
                View.GONE
            }

            itemView.addCommentButton.visibility = if (product.byWeight) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // The comment button text and input are reset before the weight branch, so a recycled
            // row does not keep the edit state of a product that had a comment.
            itemView.addCommentButton.text = itemView.context.getString(R.string.a_adir_comentario)
            itemView.commentByWeightInputLayout.visibility = View.GONE

            itemView.commentByWeightInputLayout.isEnabled = false

            // For products sold by weight, three lines are built: total weight, approximate weight
            // per unit and minimum units. Weights use two decimals followed by "kg".
            if (product.byWeight) {
                val byWeighText = SpannableStringBuilder()
                byWeighText.append("${itemView.context.getString(R.string.tota_weight)}: ${product.totalWeight.toFloat().toDoubleDigitString()}kg")
                byWeighText.appendLine()
                byWeighText.append("${itemView.context.getString(R.string.peso_aproximado)}: ${product.weightPerUnit.toDoubleDigitString()}kg")
                byWeighText.appendLine()
                byWeighText.append("${itemView.context.getString(R.string.unidades_m_nimas)}: ${product.minUnits}")
                byWeighText.appendLine()
                itemView.byWeightText.text = SpannedString(byWeighText)
                // Blank comments count as no comment. When one exists, the button offers to edit
                // it and the input showing it is made visible.
                val phoneIsValid =
                    product.comment != null && !product.comment.isNullOrBlank()
                itemView.commentByWeightInputLayout.editText?.setText(product.comment)
                if (phoneIsValid) {
                    itemView.addCommentButton.text =
                        itemView.context.getString(R.string.editar_comentari)
                    itemView.commentByWeightInputLayout.visibility = View.VISIBLE
                } else {
                    itemView.addCommentButton.text =
                        itemView.context.getString(R.string.a_adir_comentario)
                    itemView.commentByWeightInputLayout.visibility = View.GONE
                }
                // The comment input is disabled above, so both the input and the button open the
                // comment dialog instead of allowing inline editing.
                itemView.commentByWeightInputLayout.setOnClickListener {
                    showAddCommentAlert(
                        itemView,
                        product
                    )
                }
                itemView.addCommentButton.setOnClickListener {
                    showAddCommentAlert(
                        itemView,
                        product
                    )
                }
            }
            // Inactive products keep their buttons visible but not clickable.
            itemView.incrementProduct.isEnabled = product.activated
            itemView.decrementProduct.isEnabled = product.activated

            // Both stepper buttons are hidden in replace mode and for a zero quantity. In that
            // case the quantity view alone serves as the add control.
            itemView.incrementProduct.visibility =
                if (!isReplacingProduct && product.quantity != 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            itemView.decrementProduct.visibility =
                if (!isReplacingProduct && product.quantity != 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            // This runs after the listener set above and replaces it. For example, an activated,
            // non-weight product with quantity 0 shows "+", and a tap increments instead of
            // opening the quantity dialog.
            if (product.quantity == 0 && !isReplacingProduct) {
                itemView.quantity.text = "+"
                itemView.quantity.setOnClickListener {
                    incrementListener(product.literal, product.minUnits, data.indexOf(product))
                }
            }

            // In replace mode, each row offers a replace button. It is disabled on the row whose
            // literal equals replacementProductId, and when that id is null every row stays
            // enabled.
            if (isReplacingProduct) {
                itemView.replaceButton.visibility = View.VISIBLE
                itemView.replaceButton.text = itemView.context.getString(R.string.sustituir)
                itemView.replaceButton.setOnClickListener {
                    replaceProductListener.invoke(product.literal, data.indexOf(product))
                }
                itemView.replaceButton.isEnabled = product.literal != replacementProductId
            } else {
                itemView.replaceButton.visibility = View.GONE
            }
        }

        /**
         * Opens a modal dialog to edit the product comment. Accept sends the typed text, the
         * neutral delete button sends an empty string and cancel sends nothing. Every button hides
         * the keyboard afterwards.
         */
        private fun showAddCommentAlert(anchorView: View, product: ProductListed) {
            val dialogBuilder = AlertDialog.Builder(anchorView.context)
                .setCancelable(false)
            val dialogView = LayoutInflater.from(dialogBuilder.context)
                .inflate(R.layout.comments_layout, null)
            dialogBuilder.setView(dialogView)
            val commentInputLayout =
                dialogView.findViewById<TextInputLayout>(R.id.commentByWeightInputLayout)
            // The field starts with the current comment, which is selected on show so typing
            // replaces it.
            commentInputLayout.editText?.setText(product.comment)
            dialogBuilder.setPositiveButton(android.R.string.yes) { dialogInterface: DialogInterface, i: Int ->
                onSetComment(
                    product.literal,
                    commentInputLayout.editText?.text.toString(),
                    data.indexOf(product)
                )
                dialogView.hideKeyboard()
            }
            dialogBuilder.setNegativeButton(android.R.string.no) { dialogInterface: DialogInterface, i: Int ->
                dialogView.hideKeyboard()
            }
            dialogBuilder.setNeutralButton(R.string.eliminar) { dialogInterface: DialogInterface, i: Int ->
                onSetComment(product.literal, "", data.indexOf(product))
                dialogView.hideKeyboard()
            }
            // The delete icon is tinted red only on Lollipop and later, because Drawable.setTint
            // requires that API level.
            val drawableColor = ContextCompat.getDrawable(
                anchorView.context,
                R.drawable.ic_delete_white_24dp
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawableColor?.setTint(
                    ContextCompat.getColor(
                        anchorView.context,
                        R.color.red
                    )
                )
            }
            dialogBuilder.setNeutralButtonIcon(
                drawableColor
            )
            dialogBuilder.setTitle(R.string.observaciones)
            val dialog = dialogBuilder.create()
            // Once the dialog is visible, the text is selected, the field is focused and the soft
            // keyboard is forced open, so the user can type straight away.
            dialog.setOnShowListener {
                commentInputLayout.editText?.selectAll()
                commentInputLayout.editText?.requestFocus()
                ContextCompat.getSystemService(
                    anchorView.context,
                    InputMethodManager::class.java
                )
                    ?.toggleSoftInput(
                        InputMethodManager.SHOW_FORCED,
                        0
                    )
            }
            dialog.show()
            commentInputLayout.editText?.requestFocus()
        }

        /**
         * Opens a modal dialog to type a quantity, prefilled with the current one. Only accept
         * reports the value through onSetQuantity.
         */
        private fun showChangeQuantityAlert(anchorView: View, product: ProductListed) {
            val dialogBuilder = AlertDialog.Builder(anchorView.context)
                .setCancelable(false)
            val dialogView: View = LayoutInflater.from(dialogBuilder.context)
                .inflate(R.layout.change_quantity_layout, null)
            dialogBuilder.setView(dialogView)
            val quantityInputLayout =
                dialogView.findViewById<TextInputLayout>(R.id.quantityTextInput)
            quantityInputLayout.editText?.setText(product.quantity.toString())
            dialogBuilder.setPositiveButton(android.R.string.yes) { dialogInterface: DialogInterface, i: Int ->
                val quantity = quantityInputLayout.editText?.text.toString().toIntOrNull() ?: 0
                onSetQuantity(product.literal, quantity, data.indexOf(product))
                dialogView.hideKeyboard()
            }
            dialogBuilder.setNegativeButton(android.R.string.no) { dialogInterface: DialogInterface, i: Int ->
                dialogView.hideKeyboard()
            }
            dialogBuilder.setTitle(R.string.cantidad)
            val dialog = dialogBuilder.create()
            dialog.setOnShowListener {
                quantityInputLayout.editText?.selectAll()
                quantityInputLayout.editText?.requestFocus()
                ContextCompat.getSystemService(
                    anchorView.context,
                    InputMethodManager::class.java
                )
                    ?.toggleSoftInput(
                        InputMethodManager.SHOW_FORCED,
                        0
                    )
            }
            dialog.show()
            quantityInputLayout.editText?.requestFocus()
        }
    }

    // Tells DiffUtil how rows match between two lists: by literal for identity, and by literal,
    // quantity and comment for content.
    class ProductAdaptDiffCallback(
        val oldList: List<ProductListed>,
        val newList: List<ProductListed>
    ) : DiffUtil.Callback() {

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Rows with the same literal count as one item, so DiffUtil reports a change in place
            // rather than a removal and an insertion.
            return oldList[oldItemPosition].literal == newList[newItemPosition].literal
        }

        /**
         * Only literal, quantity and comment are compared. If another field changes, such as a
         * price or the activated flag, while these three stay equal, that row is not rebound.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].literal == newList[newItemPosition].literal &&
                oldList[oldItemPosition].quantity == newList[newItemPosition].quantity &&
                oldList[oldItemPosition].comment == newList[newItemPosition].comment
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }
    }
    //endregion
}
