/*
 * Shows two lists of draws, current and finished, driven by the state that DrawViewModel
 * publishes. onViewCreated first builds both adapters and RecyclerViews in bindUi, then observes
 * the state: Loading hides the headers, DrawList chooses between the empty message and the lists
 * and fills both adapters, and Error shows a dialog. onResume sets the toolbar title and notifies
 * the view model on every resume.
 */
package com.calladex.kirby.view.draw

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.calladex.kirby.R
import com.calladex.kirby.view.main.ToolbarKirby
import com.torvevel.common.view.util.CodeErrorAlertDialog
import com.torvevel.common.view.util.showLoading
import com.torvevel.common.view.util.showUp
import kotlinx.android.synthetic.main.draws_fragment.view.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class DrawsFragment : Fragment() {

    /**
     * Assigned only in bindUi; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: DrawAdapter
    lateinit var adapterFinishedDraw: DrawAdapter

    /**
     * Resolved through Koin on first access, which is in onViewCreated.
     */
    private val viewModel: DrawViewModel by lazy {
        getViewModel<DrawViewModel>()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.draws_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before observing, because the observer writes adapter.data on the lateinit
        // adapters.
        bindUi()
        // Bound to viewLifecycleOwner, so the observer is removed with the view and requireView()
        // inside it has a view to return.
        viewModel.state.observe(viewLifecycleOwner, { draws ->

            when (draws) {
                is DrawViewModel.UIDraws.Loading -> {
                    showLoading(true)
                    requireView().head1Text.visibility = View.GONE
                    requireView().head2Text.visibility = View.GONE
                }

                is DrawViewModel.UIDraws.DrawList -> {

                    val list = draws

                    // Only the current list decides the empty state: with no current draws but two
                    // finished ones, everything is hidden, including the finished list.
                    if (list.draws.isNullOrEmpty()) {
                        requireView().emptyContentText.visibility = View.VISIBLE
                        requireView().content.visibility = View.GONE
                        requireView().head1Text.visibility = View.GONE
                        requireView().head2Text.visibility = View.GONE
                        requireView().actualDrawRecyclerView.visibility = View.GONE
                        requireView().finishedDrawRecyclerView.visibility = View.GONE

                    } else {
                        requireView().emptyContentText.visibility = View.GONE
                        requireView().content.visibility = View.VISIBLE
                        requireView().head1Text.visibility = View.VISIBLE
                        // The second header and its list follow drawsfinished alone; for example,
                        // three current and zero finished draws show only the first header and
                        // list.
                        requireView().head2Text.visibility = if (list.drawsfinished.isNotEmpty()) View.VISIBLE else View.GONE
                        requireView().actualDrawRecyclerView.visibility = View.VISIBLE
                        requireView().finishedDrawRecyclerView.visibility = if (list.drawsfinished.isNotEmpty()) View.VISIBLE else View.GONE
                        adapter.data = list.draws
                        adapterFinishedDraw.data = list.drawsfinished
                    }

                    // Loading is cleared in both branches, after the views are updated.
                    showLoading(false)
                }

                is DrawViewModel.UIDraws.Error -> {
                    showLoading(false)
                    displayError(draws)
                }
                else -> {}
            }
        })
    }

    private fun bindUi() {
        // Item clicks are not handled in this list
        adapter = DrawAdapter(
            false,
            { drawId -> }
        )

        adapterFinishedDraw = DrawAdapter(
            true,
            { drawId -> }
        )
        requireView().actualDrawRecyclerView.adapter = adapter
        requireView().actualDrawRecyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // Stops this RecyclerView from sending nested scroll events to a scrolling parent.
        requireView().actualDrawRecyclerView.isNestedScrollingEnabled = false

        requireView().finishedDrawRecyclerView.adapter = adapterFinishedDraw
        requireView().finishedDrawRecyclerView.isNestedScrollingEnabled = false
        requireView().finishedDrawRecyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
    }

    private fun displayError(error: DrawViewModel.UIDraws.Error) {
        // getDialog may return null, and then no dialog is shown.
        CodeErrorAlertDialog.getDialog(requireContext(), error.type, error.e)?.show()
    }

    override fun onResume() {
        super.onResume()
        showUp()
        (activity as? ToolbarKirby)?.let {
            it.setTitle(getString(R.string.sortejos))
        }
        viewModel.onDrawsShown()
    }

}
