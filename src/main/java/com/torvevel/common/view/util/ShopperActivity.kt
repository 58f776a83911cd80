/*
 * Base activity that wraps its base context with resources updated to the locale that the injected
 * LanguageManager returns.
 */
package com.torvevel.common.view.util

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.calladex.shopperassistant.domain.service.LanguageManager
import com.torvevel.common.framework.Language
import org.koin.android.ext.android.inject

open class ShopperActivity: AppCompatActivity() {
    private val languageManager: LanguageManager by inject()

    /**
     * The lazy injection resolves here, before onCreate, so Koin must already be started.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(
            Language.updateResources(
                base,
                languageManager.getLocale()
            )
        )
    }
}
