/*
 * Shows a product's data sheet as either an image or a PDF, picking the viewer from the content
 * type guessed from the sheet's path, and shows a non-cancelable dialog when the type is neither.
 * The product arrives through navigation arguments in onCreateView, which runs before
 * onViewCreated reads it. An image is handed to an image-loading helper. A PDF is downloaded on a
 * background thread and its bytes are passed to the PDF view on the main thread. onResume restores
 * the up button and toolbar.
 */
package com.torvevel.common.view.cart.products.details

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.text.color
import androidx.fragment.app.Fragment
import com.github.barteksc.pdfviewer.PDFView
import com.torvevel.common.R
import com.torvevel.common.view.cart.ShoppingCartViewModel
import com.torvevel.common.view.util.loadFitCenterOriginalSizeImage
import com.torvevel.common.view.util.showToolbar
import com.torvevel.common.view.util.showUp
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.io.IOException
import java.net.URL
import java.net.URLConnection

class ProductPdfEmbedFragment : Fragment() {

    private val viewModel: ShoppingCartViewModel by sharedViewModel()
    /**
     * Must be assigned from the arguments bundle before onViewCreated reads it.
     */
    lateinit var product: ProductUi

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        arguments?.let {
            val fragmentArgs: ProductPdfEmbedFragmentArgs =
                ProductPdfEmbedFragmentArgs.fromBundle(it)
            this.product = fragmentArgs.product
        }
        return inflater.inflate(R.layout.product_pdf_fragment, container, false)
    }


    /**
     * Judges only by the name's extension and makes no network call. For example, "sheet.png"
     * gives "image/png", which returns true.
     */
    fun isImageFile(path: String?): Boolean {
        // Unknown extensions yield no content type
        val mimeType: String? = URLConnection.guessContentTypeFromName(path)
        return mimeType?.startsWith("image") == true
    }

    /**
     * Any guessed type containing "pdf" counts, such as "application/pdf". This check runs only
     * after isImageFile has returned false, so an image type takes priority.
     */
    fun isPdfFile(path: String?): Boolean {
        val mimeType: String? = URLConnection.guessContentTypeFromName(path)
        return mimeType?.contains("pdf") == true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)

        Log.d("ProductPdfEmbedFragment", "Loading: ${product.dataSheet}")

        // Each branch shows one of the two views and hides the other, so only the matching viewer
        // is visible.
        if (isImageFile(product.dataSheet)) {
            requireView().findViewById<ImageView>(R.id.imageView).apply {
                visibility = View.VISIBLE
            }
            requireView().findViewById<PDFView>(R.id.pdfView).apply {
                visibility = View.GONE
            }

            requireView().findViewById<ImageView>(R.id.imageView).apply {
                loadFitCenterOriginalSizeImage(this@ProductPdfEmbedFragment.product.dataSheet.orEmpty())
            }
        } else if (isPdfFile(product.dataSheet)) {

            requireView().findViewById<ImageView>(R.id.imageView).apply {
                visibility = View.GONE
            }
            requireView().findViewById<PDFView>(R.id.pdfView).apply {
                visibility = View.VISIBLE
            }

            @SuppressLint("StaticFieldLeak")
            val task = object : AsyncTask<Void?, Void?, Void?>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    try {
                        val url = URL(this@ProductPdfEmbedFragment.product.dataSheet)
                        // The whole file is read into memory, and `use` closes the stream even if
                        // reading throws.
                        val bytes = url.openStream().use { `is` -> `is`.readBytes() }
                        // PDFView has to be touched on the UI thread, so only reading the stream
                        // happens here and the view loads the bytes on the main thread.
                        activity?.runOnUiThread {
                            // The view is looked up again at run time, so if the fragment's view
                            // is gone by then, the safe calls skip loading.
                            this@ProductPdfEmbedFragment.view?.findViewById<PDFView>(R.id.pdfView)
                                ?.fromStream(bytes.inputStream())
                                ?.load()
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    return null
                }
            }

            task.execute()
        } else {
            // The dialog can only be closed with its positive button, because back presses and
            // outside taps are disabled.
            AlertDialog.Builder(requireContext())
                .setCancelable(false)
                .setTitle(resources.getString(R.string.formato_invalido_title))
                .setMessage(
                    SpannedString(SpannableStringBuilder().apply {
                        color(Color.GRAY) {
                            append(resources.getString(R.string.formato_invalido_msg))
                            appendln()

                            // Records where the trailing code block starts, so only that part gets
                            // the smaller text size.
                            val debugStart = this.length
                            appendln()
                            append("SHEET_INVALID_FORMAT")
                            appendln()

                            // With INCLUSIVE_EXCLUSIVE, the 65% size covers the range from
                            // debugStart to the current end, which spans the code line and its
                            // surrounding line breaks.
                            setSpan(RelativeSizeSpan(.65f), debugStart, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                    })
                )
                .setPositiveButton(
                    requireContext().getString(android.R.string.yes)
                ) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the up button and toolbar come back after returning to this
        // screen.
        showUp()
        showToolbar()
    }
}
