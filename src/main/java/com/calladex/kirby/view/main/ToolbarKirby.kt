/*
 * Lets screens set the toolbar title and reach the cart and profile buttons.
 */
package com.calladex.kirby.view.main

import android.widget.ImageButton

interface ToolbarKirby {
    fun setTitle(title: String)
    val cartImageView: ImageButton
    val profileImageView: ImageButton
}
