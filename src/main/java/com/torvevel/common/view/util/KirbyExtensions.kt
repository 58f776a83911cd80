/*
 * Extension helpers for views and domain models: Glide image loading into ImageViews, debounced
 * clicks, a centered toolbar title, a coupon-type-to-drawable mapping, an address formatter and a
 * character XOR transform. Each image loader builds a request from the path's glideUrl result. If
 * building or starting that request throws, it logs the exception and loads the matching no-image
 * drawable instead, with the same scaling and placeholder options. The helpers are independent and
 * share no state.
 */
package com.torvevel.common.view.util

import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.Target
import com.calladex.shopperassistant.domain.model.Address
import com.calladex.shopperassistant.domain.model.Coupon
import com.torvevel.common.R

fun ImageView.loadCropImage(path: String, usePlaceHolder: Boolean = true) {
    try {
        val glideUrl = glideUrl(path, "")
        // The request is tied to rootView here, while the other loaders use the ImageView itself.
        val glide = Glide.with(rootView).load(glideUrl).centerCrop()
        if (usePlaceHolder) {
            glide.placeholder(R.drawable.no_image)
        }
        glide.into(this)
    } catch (e: Exception) {
        e.printStackTrace()
        val glide = Glide.with(rootView).load(R.drawable.no_image).centerCrop()
        if (usePlaceHolder) {
            glide.placeholder(R.drawable.no_image)
        }
        glide.into(this)
    }
}

fun ImageView.clear() {
    Glide.with(this).clear(this)
}

/**
 * A size of -1 leaves the path unchanged; otherwise it is sent as a query, e.g. "a.jpg" with 200
 * becomes "a.jpg?size=200".
 */
fun ImageView.loadFitCenterImage(path: String, size: Int = -1) {
    try {
        val glideUrl = glideUrl(
            if (size != -1) "$path?size=$size" else path,
            ""
        )
        Glide.with(this).load(glideUrl).fitCenter()
            .placeholder(R.drawable.no_image)
            .into(this)
    } catch (e: Exception) {
        e.printStackTrace()
        Glide.with(this).load(R.drawable.no_image).fitCenter()
            .placeholder(R.drawable.no_image)
            .into(this)
    }
}

fun ImageView.loadFitCenterOriginalSizeImage(
    path: String,
    size: Int = -1,
    @DrawableRes placeHolder: Int? = R.drawable.no_image_kirby
) {
    try {
        val glideUrl = glideUrl(
            if (size != -1) "$path?size=$size" else path,
            ""
        )
        // SIZE_ORIGINAL decodes at the source's own dimensions instead of the view's size,
        // ARGB_8888 keeps full color, and the fallback drawable shows when the loaded model is
        // null.
        val glide = Glide.with(this).load(glideUrl).fitCenter()
            .format(DecodeFormat.PREFER_ARGB_8888)
            .fallback(R.drawable.no_image_kirby)
            .override(Target.SIZE_ORIGINAL)
        // A null placeHolder skips the placeholder entirely.
        placeHolder?.let { glide.placeholder(it) }
        glide
            .into(this)
    } catch (e: Exception) {
        e.printStackTrace()
        val glide = Glide.with(this).load(R.drawable.no_image_kirby).fitCenter()
            .format(DecodeFormat.PREFER_ARGB_8888)
            .fallback(R.drawable.no_image_kirby)
            .override(Target.SIZE_ORIGINAL)
        placeHolder?.let { glide.placeholder(it) }
        glide.into(this)
    }
}

fun View.safeClick(blockInMillis: Long = 300, listener: () -> Unit) {
    // lastClickTime is captured per call, so each view that calls safeClick keeps its own timer.
    var lastClickTime: Long = 0
    setOnClickListener {
        // Clicks closer than blockInMillis to the last accepted one are dropped, e.g. with 300:
        // accepted at 1000 ms, 1200 ignored, 1300 accepted. elapsedRealtime is monotonic, so clock
        // changes don't affect this.
        if (SystemClock.elapsedRealtime() - lastClickTime < blockInMillis) {
            return@setOnClickListener
        }
        lastClickTime = SystemClock.elapsedRealtime()
        listener.invoke()
    }
}

fun ToolbarActivity.setCenterTitle(title: String) {
    // The default title is blanked so only the centered TextView shows text; the activity layout
    // must contain R.id.centeredTitle.
    setTitle("")
    activity.findViewById<TextView>(R.id.centeredTitle).text = title
}

/**
 * Type 1 and any unlisted type both map to the euro drawable.
 */
fun Coupon.getResourceImage() = when (type) {
    1 -> R.drawable.euro
    6, 11 -> R.drawable.discount_percent_ticket
    14 -> R.drawable.percentage
    12 -> R.drawable.no_iva
    else -> R.drawable.euro
}

fun Address.string(): String {
    // Separators are added only when something already precedes, e.g. street "Main", no number,
    // other "B", postal "1000" gives "Main, B, 1000"; all fields empty gives "".
    val stringBuilder = StringBuilder()
    stringBuilder.append(if (street.isNullOrEmpty()) "" else street)
    stringBuilder.append(if (number.isNullOrEmpty()) "" else (if (stringBuilder.isEmpty()) "" else " ") + number)
    stringBuilder.append(if (other.isNullOrEmpty()) "" else (if (stringBuilder.isEmpty()) "" else ", ") + other)
    stringBuilder.append(if (postalCode.isNullOrEmpty()) "" else (if (stringBuilder.isEmpty()) "" else ", ") + postalCode)
    return stringBuilder.toString()
}

// XOR with a repeating key; applying it twice restores the input
fun String.encryptDecrypt(): String {
    // Character i is XORed with key[i % 7], e.g. index 9 uses key[2]; output length equals input
    // length, and an empty string returns "".
    val newPassword = CharArray(7)
    newPassword[0] = 'K'
    newPassword[1] = 'E'
    newPassword[2] = 'Y'
    newPassword[3] = 'K'
    newPassword[4] = 'E'
    newPassword[5] = 'Y'
    newPassword[6] = 'K'
    val xorMessage = StringBuilder()
    for (i in indices) {
        xorMessage.append(this[i].code.xor(newPassword[i % newPassword.size].code).toChar())
    }
    return xorMessage.toString()
}
