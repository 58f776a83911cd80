/*
 * Shows folletos from FolletosViewModel in a two-column grid and switches between an empty
 * placeholder and that grid as results arrive. onViewCreated first builds the adapter, then
 * observes the view model's state, and only then asks it to load. This order means every state
 * lands on a list that is already bound. Loading, loaded and error states switch a loading
 * indicator, and errors also open a dialog. Tapping an item opens PdfEmbedActivity with that
 * folleto as an extra.
 */
package com.calladex.shopperassistant.client_app.view.contact

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calladex.kirby.R
import com.calladex.kirby.view.folletos.FolletoWithHeader
import com.calladex.kirby.view.folletos.FolletosAdapter
import com.calladex.kirby.view.folletos.FolletosViewModel
import com.calladex.kirby.view.folletos.PdfEmbedActivity
import com.calladex.kirby.view.folletos.UIFolletos
import com.torvevel.common.view.util.CodeErrorAlertDialog
import com.torvevel.common.view.util.ToolbarActivity
import com.torvevel.common.view.util.setCenterTitle
import com.torvevel.common.view.util.setVisible
import com.torvevel.common.view.util.showLoading
import com.torvevel.common.view.util.showToolbar
import com.torvevel.common.view.util.showUp
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FolletosFragment : Fragment() {

    /**
     * Resolved through Koin on first access, which happens in onViewCreated.
     */
    private val viewModel by lazy { getViewModel<FolletosViewModel>() }
    /**
     * Set in bindUi, which must run before the observer is registered because the observer writes
     * adapter.data.
     */
    lateinit var adapter: FolletosAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.folletos_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindUi()
        // The placeholder stays visible until a non-empty list arrives.
        view.findViewById<FrameLayout>(R.id.emptyContent).setVisible(true)

        viewModel.state.observe(viewLifecycleOwner, Observer {
            when (it) {
                is UIFolletos.Loading -> showLoading(true)
                is UIFolletos.FolletosLoaded -> {
                    showLoading(false)
                    // A null or empty list shows the placeholder and hides the grid, and the
                    // adapter keeps whatever data it already had.
                    if (it.folletos.isNullOrEmpty()) {
                        requireView().findViewById<FrameLayout>(R.id.emptyContent).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.folletosList).visibility = View.GONE
                    } else {
                        requireView().findViewById<FrameLayout>(R.id.emptyContent).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.folletosList).visibility = View.VISIBLE
                        // Each folleto is wrapped in FolletoWithHeader before the adapter receives
                        // it.
                        adapter.data = it.folletos.map { FolletoWithHeader(it) }
                    }
                }
                is UIFolletos.FolletoLoaded -> {
                    // A single-folleto result only stops the loading indicator and does not change
                    // the list or placeholder.
                    showLoading(false)
                }
                is UIFolletos.Error -> {
                    showLoading(false)
                    displayError(it)
                }
            }
        })
        // Called after observe, so the observer is already in place when the view model reports a
        // state.
        viewModel.onLoadFolletos()
    }

    private fun bindUi() {
        adapter = FolletosAdapter { folleto ->
            val intent = Intent(context, PdfEmbedActivity::class.java)
            intent.putExtra("FOLLETO", folleto)
            startActivity(intent)
        }
        requireView().findViewById<RecyclerView>(R.id.folletosList).layoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.folletosList).adapter = adapter
    }

    private fun displayError(error: UIFolletos.Error) {
        val dialog = CodeErrorAlertDialog.getDialog(requireContext(), error.error, error.exception)
        // getDialog may return null, and in that case no dialog is shown.
        dialog?.show()
    }

    /**
     * Runs on every resume; the capitalized title is set only when the host activity is a
     * ToolbarActivity.
     */
    override fun onResume() {
        super.onResume()
        showUp()
        showToolbar()
        (activity as? ToolbarActivity)?.setCenterTitle(getString(R.string.folletos).capitalize())
    }
}
