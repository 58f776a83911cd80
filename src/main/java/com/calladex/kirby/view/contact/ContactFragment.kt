/*
 * Shows contact details for the shopper's center, or general support details when there is no
 * session. The fragment gets ContactViewModel through Koin and observes its state LiveData with
 * the view lifecycle. Only then does it call getProfileCenter, so both Loading and the result
 * reach the observer. Each state rewrites the same views. The signed-out state hides the
 * center-specific phone row and fills fixed support contacts. The signed-in state shows that row
 * and fills it from the center, using fixed values when a field is missing. Taps on phone or email
 * open the dialer or an email chooser.
 */
package com.calladex.kirby.view.contact

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.calladex.kirby.R
import com.torvevel.common.view.util.ToolbarActivity
import com.torvevel.common.view.util.setCenterTitle
import com.torvevel.common.view.util.showLoading
import com.torvevel.common.view.util.showUp

import org.koin.androidx.viewmodel.ext.android.getViewModel

class ContactFragment : Fragment() {

    private lateinit var viewModel: ContactViewModel

    companion object {
        fun newInstance() = ContactFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // getViewModel ties the instance to this fragment's ViewModel store, so it survives
        // configuration changes and state keeps its last value.
        viewModel = getViewModel()
        return inflater.inflate(R.layout.contact_fragment, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showUp()
        requireView().findViewById<TextView>(R.id.version).text =
            "${requireContext().getString(R.string.app_name)}   v1.3.6"
        // With viewLifecycleOwner, updates stop once the view is destroyed. A recreated view gets
        // the latest value again on registration.
        viewModel.state.observe(viewLifecycleOwner) { uiContact ->
            when {
                uiContact is UIContact.Loading -> showLoading(true)
                uiContact is UIContact.ProfileNotLogged -> {
                    showLoading(false)
                    // The safe calls let the layout omit these optional views.
                    requireView().findViewById<TextView>(R.id.phoneSpecificLabel)?.also {
                        it.visibility = View.GONE
                    }
                    requireView().findViewById<LinearLayout>(R.id.specificPhonelinearLayout)
                        ?.also { it.visibility = View.GONE }
                    requireView().findViewById<TextView>(R.id.centerNameText)
                        .setText(R.string.incidencias_t_cnicas)
                    requireView().findViewById<TextView>(R.id.phoneText)
                        .setText("900 000 000")
                    requireView().findViewById<TextView>(R.id.emailText)?.also {
                        it.text = "support@contact.example"
                    }
                    // Listeners are set again on every emission and each replaces the previous
                    // one, so the latest state decides where a tap leads.
                    requireView().findViewById<TextView>(R.id.emailText)
                        .setOnClickListener {
                            val intent = Intent(Intent.ACTION_SENDTO)
                            intent.type = "text/plain"
                            intent.data = Uri.parse("mailto:support@contact.example")
                            startActivity(Intent.createChooser(intent, "Enviar Email"))
                        }
                    requireView().findViewById<TextView>(R.id.phoneText)
                        .setOnClickListener {
                            // ACTION_DIAL only opens the dialer with the number filled in, so the
                            // app needs no call permission.
                            val intent = Intent(Intent.ACTION_DIAL)
                            intent.data = Uri.parse("tel:900 000 000")
                            startActivity(intent)
                        }
                }
                uiContact is UIContact.ProfileLogged -> {
                    showLoading(false)
                    requireView().findViewById<TextView>(R.id.phoneSpecificLabel)?.also {
                        it.visibility = View.VISIBLE
                    }
                    requireView().findViewById<LinearLayout>(R.id.specificPhonelinearLayout)
                        ?.also { it.visibility = View.VISIBLE }
                    // Without a center, such as when the service returned an empty list, or
                    // without a phone on it, both phone fields show and dial 900 000 000.
                    val phoneNumber = uiContact.center?.phoneNumber ?: "900 000 000"
                    // A null center gives a null name, which leaves the TextView empty.
                    requireView().findViewById<TextView>(R.id.centerNameText)
                        .text = uiContact.center?.name
                    requireView().findViewById<TextView>(R.id.phoneTextSpecific)
                        .text= phoneNumber
                    requireView().findViewById<TextView>(R.id.phoneText)
                        .text = phoneNumber
                    requireView().findViewById<TextView>(R.id.emailText)?.also {
                        it.text = uiContact.center?.mail
                    }
                    requireView().findViewById<TextView>(R.id.emailText)
                        .setOnClickListener {
                            val intent = Intent(Intent.ACTION_SENDTO)
                            intent.type = "text/plain"
                            // The email text above may be empty, but a tap still falls back to the
                            // support address.
                            intent.data = Uri.parse(
                                "mailto:${uiContact.center?.mail ?: "support@contact.example"}"
                            )
                            startActivity(Intent.createChooser(intent, "Enviar Email"))
                        }
                    // Both phone fields dial the same resolved number.
                    requireView().findViewById<TextView>(R.id.phoneTextSpecific)
                        .setOnClickListener {
                            val intent = Intent(Intent.ACTION_DIAL)
                            intent.data = Uri.parse("tel:$phoneNumber")
                            startActivity(intent)
                        }
                    requireView().findViewById<TextView>(R.id.phoneText)
                        .setOnClickListener {
                            val intent = Intent(Intent.ACTION_DIAL)
                            intent.data = Uri.parse("tel:$phoneNumber")
                            startActivity(intent)
                        }
                }
                // Only a toast is shown, and the views keep whatever the previous state put there.
                uiContact is UIContact.Error -> displayError(uiContact)
            }
        }
        // Called after observe so the observer sees Loading first. Every view creation starts a
        // new fetch.
        viewModel.getProfileCenter()
    }

    /**
     * error.message comes straight from the exception and may be null.
     */
    private fun displayError(error: UIContact.Error) {
        Toast.makeText(context, error.message, Toast.LENGTH_LONG).show()
    }

    /**
     * Runs on each resume, so returning to this fragment restores the up button and the centered
     * contact title.
     */
    override fun onResume() {
        super.onResume()
        showUp()
        (activity as? ToolbarActivity)?.setCenterTitle(getString(R.string.contact))
    }

}
