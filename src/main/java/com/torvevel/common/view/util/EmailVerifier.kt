/*
 * Checks email input and returns a localized error message, or null when the text passes or when
 * the context or text is missing.
 */
package com.torvevel.common.view.util

import android.content.Context
import android.util.Patterns
import com.torvevel.common.R

object EmailVerifier {
    fun validate(context: Context?, text: String?): String? {
        return when {
            context == null || text.isNullOrEmpty() -> null
            text.length < 2 -> context.getString(R.string.min_x_chars, "2")
            // Length checks run before the format check, so over-long text gets the length message
            // even if it is malformed.
            text.length > 100 -> context.getString(R.string.max_x_chars, "100")
            !Patterns.EMAIL_ADDRESS.matcher(text!!).matches() -> context.getString(R.string.email_format_error)
            else -> null
        }
    }
}
