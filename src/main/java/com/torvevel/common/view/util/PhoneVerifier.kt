/*
 * Validates phone text, returning a localized error message, or null when it passes.
 */
package com.torvevel.common.view.util

import android.content.Context
import com.torvevel.common.R

object PhoneVerifier {
    fun validate(context: Context?, text: String?): String? {
        // A missing context or empty text reports no error.
        if (context == null || text.isNullOrEmpty()) return null

        // Checks run in order and stop at the first failure, so "12" reports minimum length.
        if (text.length < 6) {
            return context.getString(R.string.min_x_chars, "6")
        } else if (text.length > 20) {
            return context.getString(R.string.max_x_chars, "20")
        } else if (specialCharPattern.matcher(text).find()) {
            return context.getString(R.string.can_not_include_special_characters)
        } else {
            // Spaces are allowed, so "600 123 456" passes, while letters fail.
            val notNumber = text.any { !it.isDigit() && !it.isWhitespace() }
            if (notNumber) {
                return context.getString(R.string.must_have_only_numbers)
            }
        }
        return null
    }
}
