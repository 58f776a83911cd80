/*
 * Drives the coupons screen from home under Robolectric. coupons() opens the coupon list,
 * tapCoupon taps a row by its text, and barcodeCode reads the code text of a popup. The first two
 * tests cover the confirmation dialog that comes before a barcode, including that declining it
 * still lets a later tap in the same session go straight to a code. The third test builds a
 * CouponAdapter view holder directly, with no activity, and binds it twice to check the button
 * label.
 */
package com.calladex.kirby.content

import android.app.Activity
import android.content.DialogInterface
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.calladex.kirby.R
import com.calladex.kirby.testing.KirbyApp
import com.calladex.kirby.testing.KirbyRule
import com.calladex.kirby.view.coupons.CouponAdapter
import com.calladex.shopperassistant.domain.model.Coupon
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CouponsTest {
    @get:Rule
    val kirby = KirbyRule()

    /** Home → the coupons section's "more" → CouponsFragment listing Ana's coupons not activated yet. */
    private fun coupons(): Activity {
        val main = Content.home()
        // This is a lambda rather than a view so that each use looks the section up again, after
        // waitUntil's idling has let the home screen fill it.
        val section = { main.findViewById<ViewGroup>(R.id.expandableCouponsSection) }
        // waitUntil idles the main looper and polls for up to 20 s of real time; clicking before
        // the more button exists would pass a null view.
        KirbyApp.waitUntil("home's coupons") { section().findViewById<View>(R.id.sectionMoreButton) != null }
        KirbyApp.click(section().findViewById(R.id.sectionMoreButton))
        // Waiting for a known coupon title makes sure the list has loaded before any test taps its
        // rows.
        Content.await(main, "10% en lácteos")
        return main
    }

    private fun tapCoupon(main: Activity, text: String) =
        KirbyApp.click(Content.rowOf(main.findViewById(R.id.couponsList), text))

    /**
     * This throws if the dialog has no identityText view, so it is only called once the barcode
     * popup is the current dialog.
     */
    private fun barcodeCode(dialog: android.app.Dialog) = dialog.findViewById<TextView>(R.id.identityText).text.toString()

    @Test
    fun couponsShowTheirBarcodeAfterTheFirstSessionConfirmation() {
        val main = coupons()
        Content.await(main, "1,50 € en aceite de oliva")
        // The check runs only after another coupon has appeared, so this coupon's absence means
        // the list leaves it out and not that loading is unfinished.
        assertFalse(Content.shows(main, "2 € de descuento en fruta"))

        tapCoupon(main, "10% en lácteos")
        (Content.dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        KirbyApp.idle()

        val popup = Content.dialog()
        assertEquals("LACT10", barcodeCode(popup))
        // A set drawable shows that the barcode image was built, not only its code text.
        assertNotNull(popup.findViewById<android.widget.ImageView>(R.id.barcodeImage).drawable)
    }

    @Test
    fun theConfirmationIsAskedOnceASession() {
        val main = coupons()
        tapCoupon(main, "10% en lácteos")
        val confirmation = Content.dialog() as AlertDialog
        confirmation.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        KirbyApp.idle()
        // assertSame proves that declining opened no new dialog: the current one is still the same
        // confirmation instance.
        assertSame(confirmation, Content.dialog())

        tapCoupon(main, "1,50 € en aceite de oliva")
        // The second tap shows the code directly, so the confirmation counts as asked for the
        // session even though it was declined.
        assertEquals("ACEITE1", barcodeCode(Content.dialog()))
    }

    @Test
    fun aRecycledRowTellsAnInactiveCouponToBeUsed() {
        // The click callback is a no-op because only binding and the button label are exercised
        // here.
        val adapter = CouponAdapter(false) { _, _ -> }
        // MaterialButton inflation needs a MaterialComponents theme on the context. The
        // FrameLayout only acts as the parent for inflation.
        val holder = adapter.onCreateViewHolder(android.widget.FrameLayout(ContextThemeWrapper(KirbyApp.application, com.google.android.material.R.style.Theme_MaterialComponents_Light)), 0)
        val button = holder.itemView.findViewById<MaterialButton>(R.id.useCouponButton)
        fun coupon(activated: Boolean) = Coupon("C", "1", "Cupón", null, type = 1, activated = activated)

        // An activated coupon is bound first and an inactive one second on the same holder, so the
        // label has to be reset when the holder is reused.
        holder.bind(coupon(true))
        assertEquals(KirbyApp.application.getString(R.string.no_usar), button.text.toString())
        holder.bind(coupon(false))
        assertEquals(KirbyApp.application.getString(R.string.usar), button.text.toString())
    }
}
