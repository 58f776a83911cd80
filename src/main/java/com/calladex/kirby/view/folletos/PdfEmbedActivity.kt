/*
 * Shows one folleto as a PDF. The folleto comes from the launch arguments and is handed to the
 * view model. The activity then follows the view model's state: it toggles a loading overlay,
 * passes the loaded file to the PDF viewer, or shows a coded error dialog. The state observer is
 * attached before the load is requested.
 */
package com.calladex.kirby.view.folletos

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.calladex.kirby.R
import com.github.barteksc.pdfviewer.PDFView
import com.torvevel.common.view.util.CodeErrorAlertDialog
import com.torvevel.common.view.util.ToolbarActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class PdfEmbedActivity: AppCompatActivity(), ToolbarActivity by ToolbarActivity.ToolbarActivityImpl() {

    private val viewModel: FolletosViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_embed)
        initialize(this, findViewById<Toolbar>(R.id.actionToolbar))

        // The `!!` throws if the activity was started without extras, so every launch must supply
        // the generated arguments bundle containing the folleto.
        val folleto = PdfEmbedActivityArgs.fromBundle(intent.extras!!).folleto

        viewModel.state.observe(this) {
            // FolletosLoaded falls into the empty else branch, so a list state is ignored on this
            // screen.
            when (it) {
                is UIFolletos.Loading -> {
                    findViewById<FrameLayout>(R.id.loading).visibility = View.VISIBLE
                }
                is UIFolletos.FolletoLoaded -> {
                    findViewById<FrameLayout>(R.id.loading).visibility = View.GONE
                    findViewById<PDFView>(R.id.pdfView).fromFile(
                        it.pdf
                    ).load()
                }
                is UIFolletos.Error -> {
                    findViewById<FrameLayout>(R.id.loading).visibility = View.GONE
                    CodeErrorAlertDialog.getDialog(this, it.error, it.exception)?.show()
                }
                else -> {}
            }
        }
        viewModel.onFolletoSelected(folleto)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's Up arrow behaves like Back. Any other item goes to the default handling,
        // which decides the returned flag.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        }else {
            super.onOptionsItemSelected(item)
        }
    }
}
