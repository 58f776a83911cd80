package com.torvevel.common.view.util.codebar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

/**
 * Code 128 barcode (code set B: printable ASCII) of the data set with setData, drawn black on white.
 */
class Code128(val context: Context) {

    private var data: String = ""

    fun setData(data: String?) {
        this.data = data ?: ""
    }

    /** Bar and space widths in modules: start B, the characters, the check symbol (mod 103) and stop. */
    internal fun encode(): String? {
        if (data.isEmpty() || data.any { it.code < 32 || it.code > 126 }) return null
        val values = data.map { it.code - 32 }
        var checksum = START_B
        values.forEachIndexed { i, value -> checksum += value * (i + 1) }
        val symbols = listOf(START_B) + values + (checksum % 103)
        return symbols.joinToString("") { PATTERNS[it] } + STOP
    }

    /** Null if the data cannot be encoded or the size is too small for one pixel per module. */
    fun getBitmap(width: Int, height: Int): Bitmap? {
        val widths = encode() ?: return null
        val modules = widths.sumOf { it - '0' } + 2 * QUIET_ZONE
        if (width < modules || height <= 0) return null
        val moduleWidth = width / modules
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val paint = Paint().apply { color = Color.BLACK }
        var x = (width - (modules - 2 * QUIET_ZONE) * moduleWidth) / 2
        widths.forEachIndexed { i, w ->
            val barWidth = (w - '0') * moduleWidth
            if (i % 2 == 0) canvas.drawRect(x.toFloat(), 0f, (x + barWidth).toFloat(), height.toFloat(), paint)
            x += barWidth
        }
        return bitmap
    }

    companion object {
        private const val START_B = 104
        private const val STOP = "2331112"
        private const val QUIET_ZONE = 10
        private val PATTERNS = listOf(
            "212222", "222122", "222221", "121223", "121322", "131222", "122213", "122312", "132212", "221213",
            "221312", "231212", "112232", "122132", "122231", "113222", "123122", "123221", "223211", "221132",
            "221231", "213212", "223112", "312131", "311222", "321122", "321221", "312212", "322112", "322211",
            "212123", "212321", "232121", "111323", "131123", "131321", "112313", "132113", "132311", "211313",
            "231113", "231311", "112133", "112331", "132131", "113123", "113321", "133121", "313121", "211331",
            "231131", "213113", "213311", "213131", "311123", "311321", "331121", "312113", "312311", "332111",
            "314111", "221411", "431111", "111224", "111422", "121124", "121421", "141122", "141221", "112214",
            "112412", "122114", "122411", "142112", "142211", "241211", "221114", "413111", "241112", "134111",
            "111242", "121142", "121241", "114212", "124112", "124211", "411212", "421112", "421211", "212141",
            "214121", "412121", "111143", "111341", "131141", "114113", "114311", "411113", "411311", "113141",
            "114131", "311141", "411131", "211412", "211214", "211232"
        )
    }
}
