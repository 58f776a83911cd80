package com.calladex.kirby.view.card

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.appcompat.app.AppCompatActivity
import com.calladex.kirby.R
import com.calladex.kirby.testing.KirbyApp
import com.calladex.kirby.testing.login
import com.google.android.material.bottomnavigation.BottomNavigationView

/** The main screen's More tab, once its rows are bound to the session state. */
fun KirbyApp.openMore(): Activity {
    val main = launch()
    main.findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId = R.id.more
    waitUntil("the More rows") { main.findViewById<View>(R.id.mycenter)?.hasOnClickListeners() == true }
    return main
}

/** Logs Ana in and opens her card from the bottom bar's card image, once its barcode is drawn. */
fun KirbyApp.openCard(): Activity {
    login()
    val main = launch()
    click(main.findViewById(R.id.cardImage))
    waitUntil("the card") { main.findViewById<TextView>(R.id.completeNameText)?.text?.isNotBlank() == true }
    // The barcode is drawn 100 ms (real time) later.
    waitUntil("the barcode") { main.findViewById<ImageView>(R.id.cardImageView)?.drawable is BitmapDrawable }
    return main
}

/** The main graph's current destination. */
fun Activity.destination(): Int? =
    ((this as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.fragment) as NavHostFragment)
        .navController.currentDestination?.id

/** The simple name of the next activity the app asked for, taken off the queue. */
fun KirbyApp.startedName(): String? = nextStarted()?.component?.className?.substringAfterLast('.')
