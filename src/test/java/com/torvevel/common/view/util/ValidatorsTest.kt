/*
 * Robolectric tests of the app's input checks, each case chosen to hit one rule. They cover
 * DNI/NIE control letters, the email and phone messages, the under-18 cut-off, and whether each
 * barcode encoder gives a bitmap.
 */
package com.torvevel.common.view.util

import com.calladex.shopperassistant.common.utils.codebar.EAN13
import com.torvevel.common.R
import com.torvevel.common.view.util.codebar.Code128
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ValidatorsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun dniAndNieNeedTheirControlLetter() {
        // 12345678 mod 23 is 14, the Z of the standard letter table; 87654321 leaves 10, an X that
        // is also accepted in lower case.
        assertTrue(DNINIEVerifier.validate("12345678Z"))
        assertTrue(DNINIEVerifier.validate("87654321x"))
        // The NIE prefix X or Y counts as 0 or 1: 01234567 mod 23 is 19 (L), and 11234567 mod 23
        // is 10 (X).
        assertTrue(DNINIEVerifier.validate("X1234567L"))
        assertTrue(DNINIEVerifier.validate("Y1234567X"))
        assertFalse(DNINIEVerifier.validate("12345678A"))
        assertFalse(DNINIEVerifier.validate("1234567Z"))
        assertFalse(DNINIEVerifier.validate("A1234567L"))
        assertFalse(DNINIEVerifier.validate(""))
    }

    @Test
    fun emailAndPhoneVerifiersNameTheFault() {
        assertNull(EmailVerifier.validate(context, "ana@example.com"))
        assertEquals(context.getString(R.string.min_x_chars, "2"), EmailVerifier.validate(context, "a"))
        assertEquals(context.getString(R.string.email_format_error), EmailVerifier.validate(context, "ana@"))
        // 95 letters plus @x.com make 101 characters, one over the limit of 100.
        assertEquals(context.getString(R.string.max_x_chars, "100"), EmailVerifier.validate(context, "a".repeat(95) + "@x.com"))

        assertNull(PhoneVerifier.validate(context, "612 345 678"))
        assertEquals(context.getString(R.string.min_x_chars, "6"), PhoneVerifier.validate(context, "61234"))
        assertEquals(context.getString(R.string.max_x_chars, "20"), PhoneVerifier.validate(context, "6".repeat(21)))
        assertEquals(context.getString(R.string.can_not_include_special_characters), PhoneVerifier.validate(context, "612-345-678"))
    }

    @Test
    fun youngerThan18UntilTheEighteenthBirthday() {
        fun yearsAgo(years: Int, days: Int = 0) =
            Calendar.getInstance().apply { add(Calendar.YEAR, -years); add(Calendar.DAY_OF_MONTH, days) }.time
        assertTrue(yearsAgo(17).isYounger18())
        // One day short of the eighteenth birthday still counts as younger; on the birthday itself
        // it no longer does.
        assertTrue(yearsAgo(18, days = 1).isYounger18())
        assertFalse(yearsAgo(18).isYounger18())
        assertFalse(yearsAgo(30).isYounger18())
    }

    @Test
    fun barcodesEncodeOrGiveNoBitmap() {
        val modules = EAN13("400638133393").encode()!!
        // The 12-digit form gets its check digit: weights 1,3,1,3… over 400638133393 sum to 89,
        // and 10 − 9 gives 1.
        assertEquals(modules, EAN13("4006381333931").encode())
        assertEquals(95, modules.length)
        assertEquals("101", modules.substring(0, 3))
        // Modules run guard 3, six digits of 7, centre guard 5, six of 7, guard 3, so the centre
        // guard starts at 3 + 42 = 45.
        assertEquals("01010", modules.substring(45, 50))
        // First digit 4 gives the parities L G L L G G: the two zeros after it are L(0) then G(0).
        assertEquals("0001101" + "0100111", modules.substring(3, 17))
        assertNotNull(EAN13("1234567890123").getBitmap(300, 100))
        assertNull(EAN13("FRUTA2").getBitmap(300, 100))
        assertNull(EAN13("12345").getBitmap(300, 100))

        assertNotNull(Code128(context).apply { setData("FRUTA2") }.getBitmap(300, 100))
        // ó lies outside Code 128's ASCII set, so there is no bitmap.
        assertNull(Code128(context).apply { setData("cupón") }.getBitmap(300, 100))
    }
}
