/*
 * A RecyclerView adapter that renders the products of a shopping cart, one product_row_layout row
 * per ProductLite. It passes every user action back through the constructor callbacks. Assigning
 * `data` diffs the old and new product lists and notifies only the rows that changed. `bind` then
 * reads `data`, the `disabled` flag and `useChangeProduct` to choose which controls show and which
 * are enabled. Three modal dialogs (real weight, comment, quantity) collect input and report it
 * only through the matching callback. The adapter itself never changes the products.
 */
package com.torvevel.common.view.cart.shopping

import android.graphics.Paint
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.calladex.shopperassistant.domain.model.CartState
import com.calladex.shopperassistant.domain.model.ProductLite
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.textfield.TextInputLayout
import com.torvevel.common.R
import com.torvevel.common.view.util.clear
import com.torvevel.common.view.util.getCurrency
import com.torvevel.common.view.util.hideKeyboard
import com.torvevel.common.view.util.loadFitCenterImage
import com.torvevel.common.view.util.toDoubleDigitString
import com.torvevel.common.view.util.toPx
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.product_row_layout.view.*

class ShoppingCartProductAdapter(
    private val onRemoveItem: (uid: String, description: String?) -> Unit,
    private val onIncrementItem: (uid: String, minUnit: Int) -> Unit,
    private val onDecrementItem: (uid: String, minUnit: Int) -> Unit,
    private val onCheckProduct: (uid: String, check: Boolean) -> Unit = { _, _ -> },
    private val onChangeProduct: (itemId: String) -> Unit = {},
    private val useChangeProduct: Boolean = false,
    private val onSetQuantity: (itemId: String, quantity: Int) -> Unit = { _, _ -> },
    private val onSetComment: (item: String, comment: String) -> Unit = { _, _ -> },
    private val onSetRealWeight: (item: String, realWeha: Double?) -> Unit = { _, _ -> },
    private val goToDetail: (itemId: String) -> Unit = { _ -> },
) : RecyclerView.Adapter<ShoppingCartProductAdapter.ProductViewholder>() {

    // Setting this computes a DiffUtil result between the old and new product lists and dispatches
    // it as item notifications. A null value, or a value whose `products` is null, counts as an
    // empty list, so assigning null removes every row.
    var data: ProductCartListed? = null
        set(value) {
            val oldItems = field?.products ?: emptyList()
            val newItems = value?.products ?: emptyList()
            val diffCallback = ProductDiffCallback(oldItems, newItems)
            val diffResult = DiffUtil.calculateDiff(diffCallback)
            diffResult.dispatchUpdatesTo(this)
            field = value
        }

    // Read only inside `bind`, so a change reaches a row only when that row is bound again.
    private var disabled: Boolean = false

    // Null data or a null product list both give zero rows.
    override fun getItemCount(): Int = data?.products?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewholder =
        ProductViewholder(
            LayoutInflater.from(parent.context).inflate(R.layout.product_row_layout, parent, false)
        )

    override fun onBindViewHolder(holder: ProductViewholder, position: Int) {
        // The `!!` holds only because `getItemCount` returns zero whenever `data` or its products
        // are null, so no position is bound in that case.
        holder.bind(data!!.products!![position])
    }

    // No notify call is made here, so rows already on screen keep their previous enabled state
    // until they are rebound.
    fun disableButtons(disable: Boolean) {
        this.disabled = disable
    }

    // Declared `inner` so `bind` and the dialogs can read the adapter's `data`, `disabled`,
    // `useChangeProduct` and callbacks directly.
    inner class ProductViewholder(override val containerView: View) : LayoutContainer, RecyclerView.ViewHolder(containerView) {

        /**
         * Rows are recycled, so most views get their visibility set on every bind. Several are set
         * twice, and the later assignment wins: byWeightText at 93 and 202, addCommentButton at
         * 153 and 248, replaceButton at 100 and 250. Reordering these lines changes what is shown.
         */
        fun bind(item: ProductLite) = with(itemView) {
            name.text = item.description
            quantity.text = item.quantity.toString()
            // A positive quantity gets zero margins and hides the cart icon. A quantity of zero or
            // less adds an 8dp bottom margin and shows the icon.
            if (item.quantity > 0) {
                val p = ((quantity.layoutParams) as FrameLayout.LayoutParams).apply{
                    setMargins(0,0,0,0)
                }
                quantity.layoutParams = p
                cart_icon.visibility = View.GONE
            } else {
                val p = ((quantity.layoutParams) as FrameLayout.LayoutParams).apply{
                    setMargins(0,0,0,8.toPx())
                }
                quantity.layoutParams = p
                cart_icon.visibility = View.VISIBLE
            }
            // The EAN text is replaced by the weight summary at 209 for by-weight items, and this
            // visibility is overwritten at 202 by `item.byWeight`.
            byWeightText.text = item.ean
            byWeightText.isVisible = data?.isCartManagedByCenter == true
            offer.isVisible = item.offerText != null
            offer.text = item.offerText

            offerLabel.isVisible = item.inOffer == true
            priceDiscount.isVisible = item.inOffer == true
            checkLoteButton.visibility = View.GONE
            replaceButton.visibility = View.GONE
            subtotalPrecioText.visibility = View.VISIBLE
            priceSubtotal.visibility = View.VISIBLE
            // The subtotal comes from `calculatePrice()` and uses `getCurrency()` with no
            // argument, while the unit prices below pass `item.byWeight` to `getCurrency`.
            priceSubtotal.text = context.getString(R.string.price_and_currency, item.calculatePrice().toFloat().toDoubleDigitString(), getCurrency())
            if (item.inOffer == true) {

                priceDiscount.text = context.getString(R.string.price_and_currency, item.totalPrice.toDoubleDigitString(), getCurrency(item.byWeight))
                priceDiscount.paintFlags = priceDiscount.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                price.text = context.getString(R.string.price_and_currency, item.offerPrice.toDoubleDigitString(), getCurrency(item.byWeight))
            } else {
                price.text = context.getString(R.string.price_and_currency, item.totalPrice.toDoubleDigitString(), getCurrency(item.byWeight))
            }


            // The thumbnail is preferred and the full image is the fallback, but only when `image`
            // is non-null. Otherwise any earlier image is cleared before the placeholder is set.
            if (item.image != null) {
                productImage.isVisible = true
                productImage.loadFitCenterImage((item.thumbnail
                    ?: item.image) ?: "")
            } else {
                productImage.clear()
                productImage.setImageResource(R.drawable.no_image)
            }

            productImage.setOnClickListener {
                goToDetail(item.id)
            }

            removeButton.setOnClickListener {
                onRemoveItem(item.id, item.description)
            }
            // The plus button gets a rounded top-right corner, a red stroke and a white fill. The
            // minus button gets a rounded bottom-right corner, a white stroke and a red fill. Both
            // drawables are rebuilt on every bind.
            val shape = ShapeAppearanceModel()
                .toBuilder()
                .setTopRightCorner(CornerFamily.ROUNDED, 16f)
                .build()
            val plusBackground = MaterialShapeDrawable(shape)
            plusBackground.setStroke(2f, ContextCompat.getColor(context, R.color.red))
            plusBackground.setTint(ContextCompat.getColor(context, android.R.color.white))
            incrementProduct.background = plusBackground
            val shape2 = ShapeAppearanceModel()
                .toBuilder()
                .setBottomRightCorner(CornerFamily.ROUNDED, 16f)
                .build()
            val minusBackground = MaterialShapeDrawable(shape2)
            minusBackground.setStroke(2f, ContextCompat.getColor(context, android.R.color.white))
            minusBackground.setTint(ContextCompat.getColor(context, R.color.red))
            decrementProduct.background = minusBackground
            incrementProduct.setOnClickListener {
                onIncrementItem(item.id, item.minUnit)
            }
            decrementProduct.setOnClickListener {
                onDecrementItem(item.id, item.minUnit)
            }

            // Overwritten at 248, where visibility depends on `item.byWeight` instead.
            addCommentButton.isVisible = !disabled

            removeButton.isEnabled = !disabled
            replaceButton.isEnabled = !disabled
            incrementProduct.isEnabled = !disabled
            decrementProduct.isEnabled = !disabled
            incrementProduct.isVisible = !disabled
            decrementProduct.isVisible = !disabled
            removeButton.isVisible = !disabled

            // Only enabled rows for items not sold by weight open the quantity dialog. The
            // listener is removed otherwise so a recycled view does not keep the previous item's
            // handler.
            if(!disabled && !item.byWeight){
                quantity.setOnClickListener {
                    showChangeQuantityAlert(this, item)
                }
            } else {
                quantity.setOnClickListener(null)
            }

            preparedItemCheckbox.setOnCheckedChangeListener { _, isChecked ->
                replaceButton.isEnabled = !isChecked
                incrementProduct.isEnabled = !isChecked
                decrementProduct.isEnabled = !isChecked
                removeButton.isEnabled = !isChecked
                addCommentButton.isEnabled = !isChecked
                modifyRealWeightButton.isEnabled = !isChecked
                onCheckProduct(item.id, isChecked)
            }

            preparedItemCheckbox.isChecked = item.delivered ?: false

            // The checkbox is shown only when the cart is managed by the center and its state is
            // PREPARING.
            preparedItemCheckbox.isVisible = data?.isCartManagedByCenter == true && (data?.cartState
                ?: null) == CartState.PREPARING

            // The real-weight button and field are always hidden here, yet their text and click
            // listener are still set below.
            modifyRealWeightButton.visibility = View.GONE

            realWeightInputLayout.visibility = View.GONE

            if (item.realWeight != null) {
                realWeightInputLayout.editText?.setText("${item.realWeight!!.toFloat().toDoubleDigitString()}kg")
            } else {
                realWeightInputLayout.editText?.setText("${item.totalWeight.toFloat().toDoubleDigitString()}kg")
            }

            realWeightInputLayout.isEnabled = false

            modifyRealWeightButton.setOnClickListener {
                showModifyRealWeightAlert(this, item)
            }

            byWeightText.isVisible = item.byWeight

            commentByWeightInputLayout.isVisible = !item.comment.isNullOrBlank() && item.byWeight

            commentByWeightInputLayout.isEnabled = false

            // A by-weight item gets three lines: total weight, approximate weight per unit and
            // minimum units. For example, totalWeight 2.0, weightPerUnit 0.5 and minUnit 4 produce
            // those three values with "kg" on the first two.
            if (item.byWeight) {
                byWeightText.text = buildSpannedString {
                    appendLine(
                        "${context.getString(R.string.tota_weight)}: ${item.totalWeight.toFloat().toDoubleDigitString()}kg"
                    )
                    appendLine(
                        "${context.getString(R.string.peso_aproximado)}: ${item.weightPerUnit.toDoubleDigitString()}kg"
                    )
                    appendLine(
                        "${context.getString(R.string.unidades_m_nimas)}: ${item.minUnit}"
                    )
                }
                // A blank or null comment sets the button label to "add" and hides the field.
                // Otherwise the label reads "edit" and the field is shown.
                val isEmpty = item.comment.isNullOrBlank()
                commentByWeightInputLayout.editText?.setText(item.comment)
                if (isEmpty) {
                    addCommentButton.text = context.getString(R.string.a_adir_comentario)
                    commentByWeightInputLayout.isVisible = false
                } else {
                    addCommentButton.text = context.getString(R.string.editar_comentari)
                    commentByWeightInputLayout.isVisible = true
                }

                commentByWeightInputLayout.setOnClickListener {
                    showAddCommentAlert(itemView, item)
                }

                addCommentButton.setOnClickListener {
                    showAddCommentAlert(itemView, item)
                }
            }

            // When product replacement is enabled, the replace button is labelled and wired, and a
            // zero quantity hides the quantity text.
            if (useChangeProduct) {
                replaceButton.text = context.getString(R.string.sustituir)

                quantity.isVisible = item.quantity != 0

                replaceButton.setOnClickListener {
                    onChangeProduct(item.id)
                }
            }
            addCommentButton.isVisible = item.byWeight
            addCommentButton.isEnabled = !disabled && !preparedItemCheckbox.isChecked
            replaceButton.visibility = if (!disabled && useChangeProduct) View.VISIBLE else View.GONE
        }

        /**
         * Opens a non-cancelable dialog prefilled with the raw `realWeight`, or `totalWeight`,
         * with no unit. OK replaces a comma with a dot and parses the text, so "1,25" becomes
         * 1.25. Text that does not parse sends no callback. Delete sends null. Every button hides
         * the keyboard.
         */
        private fun showModifyRealWeightAlert(anchor: View, product: ProductLite) {
            AlertDialog.Builder(anchor.context).setCancelable(false).apply {
                val view = LayoutInflater.from(context).inflate(R.layout.realweight_layout, null)
                setView(view)
                val realWeightInputlayout = view.findViewById<TextInputLayout>(R.id.realWeightInputLayout)
                if (product.realWeight != null) {
                    realWeightInputlayout.editText?.setText(product.realWeight.toString())
                } else {
                    realWeightInputlayout.editText?.setText(product.totalWeight.toString())
                }
                setPositiveButton(android.R.string.yes) { _, _ ->
                    realWeightInputlayout.editText?.text.toString().replace(',', '.').toDoubleOrNull()?.let {
                        onSetRealWeight(product.id, it)
                    }
                    view.hideKeyboard()
                }
                setNegativeButton(android.R.string.no) { _, _ ->
                    view.hideKeyboard()
                }
                setNeutralButton(R.string.eliminar) { _, _ ->
                    onSetRealWeight(product.id, null)
                    view.hideKeyboard()
                }
                val deleteIcon = ContextCompat.getDrawable(anchor.context, R.drawable.ic_delete_white_24dp)
                // `setTint` needs API 21, so on older devices the delete icon keeps its own
                // colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && deleteIcon != null) {
                    deleteIcon.setTint(ContextCompat.getColor(anchor.context, R.color.red))
                }
                setNeutralButtonIcon(deleteIcon)
                setTitle(R.string.real_weight)
                // Once the dialog is showing, the whole value is selected, the field is focused
                // and the soft keyboard is toggled so the user can overwrite the number at once.
                create().also { dialog ->
                    dialog.setOnShowListener {
                        realWeightInputlayout.editText?.selectAll()
                        realWeightInputlayout.editText?.requestFocus()
                        ContextCompat.getSystemService(
                            anchor.context,
                            InputMethodManager::class.java
                        )?.toggleSoftInput(2, 0)
                    }
                    dialog.show()
                }
                realWeightInputlayout.editText?.requestFocus()
            }
        }

        /**
         * Opens a non-cancelable dialog prefilled with the current comment. OK sends the field's
         * text through `onSetComment`. Delete sends an empty string, which `bind` treats as blank,
         * restoring the "add" label and hiding the field.
         */
        private fun showAddCommentAlert(anchor: View, product: ProductLite) {
            AlertDialog.Builder(anchor.context).setCancelable(false).apply {
                val view = LayoutInflater.from(context).inflate(R.layout.comments_layout, null)
                setView(view)
                val commentByWeightInputLayout =
                    view.findViewById<TextInputLayout>(R.id.commentByWeightInputLayout)
                commentByWeightInputLayout.editText?.setText(product.comment)
                setPositiveButton(android.R.string.yes) { _, _ ->
                    onSetComment(product.id, commentByWeightInputLayout.editText?.text.toString())
                    view.hideKeyboard()
                }
                setNegativeButton(android.R.string.no) { _, _ ->
                    view.hideKeyboard()
                }
                setNeutralButton(R.string.eliminar) { _, _ ->
                    onSetComment(product.id, "")
                    view.hideKeyboard()
                }
                val deleteIcon = ContextCompat.getDrawable(anchor.context, R.drawable.ic_delete_white_24dp)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && deleteIcon != null) {
                    deleteIcon.setTint(ContextCompat.getColor(anchor.context, R.color.red))
                }
                setNeutralButtonIcon(deleteIcon)
                setTitle(R.string.observaciones)
                create().also { dialog ->
                    dialog.setOnShowListener {
                        commentByWeightInputLayout.editText?.selectAll()
                        commentByWeightInputLayout.editText?.requestFocus()
                        ContextCompat.getSystemService(
                            anchor.context,
                            InputMethodManager::class.java
                        )?.toggleSoftInput(2, 0)
                    }
                    dialog.show()
                }
                commentByWeightInputLayout.editText?.requestFocus()
            }
        }

        /**
         * OK parses the field as an Int and falls back to 0 when parsing fails, so an empty field
         * or "abc" sends quantity 0. Cancel does nothing.
         */
        private fun showChangeQuantityAlert(anchor: View, item: ProductLite){
            AlertDialog.Builder(anchor.context).setCancelable(false).apply {
                val view = LayoutInflater.from(context).inflate(R.layout.change_quantity_layout, null)
                setView(view)
                val quantityTextInput =
                    view.findViewById<TextInputLayout>(R.id.quantityTextInput)
                quantityTextInput.editText?.setText(item.quantity.toString())
                setPositiveButton(android.R.string.yes) { _, _ ->
                    onSetQuantity(item.id, quantityTextInput.editText?.text.toString().toIntOrNull() ?: 0)
                }
                setNegativeButton(android.R.string.no) { _, _ ->
                }
                setTitle(R.string.cantidad)
                create().also { dialog ->
                    dialog.show()
                    // The focus listener is attached after `show()`. Whenever the field gains
                    // focus, it asks the dialog window to keep the soft keyboard visible.
                    quantityTextInput.editText?.apply {
                        setOnFocusChangeListener { _, b ->
                            if(b){
                                dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                            }
                        }
                    }
                }
            }
        }
    }
}
