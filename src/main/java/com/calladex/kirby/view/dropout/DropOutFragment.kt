/*
 * Renders the drop-out screen and drives it from the view model's state stream. The save button
 * starts the drop-out request. State updates then show or hide the loading indicator, show a
 * confirmation dialog, show an error toast, or restart the app. Confirming the dialog calls
 * onLogout, whose LoggedOut state leads to the restart, so a successful flow ends in a fresh
 * process.
 */
package com.calladex.kirby.view.dropout

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.calladex.kirby.R
import com.google.android.material.button.MaterialButton
import com.jakewharton.processphoenix.ProcessPhoenix
import com.torvevel.common.view.util.setTitle
import com.torvevel.common.view.util.showLoading
import com.torvevel.common.view.util.showToolbar
import com.torvevel.common.view.util.showUp
import org.koin.androidx.viewmodel.ext.android.getViewModel

class DropOutFragment : Fragment() {

    private lateinit var viewModel: DropOutViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModel = getViewModel()
        return inflater.inflate(R.layout.drop_out_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState);
        showUp()
        requireView().findViewById<MaterialButton>(R.id.saveButton).setOnClickListener {
            viewModel.onDropOut()
        }
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so no dialog
        // or toast is shown against a dead view.
        viewModel.state.observe(viewLifecycleOwner) {
            when {
                it is UIDropOutViewModel.Loading -> showLoading(true)
                it is UIDropOutViewModel.DropOutProcessStarted -> {
                    showLoading(false)
                    // Not cancelable, so the dialog can only be closed with OK, which calls
                    // onLogout.
                    AlertDialog.Builder(
                        requireActivity(),
                        R.style.ThemeOverlay_MaterialComponents_Dialog_Alert
                    )
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                            viewModel.onLogout()
                        }
                        .setMessage(R.string.hemos_enviado_un_email_a_tu_cuenta_de_correo_sigue_las_instrucciones)
                        .setCancelable(false)
                        .show()
                }
                it is UIDropOutViewModel.Error -> {
                    showLoading(false)
                    Toast.makeText(context, requireContext().getString(R.string.unkown_error), Toast.LENGTH_LONG).show()
                }
                it is UIDropOutViewModel.LoggedOut -> {
                    // Restarts the application process, discarding everything held in memory by
                    // the current one.
                    ProcessPhoenix.triggerRebirth(requireContext())
                }

            }
        }
    }

    /**
     * Sets the up arrow, the toolbar and the title again each time the fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        showUp()
        showToolbar()
        setTitle(getString(R.string.drop_out))
    }

    companion object {
        fun newInstance() = DropOutFragment()
    }

}
