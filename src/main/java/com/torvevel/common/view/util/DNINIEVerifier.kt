package com.torvevel.common.view.util

/**
 * Spanish identity numbers: a DNI is 8 digits and its control letter, a NIE is X, Y or Z, 7 digits and the control
 * letter (X, Y, Z count as 0, 1, 2). The letter is the number modulo 23 in CONTROL_LETTERS.
 */
object DNINIEVerifier {
    private const val CONTROL_LETTERS = "TRWAGMYFPDXBNJZSQVHLCKE"
    private val dniPattern = Regex("[0-9]{8}[A-Z]")
    private val niePattern = Regex("[XYZ][0-9]{7}[A-Z]")

    fun validate(text: String): Boolean {
        val document = text.trim().uppercase()
        val number = when {
            dniPattern.matches(document) -> document.substring(0, 8)
            niePattern.matches(document) -> "XYZ".indexOf(document[0]).toString() + document.substring(1, 8)
            else -> return false
        }
        return CONTROL_LETTERS[(number.toLong() % 23).toInt()] == document.last()
    }
}
