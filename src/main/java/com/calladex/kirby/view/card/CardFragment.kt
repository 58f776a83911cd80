/*
 * Builds the card screen: rows that open the profile, password, dropout and center screens, a
 * language picker dialog, and a logout row. It draws the customer's name and card barcode from the
 * view model's state. Clicks and the dialog call into CardViewModel, which answers by emitting
 * UICard states. One observer maps each state to loading, an app restart, leaving the screen or
 * filling in the card. onResume asks for the profile again, so the card is refreshed each time the
 * screen comes back into view.
 */
package com.calladex.kirby.view.card

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.calladex.kirby.R
import com.calladex.kirby.view.main.MainActivity
import com.calladex.kirby.view.main.ToolbarKirby
import com.calladex.kirby.view.profile.CardViewModel
import com.calladex.kirby.view.profile.UICard
import com.calladex.kirby.view.util.DropdownMenu
import com.calladex.kirby.view.util.SimpleOnItemSelectedListener
import com.calladex.shopperassistant.common.utils.codebar.EAN13
import com.jakewharton.processphoenix.ProcessPhoenix
import com.torvevel.common.framework.Language
import com.torvevel.common.view.util.safeClick
import com.torvevel.common.view.util.showLoading
import com.torvevel.common.view.util.showToolbar
import com.torvevel.common.view.util.showUp
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.Timer
import java.util.TimerTask

class CardFragment : Fragment() {

    companion object {
        fun newInstance() = CardFragment()
    }

    /**
     * Holds the language the user last picked in the dialog, as a (code, label) pair. It stays
     * null until an item is chosen, and it is kept after the dialog closes.
     */
    var selectedLanguage: Pair<String, String>? = null
    /**
     * Set in onCreateView, which runs before onViewCreated and onResume, so those methods can use
     * it.
     */
    private lateinit var viewModel: CardViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel = getViewModel()
        return inflater.inflate(R.layout.my_card_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<LinearLayout>(R.id.personalDataButton).safeClick {
            requireView().findViewById<LinearLayout>(R.id.personalDataButton).findNavController().navigate(R.id.action_myCard_to_profileActivity)
        }

        requireView().findViewById<LinearLayout>(R.id.changePasswordButton).safeClick {
            requireView().findViewById<LinearLayout>(R.id.personalDataButton).findNavController().navigate(R.id.action_myCard_to_changePasswordActivity2)
        }

        requireView().findViewById<LinearLayout>(R.id.dropoutButton).safeClick {
            requireView().findViewById<LinearLayout>(R.id.personalDataButton).findNavController().navigate(R.id.action_myCard_to_dropoutdActivity)
        }

        requireView().findViewById<LinearLayout>(R.id.languageButton).safeClick {
            val alertDialogBuilder = AlertDialog.Builder(context)
            val viewInflated: View = layoutInflater.inflate(R.layout.change_language_layout, null, false)
            // Pairs each language code with its label: "es" becomes ("es", "Español"), "ca"
            // becomes ("ca", "Català"), and any other code gets an empty label.
            val languages = viewModel.getLanguages().map { it to if (it == "es") "Español" else if (it == "ca") "Català" else "" }
            (viewInflated.findViewById<DropdownMenu>(R.id.changeLanguageTextLayout)).apply {
                setAdapter(ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, languages.map { it.second }))
                // Indexes the selection into languages. This works because the adapter lists the
                // labels in the same order as the pairs.
                addItemSelectedListener(SimpleOnItemSelectedListener { _, _, position, _ ->
                    selectedLanguage = languages[position]
                })
                // The hint shows the label of the current view-model language. When no code
                // matches, it falls back to the second entry in the list.
                val default = languages.firstOrNull { it.first == viewModel.language } ?: languages[1]
                ((this.editText) as? AutoCompleteTextView)?.hint = default.second
            }
            alertDialogBuilder.setView(viewInflated)

            // Acts only when something was selected and its code differs from the current
            // language. It updates the resources first and then tells the view model, whose
            // LanguageChange state restarts the process.
            alertDialogBuilder.setPositiveButton(android.R.string.yes) { _, _ ->
                selectedLanguage?.run {
                    if (this.first != viewModel.language) {
                        Language.updateResources(requireContext(), selectedLanguage!!.first)
                        viewModel.onChangeLanguage(selectedLanguage!!.first)
                    }
                }
            }

            alertDialogBuilder.setNegativeButton(android.R.string.no) { _, _ ->
                // Do nothing
            }

            alertDialogBuilder.show()
        }

        requireView().findViewById<LinearLayout>(R.id.mycenterButton).safeClick {
            requireView().findViewById<LinearLayout>(R.id.mycenterButton).findNavController().navigate(R.id.action_myCard_to_centerActivity)
        }

        // Logging out does not navigate here. The screen only reacts when the LoggedOut state
        // arrives through the observer.
        requireView().findViewById<LinearLayout>(R.id.closeSession).setOnClickListener {
            viewModel.onLogout()
        }

        // Tied to viewLifecycleOwner, so the observer stops when the fragment's view is destroyed.
        // It does not wait for the fragment itself to go away.
        viewModel.state.observe(viewLifecycleOwner) { card ->
            when (card) {
                is UICard.Loading -> showLoading(true)
                is UICard.CenterChange -> showLoading(false)
                is UICard.LanguageChange -> ProcessPhoenix.triggerRebirth(requireContext())
                is UICard.LoggedOut -> {
                    showLoading(false)
                    // In MainActivity the bottom bar is reloaded before back is pressed, so it
                    // reflects the logged-out state when the previous screen shows.
                    with(requireActivity()) {
                        if (this is MainActivity)
                            reloadBottomBar()
                        onBackPressed()
                    }
                }
                is UICard.ProfileClient -> {
                    showLoading(false)
                    requireView().findViewById<TextView>(R.id.completeNameText).text = "${card.name} ${card.surname}"
                    val cardNumber = card.cardNumber
                    if (cardNumber != null) {
                        // The 100 ms delay runs after layout, so the card view has a measured
                        // width and height to size the barcode bitmap. TimerTask runs off the main
                        // thread, so view work is posted back to the UI thread; once the fragment
                        // is detached or its view is gone, nothing runs.
                        val timer = Timer()
                        timer.schedule(object : TimerTask() {
                            override fun run() {
                                // Cancelling inside run ends the timer's thread once the single
                                // scheduled task has started.
                                timer.cancel()
                                activity?.runOnUiThread {
                                    if (this@CardFragment.view == null) return@runOnUiThread
                                    requireView().findViewById<TextView>(R.id.ean).text = cardNumber
                                    // The barcode bitmap is sized to the card view's current pixel
                                    // width and height. A null result is treated as a failure,
                                    // shown as a gray square with the generic error text.
                                    val ean = EAN13(cardNumber).getBitmap(
                                        requireView().findViewById<CardView>(R.id.cardEanView).width,
                                        requireView().findViewById<CardView>(R.id.cardEanView).height
                                    )
                                    if (ean == null) {
                                        requireView()
                                            .findViewById<ImageView>(R.id.cardImageView)
                                            .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.square_gray))
                                        requireView().findViewById<TextView>(R.id.ean)?.text = requireContext().getString(R.string.unkown_error)
                                    } else {
                                        requireView().findViewById<ImageView>(R.id.cardImageView).setImageBitmap(ean)
                                    }
                                }
                            }
                        }, 100L)
                    }
                    // This runs right away, before the delayed barcode task. A null number hides
                    // the whole card, and no timer is scheduled for it.
                    requireView().findViewById<CardView>(R.id.cardEanView).visibility = if (card.cardNumber == null) View.GONE else View.VISIBLE
                }
                is UICard.Error -> {
                    showLoading(false)
                    Toast.makeText(context, requireContext().getString(R.string.unkown_error), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        showUp()
        showToolbar()
        (activity as? ToolbarKirby)?.setTitle(getString(R.string.mi_tarjeta))
        // The view model is queried on every resume, including returns from the profile and center
        // screens. Its result arrives through the state observer set up in onViewCreated.
        viewModel.getProfileCenter()
    }
}
