/*
 * Adapts the ImageLoader interface to ImageView extension functions from the common view
 * utilities, forwarding each call and its arguments unchanged.
 */
package com.calladex.kirby

import android.widget.ImageView
import com.torvevel.common.view.util.ImageLoader
import com.torvevel.common.view.util.clear
import com.torvevel.common.view.util.loadCropImage
import com.torvevel.common.view.util.loadFitCenterImage

class ImageLoaderImpl: ImageLoader {
    override fun clear(imageView: ImageView) {
        imageView.clear()
    }

    override fun loadCropImage(imageView: ImageView, path: String, usePlaceHolder: Boolean) {
        imageView.loadCropImage(path, usePlaceHolder)
    }

    /**
     * The interface's fit loading maps onto loadFitCenterImage, and size is passed straight
     * through.
     */
    override fun loadFitImage(imageView: ImageView, path: String, size: Int) {
        imageView.loadFitCenterImage(path, size)
    }
}
