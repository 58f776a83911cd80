/*
 * Toggles view visibility, loads remote images through Glide, formats and parses dates, turns an
 * hour range into two Dates on a given day, checks an 18-year limit, forwards toolbar calls from a
 * Fragment to its activity, hides the keyboard and converts between dp and px. Every image loader
 * builds its request URL with glideUrl. No state is kept between calls, and each date helper
 * creates its own SimpleDateFormat in the default locale and time zone.
 */
package com.torvevel.common.view.util

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.content.res.Resources
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.target.Target
import com.torvevel.common.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * One or more digits, a colon and exactly two digits, so 9:00 and 09:00 both match.
 */
const val rangeFormat = "\\d+:\\d{2}"

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Strips one quote at the start and one at the end, each independently, while inner quotes stay.
 */
fun String.removeQuotes() = replace("^\"|\"$".toRegex(), "")

fun ImageView.loadCropImage(baseUrl: String, path: String, usePlaceHolder: Boolean = true) {
    val glideUrl = glideUrl(baseUrl, path)
    Glide.with(this.rootView)
        .load(glideUrl)
        .centerCrop()
        .apply {
            if (usePlaceHolder)
                placeholder(R.drawable.no_image)
        }
        .into(this)
}

fun ImageView.loadFitCenterImage(baseUrl: String, path: String, size: Int = -1) {
    var newPath = path
    // -1 means no size; otherwise, for example, a.jpg with 200 becomes a.jpg?size=200.
    if (size != -1)
        newPath += "?size=" + size
    val glideUrl = glideUrl(baseUrl, newPath)
    Glide.with(this)
        .load(glideUrl)
        .fitCenter()
        .placeholder(R.drawable.no_image)
        .into(this)
}

fun ImageView.loadFitCenterOriginalSizeImage(baseUrl: String, path: String, size: Int = -1) {
    var newPath = path
    if (size != -1)
        newPath += "?size=" + size
    val glideUrl = glideUrl(baseUrl, newPath)
    // SIZE_ORIGINAL decodes at the image's own dimensions rather than the view's, and ARGB_8888
    // keeps full colour, which costs more memory.
    Glide.with(this)
        .load(glideUrl)
        .fitCenter()
        .format(DecodeFormat.PREFER_ARGB_8888)
        .override(Target.SIZE_ORIGINAL)
        .placeholder(R.drawable.no_image)
        .into(this)
}

fun ImageView.loadProductThumbnailImage(fragment: Fragment, baseUrl: String, path: String) {
    val glideUrl = glideUrl(baseUrl, path)
    // Glide ties this request to the fragment's lifecycle.
    Glide.with(fragment)
        .load(glideUrl)
        .fitCenter()
        .placeholder(R.drawable.no_image)
        .into(this)
}

/**
 * The URL is plain concatenation, so the slash between baseUrl and path must come from one of
 * them.
 */
fun glideUrl(baseUrl: String, path: String) =
    GlideUrl(
        baseUrl + path,
        LazyHeaders.Builder().addHeader(
            "Accept",
            "text/html,context/xhtml+xml,context/xml;q=0.9,*/*;q=0.8"
        ).build()
    )

/**
 * Formatting uses the default locale, so 3.14159 gives 3.14, or 3,14 where a comma is the decimal
 * separator.
 */
fun Float.toDoubleDigitString() = String.format("%.2f", this)

fun Double.toDoubleDigitString() = String.format("%.2f", this)

/**
 * monthOfYear is Calendar's zero-based month, so 0 prints as 01; the time of day stays current, as
 * in formatToDate.
 */
fun formatToSimpleDate(year: Int, monthOfYear: Int, dayOfMonth: Int) =
    Calendar.getInstance().apply {
        set(Calendar.YEAR, year)
        set(Calendar.MONTH, monthOfYear)
        set(Calendar.DAY_OF_MONTH, dayOfMonth)
    }.time.toSimpleFormatString()

fun formatToDate(year: Int, monthOfYear: Int, dayOfMonth: Int): Date =
    Calendar.getInstance().apply {
        set(Calendar.YEAR, year)
        set(Calendar.MONTH, monthOfYear)
        set(Calendar.DAY_OF_MONTH, dayOfMonth)
    }.time

fun String.fromRangeHoursToPair(day: Date?): Pair<Date, Date>? {
    try {
        // For example, 09:00 - 17:30 (13 chars) and 9:00 - 17:30 (12) pass, but 09:00-17:30 (11)
        // is rejected.
        if (this.length != 13 && this.length != 12) {
            Log.e("HOUR RANGE", "Length wrong, the range received it is not correct, received: $this")
            return null
        }
        if (day == null) return null
        val matches = rangeFormat.toRegex().findAll(this)
        if (matches.count() != 2) {
            Log.e("HOUR RANGE", "The range received it is not correct, received: $this")
            return null
        }
        val timeArray = arrayListOf<String>()
        matches.forEach {
            val times = it.value.split(":")
            if (times.size != 2) {
                Log.e("HOUR RANGE", "The hour received it is not correct, received: $times")
                return null
            }
            timeArray.addAll(times)
        }
        val startHour = timeArray[0]
        val startMin = timeArray[1]
        val endHour = timeArray[2]
        val endMin = timeArray[3]

        // For 09:00 - 17:30, timeArray is [09, 00, 17, 30], giving 09:00 and 17:30 on day. Seconds
        // and milliseconds keep day's values, and the end stays on the same day even if it is
        // earlier than the start.
        val calendar = Calendar.getInstance()
        calendar.time = day
        calendar.clear(Calendar.HOUR_OF_DAY)
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startHour))
        calendar.clear(Calendar.MINUTE)
        calendar.set(Calendar.MINUTE, Integer.parseInt(startMin))
        val startTime = calendar.time
        calendar.clear(Calendar.HOUR_OF_DAY)
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endHour))
        calendar.clear(Calendar.MINUTE)
        calendar.set(Calendar.MINUTE, Integer.parseInt(endMin))
        val endTime = calendar.time
        return Pair(startTime, endTime)
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }

}

fun String.toSimpleFormatDate(): Date = SimpleDateFormat("dd/MM/yyyy").parse(this)

fun Date.toSimpleFormatString(): String = SimpleDateFormat("dd/MM/yyyy").format(this)
fun Date.toSimpleHourlyBreakLineFormatString(): String =
    SimpleDateFormat("dd/MM/yyyy\nHH:mm").format(this)

fun Date.toSimpleHourlyFormatString(): String =
    SimpleDateFormat("dd/MM/yyyy HH:mm").format(this)

fun Date.toChatFormatString(): String =
    SimpleDateFormat("HH:mm").format(this)

fun Date.isYounger18(): Boolean {
    val calendar = Calendar.getInstance()
    calendar.time = this
    val actionTime =
        GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
    val currentTime = GregorianCalendar().apply {
        add(Calendar.YEAR, -18)
    }
    // True when the midnight-truncated date is after now minus 18 years. On the 18th birthday that
    // cutoff falls later in the day, so the result is already false.
    return currentTime.before(actionTime)
}

fun <T> MutableCollection<T>.addNotNull(item: T?) {
    // Null items are skipped, and anything else is added as is.
    if (item != null) add(item)
}

fun getCurrency(byWeight: Boolean = false) =
    if (byWeight) "€/Kg"
    else "€"

/** Show up activity, only works in ToolbarActivity */
fun Fragment.showUp() {
    // A detached fragment has a null activity, so this helper and the toolbar helpers below do
    // nothing.
    if (activity is ToolbarActivity) (activity as ToolbarActivity).showUp()
}

/** Hide up activity, only works in ToolbarActivity */
fun Fragment.hideUp() {
    if (activity is ToolbarActivity) (activity as ToolbarActivity).hideUp()
}

/** Set the title of the activity, only works in ToolbarActivity */
fun Fragment.setTitle(title: String) {
    if (activity is ToolbarActivity) (activity as ToolbarActivity).setTitle(title)
}

/** Show toolbar, only works in ToolbarActivity */
fun Fragment.showToolbar() {
    if (activity is ToolbarActivity) (activity as ToolbarActivity).showToolbar()
}

/** Hide toolbar, only works in ToolbarActivity */
fun Fragment.hideToolbar() {
    if (activity is ToolbarActivity) (activity as ToolbarActivity).hideToolbar()
}

/** Set the subTitle of the activity, only works in ToolbarActivity */
fun Fragment.setSubTitle(title: String) {
    if (activity is ToolbarActivity) (activity as ToolbarActivity).setSubTitle(title)
}

/** Set the right title of the activity, only works in ToolbarActivity */
fun Fragment.setTotalSubtitle(title: String) {
    if (activity is ToolbarActivity) (activity as ToolbarActivity).setRightTitle(title)
}

/** Show or hide the loading view of the fragment's activity */
fun Fragment.showLoading(show: Boolean) {
    // Does nothing without an activity or without a view with id loading.
    activity?.findViewById<View>(R.id.loading)?.visibility = if (show) View.VISIBLE else View.GONE
}

/** Hide the keyboard for the activity */
fun Activity.hideKeyboard() {
    val imm = getSystemService(Activity.INPUT_METHOD_SERVICE)
    // With nothing focused, a new unattached View stands in so that a token can still be read.
    val currentView = currentFocus ?: View(this)
    if (imm != null && imm is InputMethodManager) {
        imm.hideSoftInputFromWindow(currentView.windowToken, 0)
    }
}

/** Hide the keyboard for the view */
fun View.hideKeyboard() {
    val imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE)
    if (imm != null && imm is InputMethodManager) {
        imm.hideSoftInputFromWindow(windowToken, 0)
    }
}

/**
 * Both conversions truncate toward zero using the system density: at 2.0, 25.toDp() is 12 and
 * 10.toPx() is 20.
 */
fun Int.toDp(): Int = (this / Resources.getSystem().displayMetrics.density).toInt()

fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()
