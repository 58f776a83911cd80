/*
 * Contract for loading images into an ImageView by path and clearing them again.
 */
package com.torvevel.common.view.util

import android.widget.ImageView

interface ImageLoader {
    fun loadFitImage(imageView: ImageView, path: String, size: Int = -1)
    fun loadCropImage(imageView: ImageView, path: String, usePlaceHolder: Boolean = true)
    fun clear(imageView: ImageView)
}
