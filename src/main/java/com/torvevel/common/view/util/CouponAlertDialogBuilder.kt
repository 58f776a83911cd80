/*
 * Builds three AlertDialogs for coupon flows: two fixed-text confirmation dialogs that pass button
 * presses to caller lambdas, and a custom-view dialog that shows a coupon's barcode, texts, image
 * and validity dates. The barcode dialog inflates a layout and fills every text view from the
 * Coupon at once. It draws the barcode later, on the first layout pass, because the image view has
 * no size until then. Each method returns a dialog built with create() and not yet shown, so the
 * caller must call show().
 */
package com.torvevel.common.view.util

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.calladex.shopperassistant.common.utils.codebar.EAN13
import com.calladex.shopperassistant.domain.model.Coupon
import com.torvevel.common.R
import com.torvevel.common.view.util.codebar.Code128

object CouponAlertDialogBuilder {
    /**
     * Asks for confirmation before a coupon is used. setCancelable(false) stops the back key and
     * outside touches from closing it, so it closes only through its two buttons. Each button
     * hands the dialog to its lambda, and the negative one falls back to dismiss().
     */
    fun buildAlertAreYouSure(context: Context, positive: (DialogInterface) -> Unit, negative: (DialogInterface) -> Unit = { it.dismiss() }): AlertDialog {
        return AlertDialog.Builder(context)
        .setCancelable(false)
        .setTitle(context.getString(R.string.desea_usar_el_cupon))
        .setMessage(context.getString(R.string.asegurese_de_estar_en_caja_antes_de_usar_elcupon))
        .setPositiveButton(context.getString(R.string.usar)) { dialog, _ ->
            positive(dialog)
        }
        .setNegativeButton(context.getString(android.R.string.cancel)) { dialog, _ ->
            negative(dialog)
        }
            .create()
    }

    /**
     * Same two-button, non-cancelable pattern as buildAlertAreYouSure, but it confirms discarding
     * the coupon. The positive button reads "no usar".
     */
    fun buildUnuserCoupon(context: Context, positive: (DialogInterface) -> Unit, negative: (DialogInterface) -> Unit = { it.dismiss() }): AlertDialog {
        return AlertDialog.Builder(context)
        .setCancelable(false)
            .setTitle(context.getString(R.string.desea_descartar_el_cupon))
            .setMessage(context.getString(R.string.el_cupon_no_podra_ser_asignado_otravez))
            .setPositiveButton(context.getString(R.string.no_usar)) { dialog, _ ->
                positive(dialog)
            }
            .setNegativeButton(context.getString(android.R.string.cancel)) { dialog, _ ->
                negative(dialog)
            }.create()
    }

    /**
     * isEAN128 chooses the barcode encoder: true uses Code128, and the default false uses EAN13.
     * Both encode coupon.couponCode.
     */
    fun buildBarcodeCoupon(context: Context,
                           coupon: Coupon,
                           positive: (DialogInterface) -> Unit,
                           negative: (DialogInterface) -> Unit = { it.dismiss() },
                           isEAN128:Boolean = false
    ): AlertDialog {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = layoutInflater.inflate(R.layout.coupon_popup, null)

        val barcodeImage = popupView.findViewById<ImageView>(R.id.barcodeImage)
        // Before layout, barcodeImage.width and height are 0, so rendering waits for a global
        // layout, when the view has been measured and the bitmap can match its size.
        popupView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Code128 takes the code through setData after construction, while EAN13 takes it
                // in its constructor. Both are then asked for a bitmap sized to the image view.
                val bitmap = if(isEAN128) Code128(context).apply {
                    setData(coupon.couponCode)
                }.getBitmap(barcodeImage.width, barcodeImage.height)
                else EAN13(coupon.couponCode).getBitmap(barcodeImage.width, barcodeImage.height)

                // A null bitmap means the encoder produced no image. The view then shows a
                // placeholder drawable, and the ean text view, if the layout has one, shows an
                // error string in place of the code.
                if (bitmap == null){
                    barcodeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_image_kirby))
                    val eanText = popupView.findViewById<TextView>(R.id.ean)
                    if (eanText != null) {
                        eanText.text =  context.getString(R.string.unkown_error)
                    }
                }else {
                    barcodeImage.setImageBitmap(bitmap)
                }

                // Removes the listener after its first run so the barcode is not rebuilt on every
                // later layout pass.
                popupView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        val descriptionText = popupView.findViewById<TextView>(R.id.descriptionText)
        descriptionText.text = coupon.couponText
        // The view is hidden when couponText is null or empty, but its text is still assigned
        // either way.
        descriptionText.visibility = if(coupon.couponText.isNullOrEmpty()) View.GONE else View.VISIBLE

        val identityText = popupView.findViewById<TextView>(R.id.identityText)
        identityText.text = coupon.couponCode

        val text1TextView = popupView.findViewById<TextView>(R.id.text1)
        text1TextView.visibility =  if(coupon.text1.isNullOrEmpty()) View.GONE else View.VISIBLE
        text1TextView.text = coupon.text1

        val text2TextView = popupView.findViewById<TextView>(R.id.text2)
        text2TextView.visibility =  if(coupon.text2.isNullOrEmpty()) View.GONE else View.VISIBLE
        text2TextView.text = coupon.text2

        val text3TextView = popupView.findViewById<TextView>(R.id.text3)
        // One view holds text3 through text7 together. It stays visible if any of the five has
        // content.
        text3TextView.visibility = if(coupon.text3.isNullOrEmpty() &&
            coupon.text4.isNullOrEmpty() && coupon.text5.isNullOrEmpty() &&
            coupon.text6.isNullOrEmpty() && coupon.text7.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Each non-null line is appended followed by a newline, so the text ends with one. For
        // example, text3="A", text4=null and text5="B" give "A\nB\n". A non-null empty string adds
        // only a blank line.
        val bld = SpannableStringBuilder()
        coupon.text3?.let{
            bld.append(it).appendln()
        }
        coupon.text4?.let{
            bld.append(it).appendln()
        }
        coupon.text5?.let{
            bld.append(it).appendln()
        }
        coupon.text6?.let{
            bld.append(it).appendln()
        }
        coupon.text7?.let{
            bld.append(it).appendln()
        }
        text3TextView.text  = SpannedString(bld)

        val couponImage = popupView.findViewById<ImageView>(R.id.couponImage)
        couponImage.setImageResource(coupon.getResourceImage())

        val validoText = popupView.findViewById<TextView>(R.id.validoText)

        val bldValidez = SpannableStringBuilder()
        // The builder is still empty here, so the start is 0 and the bold span covers the whole
        // validity text.
        val bldValidezBoldSpanStart = bldValidez.length
        // With a start date, the text reads "<desde> start <hasta> end". Without one, it reads
        // "<hasta2> end". If expirationDate is null, the label is left with nothing after it.
        if (coupon.startingDate != null){
            bldValidez.append(context.getString(R.string.alido_desde)+" ")
            coupon.startingDate?.run {
                bldValidez.append(this.toSimpleFormatString())
            }
            bldValidez.append(" "+context.getString(R.string.alido_hasta)+" ")
            coupon.expirationDate?.run {
                bldValidez.append(this.toSimpleFormatString())
            }
        }else {
            bldValidez.append(context.getString(R.string.alido_hasta2)+" ")
            coupon.expirationDate?.run {
                bldValidez.append(this.toSimpleFormatString())
            }
        }
        bldValidez.setSpan(
            StyleSpan(Typeface.BOLD),
            bldValidezBoldSpanStart,
            bldValidez.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        validoText.text = SpannedString(bldValidez)


        // The dialog sets no builder buttons and is cancelable, so it closes by back key, outside
        // touch, or the close icon below.
        val dlg = AlertDialog.Builder(context)
            .setView(popupView)
            .setCancelable(true)
            .create()

        val close = popupView.findViewById<ImageView>(R.id.close)
        close.setOnClickListener {
            dlg.dismiss()
        }

        dlg.setOnShowListener { // set the color for the Negative button
            dlg.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray))
        }

        return dlg
    }

}
