/*
 * Shown once registration is finished and email activation is pending. It shows the toolbar with
 * the "registration finished" title and hides the up button on every resume. Its next button
 * starts LoginRegisterActivity and finishes the host activity.
 */
package com.calladex.kirby.view.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.calladex.kirby.R
import com.calladex.kirby.view.login_client.LoginRegisterActivity
import com.google.android.material.button.MaterialButton
import com.torvevel.common.view.util.hideUp
import com.torvevel.common.view.util.setTitle
import com.torvevel.common.view.util.showToolbar

class ActivationWaitingFragment : Fragment() {

    companion object {
        fun newInstance() = ActivationWaitingFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.register_email_pending_activation_client_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar is shown before bindUi sets its title.
        showToolbar()
        bindUi()
    }

    private fun bindUi() {
        setTitle(getString(R.string.registro_finalizado))
        requireView().findViewById<MaterialButton>(R.id.nextButton).setOnClickListener {
            requireActivity().startActivity(Intent(this.context, LoginRegisterActivity::class.java))
            // The host activity is finished right after the login activity starts, so going back
            // from login does not return to this screen.
            requireActivity().finish()
        }

    }

    override fun onResume() {
        super.onResume()
        // hideUp runs on every resume, not only when the view is created, so the up button is
        // hidden again each time the screen returns.
        hideUp()
    }
}
