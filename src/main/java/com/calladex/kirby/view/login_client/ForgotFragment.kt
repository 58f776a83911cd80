/*
 * This is the password-recovery screen for a client. When the view is created it wires the submit
 * button, starts observing the view model and requests the list of centers. The loaded centers
 * fill an autocomplete dropdown, and the center the user taps is kept in selecterCenter.
 * Submitting checks that the user field is not empty and that a center was picked before calling
 * forgotPassword. A successful result shows a dialog that leads back exactly once, and errors show
 * a coded error dialog.
 */
package com.calladex.kirby.view.login_client

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.calladex.kirby.R
import com.calladex.shopperassistant.domain.model.Center
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.torvevel.common.view.util.CodeErrorAlertDialog
import com.torvevel.common.view.util.TwoItemStringAdapter
import com.torvevel.common.view.util.setTitle
import com.torvevel.common.view.util.showLoading
import com.torvevel.common.view.util.showToolbar
import com.torvevel.common.view.util.showUp
import org.koin.androidx.viewmodel.ext.android.viewModel

class ForgotFragment : Fragment() {


    private val viewModel: ForgotViewModel by viewModel()

    /**
     * This is set only by tapping a dropdown item, so typed text that matches a center still
     * leaves it null and fails validation.
     */
    private var selecterCenter: Center? = null

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View = inflater.inflate(R.layout.forgot_password_client_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindUi()
        viewModel.state.observe(viewLifecycleOwner, Observer {
            when (it) {
                is UIForgot.Loading -> {
                    showLoading(true)
                }
                is UIForgot.Forgot -> {
                    showLoading(false)
                    // Tapping the positive button also dismisses the dialog, which fires the
                    // dismiss listener. Without this flag, onBackPressed would run twice.
                    var left = false
                    AlertDialog.Builder(requireContext())
                        .setCancelable(false)
                        .setMessage(getString(R.string.sigue_las_instrucciones_que_hemos_enviado_a_email))
                        .setPositiveButton(getString(android.R.string.yes)){_,_ ->
                            if (!left) { left = true; activity?.onBackPressed() }
                        }
                        .setOnDismissListener {
                            if (!left) { left = true; activity?.onBackPressed() }
                        }
                        .show()

                }
                is UIForgot.CentersLoaded ->{
                    // The adapter keeps the order of it.centers, so the clicked index maps
                    // straight back to that list. A center in "Madrid" with a null or empty postal
                    // code shows "Madrid " with a trailing space instead of "Madrid (28001)".
                    showLoading(false)
                    // Each center shows its name, address and "city (postal code)"
                    val adapter = TwoItemStringAdapter(requireContext(), it.centers.map { center ->
                        Triple(center.name.orEmpty(),
                            center.address.orEmpty(),
                            "${center.city.orEmpty()} ${center.postalCode?.takeIf { it.isNotEmpty() }?.let { cp -> "($cp)" } ?: ""}")})
                    (requireView().findViewById<TextInputLayout>(R.id.changeCenterTextLayout).editText as? AutoCompleteTextView)?.setAdapter(adapter)
                    (requireView().findViewById<TextInputLayout>(R.id.changeCenterTextLayout).editText as? AutoCompleteTextView)?.setOnItemClickListener { _, _, i, _ ->
                        selecterCenter = it.centers[i]
                    }
                }
                is UIForgot.Error -> {
                    showLoading(false)
                    displayError(it)
                }
            }
        })
        // This runs on every view creation, so returning to the fragment from the back stack loads
        // the centers again.
        viewModel.onLoadCenter()
    }

    /**
     * getDialog may return null, and in that case nothing is shown.
     */
    private fun displayError(error: UIForgot.Error) {
        CodeErrorAlertDialog.getDialog(requireContext(), error.error, error.exception)?.show()
    }

    override fun onResume() {
        super.onResume()
        // These calls run on each resume, so the toolbar, Up arrow and title are restored whenever
        // the fragment returns to the foreground.
        this.showToolbar()
        this.showUp()
        this.setTitle(getString(R.string.recuperar_contrasenya))
    }

    private fun bindUi(){
        requireView().findViewById<TextInputLayout>(R.id.changeCenterTextLayout).editText?.performClick()
        requireView().findViewById<MaterialButton>(R.id.forgotPasswordText).setOnClickListener {
            // Clears the previous errors before validating again.
            requireView().findViewById<TextInputLayout>(R.id.userTextLayout).error = null
            requireView().findViewById<TextInputLayout>(R.id.changeCenterTextLayout).error = null
            // Only an empty field is rejected; a value made only of spaces passes and is sent as
            // typed.
            if (requireView().findViewById<TextInputLayout>(R.id.userTextLayout).editText?.text.isNullOrEmpty()){
                requireView().findViewById<TextInputLayout>(R.id.userTextLayout).error = getString(R.string.compo_obligatorio)
                return@setOnClickListener
            }
            // A center must already be selected from the list.
            if (selecterCenter == null) {
                requireView().findViewById<TextInputLayout>(R.id.changeCenterTextLayout).error = getString(R.string.compo_obligatorio)
                return@setOnClickListener
            }
            // The `!!` cannot fail here because the check above returns early when no center is
            // chosen. The username is sent untrimmed.
            viewModel.forgotPassword(requireView().findViewById<TextInputLayout>(R.id.userTextLayout).editText?.text.toString(), selecterCenter!!.literalCenter)
        }
    }


    companion object {
        /**
         * This builds the fragment with no arguments, since all data it needs comes from the view
         * model.
         */
        fun newInstance(): ForgotFragment = ForgotFragment()
    }
}
