/*
 * Shows the change-password form and reacts to the view model's state. The save button calls
 * onChangePassword. The observer maps each UIChangePassword to the loading indicator and some
 * feedback: a confirmation dialog on success, a long toast on error, and only hiding the loader
 * when logged out. onResume repeats the toolbar setup so the title and Up arrow are set again each
 * time the fragment returns to the front.
 */
package com.calladex.kirby.view.change_password

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.calladex.kirby.R
import com.google.android.material.button.MaterialButton
import com.torvevel.common.view.util.setTitle
import com.torvevel.common.view.util.showLoading
import com.torvevel.common.view.util.showToolbar
import com.torvevel.common.view.util.showUp
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ChangePasswordFragment : Fragment() {

    companion object {
        fun newInstance() =
            ChangePasswordFragment()
    }

    private lateinit var viewModel: ChangePasswordViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Koin supplies the view model scoped to this fragment. It is assigned here, before the
        // observer in onViewCreated reads it.
        viewModel = getViewModel()
        return inflater.inflate(R.layout.change_password_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showUp()
        requireView().findViewById<MaterialButton>(R.id.saveButton).setOnClickListener {
            viewModel.onChangePassword()
        }
        // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed, so no
        // state reaches a view that no longer exists.
        viewModel.state.observe(viewLifecycleOwner) { password ->
            when (password) {
                is UIChangePassword.Loading -> {
                    showLoading(true)
                }
                is UIChangePassword.PasswordChanged -> {
                    showLoading(false)
                    AlertDialog.Builder(
                        requireActivity(),
                        R.style.ThemeOverlay_MaterialComponents_Dialog_Alert
                    )
                        .setPositiveButton(android.R.string.ok) { p0, p1 ->
                        }
                        .setMessage(R.string.hemos_enviado_un_email_a_tu_cuenta_de_correo_sigue_las_instrucciones)
                        .show()
                }
                is UIChangePassword.Error -> {
                    showLoading(false)
                    // The same generic message is shown whatever the Error's passwordNotCorrect
                    // flag holds.
                    Toast.makeText(context, requireContext().getString(R.string.unkown_error), Toast.LENGTH_LONG).show()
                }
                is UIChangePassword.LoggedOut -> showLoading(false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        showUp()
        showToolbar()
        setTitle(getString(R.string.canvi_contrasenya))
    }


}
