package com.calladex.kirby

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.calladex.shopperassistant.domain.model.Center

fun Activity.launchLegalTermsUrl(company: String? = null, literalCenter: String? = null) {
    // A null argument is sent as the literal text NO_COMPANY or NO_CENTER, never dropped from the
    // query.
    val url = "https://shop-api.example:8443/omnichannel/2.3/public/center/files?fileName=conditions.html&literalCompany=\$\$&literalCenter=*_CENTER_*"
        .replace("\$\$", company ?: "NO_COMPANY")
        .replace("*_CENTER_*", literalCenter ?: "NO_CENTER")
    val i = Intent(Intent.ACTION_VIEW)
    i.data = Uri.parse(url)
    // With no app able to open the link, startActivity throws; the error is only logged and the
    // user sees nothing.
    try {
        this.startActivity(i)
    } catch (any: Exception) {
        any.printStackTrace()
    }
}

/**
 * A null company is sent as NO_COMPANY, as in launchLegalTermsUrl.
 */
fun Activity.launchPrivacyUrl(company: String? = null) {
    val logoUrl = "https://shop-api.example:8443/omnichannel/2.3/public/center/files?fileName=privacy.html&literalCompany=\$\$"
        .replace("\$\$", company ?: "NO_COMPANY")
    val i = Intent(Intent.ACTION_VIEW)
    i.data = Uri.parse(logoUrl)
    try {
        this.startActivity(i)
    } catch (any: Exception) {
        any.printStackTrace()
    }
}

fun Activity.launchLegalWarning(company: String? = null) {
    val logoUrl = "https://shop-api.example:8443/omnichannel/2.3/public/center/files?fileName=legal_warning.html&literalCompany=\$\$"
        .replace("\$\$", company ?: "NO_COMPANY")
    val i = Intent(Intent.ACTION_VIEW)
    i.data = Uri.parse(logoUrl)
    try {
        this.startActivity(i)
    } catch (any: Exception) {
        any.printStackTrace()
    }
}

fun Activity.launchPlacingOrders(company: String? = null) {
    val url = "https://shop-api.example:8443/omnichannel/2.3/public/center/files?fileName=placing_orders.html&literalCompany=\$\$"
        .replace("\$\$", company ?: "NO_COMPANY")
    val i = Intent(Intent.ACTION_VIEW)
    i.data = Uri.parse(url)
    try {
        this.startActivity(i)
    } catch (any: Exception) {
        any.printStackTrace()
    }
}

fun List<Center>.getEnsignCenters(): List<Center> {
    // Uppercasing both sides makes the ensign match ignore case, so "suma" and "Suma" both pass.
    return filter { it.ensign.name.uppercase() == "SUMA".uppercase() }
}
