package com.calladex.shopperassistant.common.utils.codebar

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

/**
 * EAN-13 barcode of a 12-digit code (the check digit is added) or a 13-digit one, drawn black on white.
 */
class EAN13(val code: String) {

    /** The 13 digits to draw, or null if the code is not 12 or 13 digits. */
    internal fun digits(): String? {
        val text = code.trim()
        if (!text.all { it in '0'..'9' }) return null
        return when (text.length) {
            12 -> text + checkDigit(text)
            13 -> text
            else -> null
        }
    }

    /** The 95 modules (1 = bar): guard, 6 digits in the L/G parities the first digit picks, centre, 6 R digits, guard. */
    internal fun encode(): String? {
        val digits = digits()?.map { it - '0' } ?: return null
        val parity = PARITY[digits[0]]
        val modules = StringBuilder("101")
        for (i in 1..6) {
            modules.append(if (parity[i - 1] == 'L') L_CODES[digits[i]] else G_CODES[digits[i]])
        }
        modules.append("01010")
        for (i in 7..12) {
            modules.append(R_CODES[digits[i]])
        }
        return modules.append("101").toString()
    }

    /** Null if the code cannot be encoded or the size is too small for one pixel per module. */
    fun getBitmap(width: Int, height: Int): Bitmap? {
        val modules = encode() ?: return null
        if (width < modules.length + 2 * QUIET_ZONE || height <= 0) return null
        val moduleWidth = width / (modules.length + 2 * QUIET_ZONE)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val paint = Paint().apply { color = Color.BLACK }
        val left = (width - modules.length * moduleWidth) / 2
        modules.forEachIndexed { i, module ->
            if (module == '1') {
                val x = (left + i * moduleWidth).toFloat()
                canvas.drawRect(x, 0f, x + moduleWidth, height.toFloat(), paint)
            }
        }
        return bitmap
    }

    companion object {
        private const val QUIET_ZONE = 9
        private val L_CODES = listOf(
            "0001101", "0011001", "0010011", "0111101", "0100011", "0110001", "0101111", "0111011", "0110111", "0001011"
        )
        private val G_CODES = L_CODES.map { l -> l.map { if (it == '0') '1' else '0' }.joinToString("").reversed() }
        private val R_CODES = L_CODES.map { l -> l.map { if (it == '0') '1' else '0' }.joinToString("") }
        private val PARITY = listOf(
            "LLLLLL", "LLGLGG", "LLGGLG", "LLGGGL", "LGLLGG", "LGGLLG", "LGGGLL", "LGLGLG", "LGLGGL", "LGGLGL"
        )

        /** Weights 1 and 3 alternate from the left; the check digit brings the sum to a multiple of 10. */
        internal fun checkDigit(twelveDigits: String): Int {
            val sum = twelveDigits.mapIndexed { i, c -> (c - '0') * if (i % 2 == 0) 1 else 3 }.sum()
            return (10 - sum % 10) % 10
        }
    }
}
