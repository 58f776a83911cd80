/*
 * Shows a non-cancelable yes/no dialog confirming a product's removal, titled with productId and
 * showing desc as its message.
 */
package com.torvevel.common.view.cart.products

import android.content.Context

import androidx.appcompat.app.AlertDialog

import com.torvevel.common.R

object RemoveDIalog {

    /**
     * listener runs only on yes, and no merely dismisses the dialog.
     */
    fun removeProduct(context: Context, productId: String, desc: String?, listener: () -> Unit) {
        AlertDialog.Builder(context).setCancelable(false).setTitle(
            String.format(
                context.getString(R.string.eliminar_producto_dialog),
                productId
            )
        )
            .setMessage(desc).setPositiveButton(context.getString(android.R.string.yes)) { _, _ ->
                listener()
            }
            .setNegativeButton(context.getString(android.R.string.no)) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
