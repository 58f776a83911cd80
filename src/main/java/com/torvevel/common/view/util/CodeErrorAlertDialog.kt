/*
 * Builds the shared error dialog. Its title comes from the error type and exception, its message
 * is the exception's subtitle in gray, and it has a single button. The companion's dialog flag is
 * set while building and cleared when that button is pressed. Callers get the builder and must
 * show it themselves.
 */
package com.torvevel.common.view.util

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import androidx.appcompat.app.AlertDialog
import com.calladex.shopperassistant.domain.model.EfcError

class CodeErrorAlertDialog {


    companion object {

        // Indica si hay un diálogo de error mostrándose
        var dialog: Boolean = false

        fun getDialog(context: Context, efcerror: EfcError?, exception: Exception?): AlertDialog.Builder {


            dialog = true
            val dialog = androidx.appcompat.app.AlertDialog.Builder(context)
                .setCancelable(false).setTitle(
                    ErrorTypeToStringifier(context).getMainErrorString(efcerror, exception)
                )


            val ssBuilder = SpannableStringBuilder()

            val yellowForegroundColor1 = ForegroundColorSpan(Color.GRAY)
            var start = ssBuilder.length
            ssBuilder.append(ErrorTypeToStringifier(context).getSubtitleError(exception))
            ssBuilder.appendln()
            ssBuilder.setSpan(yellowForegroundColor1, start, ssBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            // Inside the listener the local builder named dialog shadows the flag, so the flag is
            // reached through the class name.
            return dialog.setMessage(SpannedString(ssBuilder))
                .setPositiveButton(
                    context.getString(android.R.string.yes)
                ) { dialog, _ ->
                    CodeErrorAlertDialog.dialog = false
                    dialog.dismiss()
                }
        }
    }
}
