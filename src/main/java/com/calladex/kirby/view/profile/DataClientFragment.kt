/*
 * Shows the signed-in client's profile (full name, contact lines and address lines) and offers
 * logout and a button that leads to the profile editing destination. The view model is fetched in
 * onCreateView. onViewCreated wires the buttons, subscribes to the view model's state and only
 * then requests the profile. Each state drives the screen: Loading shows the spinner,
 * ProfileClient fills the text views, Error shows a toast and LoggedOut closes the host activity.
 * A reusable list dialog and a Google sign-out helper sit alongside.
 */
package com.calladex.kirby.view.profile

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.calladex.kirby.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.button.MaterialButton
import com.torvevel.common.view.util.TwoItemStringAdapter
import com.torvevel.common.view.util.safeClick
import com.torvevel.common.view.util.setTitle
import com.torvevel.common.view.util.showLoading
import com.torvevel.common.view.util.showToolbar
import com.torvevel.common.view.util.showUp
import org.koin.androidx.viewmodel.ext.android.getViewModel

class DataClientFragment : Fragment() {

    companion object {
        fun newInstance() = DataClientFragment()
    }

    private lateinit var viewModel: ProfileClientViewModel


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        @Suppress("UNUSED_PARAMETER") savedInstanceState: Bundle?
    ): View {
        // Assigned here so it is ready before onViewCreated reads it; touching the lateinit field
        // earlier would throw.
        viewModel = getViewModel()
        return inflater.inflate(R.layout.data_client_fragment, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Logout only asks the view model; the screen closes later, when the observer below
        // receives LoggedOut.
        requireView().findViewById<MaterialButton>(R.id.closeButton).safeClick {
            viewModel.onLogout()
        }
        requireView().findViewById<MaterialButton>(R.id.changeDataButton).setOnClickListener {
            findNavController().navigate(
                R.id.action_dataClientFragment_to_profileClientFragment
            )
        }
        Log.d("EGP", "LOADING")
        // Bound to viewLifecycleOwner so updates stop when the view is destroyed, and registered
        // before the profile is requested so the result is not missed.
        viewModel.state.observe(viewLifecycleOwner) {
            if (it is UIClientProfile.Loading) {
                showLoading(true)
                Log.d("EGP", "LOADING")
            } else if (it is UIClientProfile.LoggedOut) {
                showLoading(false)
                // The safe call means nothing is finished if the fragment is no longer attached to
                // an activity.
                activity?.finish()

            } else if (it is UIClientProfile.ProfileClient) {
                showLoading(false)
                Log.d("EGP", "PROFILE")
                val profile = it
                requireView().findViewById<TextView>(R.id.nameText).setText(profile.name + " " + profile.surname)
                // Each value goes on its own line; a missing phone gives an empty first line
                // followed by the email, so line positions stay fixed.
                requireView().findViewById<TextView>(R.id.dataText).setText(SpannedString(SpannableStringBuilder().apply {
                    appendln(profile.phone ?: "")
                    appendln(profile.email ?: "")
                }))
                requireView().findViewById<TextView>(R.id.addressText).setText(SpannedString(SpannableStringBuilder().apply {
                    appendln(profile.address ?: "")
                    appendln(profile.postalCode ?: "")
                    appendln(profile.city ?: "")
                }))
            } else if (it is UIClientProfile.Error) {
                showLoading(false)
                Toast.makeText(context, requireContext().getString(R.string.unkown_error), Toast.LENGTH_LONG)
                    .show()
            }
        }
        // Starts the load; its result reaches the screen only through the state observer above.
        viewModel.getProfileCenter()
    }

    /**
     * Calls selectListener with the tapped row index and then dismisses, so dismiss runs after the
     * selection; it also runs on any other dismissal.
     */
    fun displayTwoItemDialogList(title: String, list: List<Triple<String, String, String>>, selectListener: (Int) -> Unit, dismiss: () -> Unit) {

        // Not cancelable, so back presses and outside taps do not close it; within this method
        // only a row tap dismisses it.
        val builder = AlertDialog.Builder(requireContext()).setCancelable(false)
        builder.setTitle(title)

        val listView = ListView(context);
        listView.adapter = TwoItemStringAdapter(requireContext(), list)
        builder.setView(listView)

        val dialog = builder.create()
        listView.setOnItemClickListener { _, _, i, _ ->
            selectListener(i)
            dialog.dismiss()
        }
        // Dismiss
        dialog.setOnDismissListener { dismiss() }

        dialog.show()
    }

    private fun signOutSocialNetworks() {
        // google
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail().requestProfile().build()
        // Uses the same default sign-in options with email and profile to get the Google client
        // whose session is cleared.
        GoogleSignIn.getClient(requireActivity(), gso).signOut()
    }

    /**
     * Runs on every resume, so the up arrow, toolbar and title come back when the user returns
     * from another screen.
     */
    override fun onResume() {
        super.onResume()
        this.showUp()
        this.showToolbar()
        this.setTitle(getString(R.string.perfil))
    }
}
