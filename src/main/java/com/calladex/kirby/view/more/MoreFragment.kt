/*
 * Builds the "more" menu screen. Where each row leads depends on whether the activity-scoped
 * MainViewModel reports a logged-in user. A fragment-scoped MoreViewModel drives the messages
 * badge. onViewCreated hides the recipes row and binds the legal links with no company. The
 * observers then bind the row handlers again each time a state arrives. onResume asks both view
 * models to refresh, so the observers run again whenever the screen comes back.
 */
package com.calladex.kirby.view.more

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.fragment.findNavController
import com.calladex.kirby.R
import com.calladex.kirby.launchLegalTermsUrl
import com.calladex.kirby.launchLegalWarning
import com.calladex.kirby.launchPlacingOrders
import com.calladex.kirby.launchPrivacyUrl
import com.calladex.kirby.view.main.MainViewModel
import com.calladex.kirby.view.main.ToolbarKirby
import com.calladex.kirby.view.tutorial.TutorialView
import com.calladex.shopperassistant.domain.service.LanguageManager
import com.torvevel.common.view.cart.list.CartListActivity
import com.torvevel.common.view.util.safeClick
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

const val REQUEST_CODE_CARTS = 3859


class MoreFragment : Fragment() {

    private val viewModel: MainViewModel by lazy {
        // Scoped to the host activity so this fragment sees the same MainViewModel state as other
        // screens in that activity. It fails if the first access happens while the fragment is
        // detached.
        getSharedViewModel(MainViewModel::class)
    }

    /**
     * getViewModel without an owner scopes this view model to the fragment, unlike viewModel
     * above, so it is rebuilt with the fragment.
     */
    internal val moreViewModel: MoreViewModel by lazy {
        getViewModel(MoreViewModel::class)
    }

    /**
     * Resolved from Koin on first access; it supplies the locale used to build the tutorial view.
     */
    internal val languageManager: LanguageManager by lazy {
        getKoin().get(LanguageManager::class)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.more_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The recipes row is set to GONE each time the view is created, before any click handlers
        // are bound to it.
        requireView().findViewById<LinearLayout>(R.id.recepies).apply { visibility = View.GONE }

        // The first bind passes no company, so the legal rows stay hidden and tapping information
        // leads to login. This lasts until a logged-in UserStatus binds them again.
        bindTermsPrivacyLinks()

        requireView().findViewById<LinearLayout>(R.id.tutorial).safeClick {
            // A new TutorialView is built on each click, using the locale as it is at that moment.
            val tutorialView = TutorialView(requireContext(), languageManager.getLocale())

            val dialog =
                AlertDialog
                    .Builder(requireContext())
                    .setView(tutorialView)
                    .show()

            // The listener closes over the dialog returned by show(), so it can only be set after
            // the dialog exists. Closing dismisses that dialog and then notifies moreViewModel.
            tutorialView.closeListener = {
                dialog.dismiss()
                moreViewModel.tutorialDissmissed()
            }
        }

        // Only Status changes the badge. onResume hides the badge first, so it shows again only
        // when the latest check reports messages or carts.
        moreViewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                is MoreViewModel.UIMore.Status -> {
                    requireView().findViewById<ImageView>(R.id.hasMessgesBadge).apply {
                        visibility = if (it.hasMessagesOrCarts) View.VISIBLE else View.GONE
                    }
                }
                else -> {}
            }
        }

        // This observer shows the loading overlay on Loading, and binds the row handlers on
        // UserStatus.
        viewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                is MainViewModel.UIMain.Loading -> {
                    requireView().findViewById<FrameLayout>(R.id.loading).apply {
                        visibility = View.VISIBLE
                    }
                }
                is MainViewModel.UIMain.UserStatus ->
                    if (it.logged) {

                        // If the logged-in user has no center, both arguments are null, so tapping
                        // information still leads to login.
                        bindTermsPrivacyLinks(it.center?.literalCompany, it.center?.literalCenter)

                        // Every UserStatus binds these handlers again, so the most recent login
                        // state decides where each row leads.
                        requireView().findViewById<LinearLayout>(R.id.mycenter).safeClick {
                            findNavController().navigate(R.id.action_more_to_centersMapActivity)
                        }

                        requireView().findViewById<LinearLayout>(R.id.new_cart).safeClick {
                            findNavController().navigate(R.id.action_more_to_shopping_list)
                        }

                        requireView().findViewById<LinearLayout>(R.id.catalogs).safeClick {
                            findNavController().navigate(R.id.action_more_to_folletosActivity)
                        }

                        requireView().findViewById<LinearLayout>(R.id.tickets).safeClick {
                            findNavController().navigate(R.id.action_more_to_tickets)
                        }

                        requireView().findViewById<LinearLayout>(R.id.cart_list).safeClick {
                            // The request code 0xF13 is checked again in onActivityResult, which
                            // acts only on this request.
                            startActivityForResult(Intent(context, CartListActivity::class.java), 0xF13)
                        }

                        requireView().findViewById<LinearLayout>(R.id.raffles).safeClick {
                            findNavController().navigate(R.id.action_more_to_drawsFragment)
                        }

                        requireView().findViewById<LinearLayout>(R.id.recepies).safeClick {
                            findNavController().navigate(R.id.action_more_to_recipesFragment)
                        }

                        requireView().findViewById<LinearLayout>(R.id.contact).safeClick {
                            findNavController().navigate(R.id.action_more_to_contactActivity)
                        }
                    } else {
                        val goToLogin = View.OnClickListener {
                            findNavController().navigate(R.id.action_more_to_loginRegisterActivity)
                        }

                        // When logged out, the rows for members lead to login. Recipes and contact
                        // keep the same targets as when logged in.
                        requireView().findViewById<LinearLayout>(R.id.mycenter).safeClick {
                            findNavController().navigate(R.id.action_more_to_loginRegisterActivity)
                        }

                        requireView().findViewById<LinearLayout>(R.id.new_cart).safeClick {
                            findNavController().navigate(R.id.action_more_to_loginRegisterActivity)
                        }

                        requireView().findViewById<LinearLayout>(R.id.cart_list).safeClick {
                            findNavController().navigate(R.id.action_more_to_loginRegisterActivity)
                        }

                        requireView().findViewById<LinearLayout>(R.id.catalogs).safeClick {
                            findNavController().navigate(R.id.action_more_to_loginRegisterActivity)
                        }

                        requireView().findViewById<LinearLayout>(R.id.tickets).safeClick {
                            findNavController().navigate(R.id.action_more_to_loginRegisterActivity)
                        }

                        requireView().findViewById<LinearLayout>(R.id.raffles).safeClick {
                            findNavController().navigate(R.id.action_more_to_loginRegisterActivity)
                        }

                        requireView().findViewById<LinearLayout>(R.id.recepies).safeClick {
                            findNavController().navigate(R.id.action_more_to_recipesFragment)
                        }

                        requireView().findViewById<LinearLayout>(R.id.contact).safeClick {
                            findNavController().navigate(R.id.action_more_to_contactActivity)
                        }
                    }
                else -> {}
            }
        }
    }

    /**
     * Each call first hides all four legal rows, so binding again collapses any section that was
     * open. With a null company, tapping information leads to login. Otherwise it flips each row's
     * visibility on its own and then scrolls to the bottom. The rows start as GONE, so the first
     * tap shows all four and a second tap hides them.
     */
    private fun bindTermsPrivacyLinks(company: String? = null, literalCenter: String? = null) {
        requireView().findViewById<LinearLayout>(R.id.terminos).visibility=View.GONE
        requireView().findViewById<LinearLayout>(R.id.basesPrograma).visibility=View.GONE
        requireView().findViewById<LinearLayout>(R.id.condicionesCupones).visibility=View.GONE
        requireView().findViewById<LinearLayout>(R.id.realizacionPedidos).visibility=View.GONE
        requireView().findViewById<LinearLayout>(R.id.information).safeClick {
            if (company != null) {
                requireView().findViewById<LinearLayout>(R.id.terminos).visibility=
                    if(requireView().findViewById<LinearLayout>(R.id.terminos).visibility==View.VISIBLE)
                        View.GONE
                    else
                        View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.basesPrograma).visibility=
                    if(requireView().findViewById<LinearLayout>(R.id.basesPrograma).visibility==View.VISIBLE)
                        View.GONE
                    else
                        View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.condicionesCupones).visibility=
                    if(requireView().findViewById<LinearLayout>(R.id.condicionesCupones).visibility==View.VISIBLE)
                        View.GONE
                    else
                        View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.realizacionPedidos).visibility=
                    if(requireView().findViewById<LinearLayout>(R.id.realizacionPedidos).visibility==View.VISIBLE)
                        View.GONE
                    else
                        View.VISIBLE

                // The scroll is posted so that it runs after layout has applied the new
                // visibility; an immediate fullScroll would measure the old content height.
                requireView().post {
                    requireView().findViewById<ScrollView>(R.id.scrollView).fullScroll(View.FOCUS_DOWN)
                }
            } else {
                findNavController().navigate(R.id.action_more_to_loginRegisterActivity)
            }
        }
        // These handlers capture the company and literalCenter given to this call. activity?.let
        // skips the launch if the fragment is no longer attached.
        requireView().findViewById<LinearLayout>(R.id.terminos).safeClick {
            activity?.let { it.launchLegalWarning(company) }
        }
        requireView().findViewById<LinearLayout>(R.id.basesPrograma).safeClick {
            activity?.let { it.launchPrivacyUrl(company) }
        }
        requireView().findViewById<LinearLayout>(R.id.condicionesCupones).safeClick {
            activity?.let { it.launchLegalTermsUrl(company,literalCenter) }
        }
        requireView().findViewById<LinearLayout>(R.id.realizacionPedidos).safeClick {
            activity?.let { it.launchPlacingOrders(company) }
        }
    }

    override fun onResume() {
        super.onResume()
        // The session is checked again on every resume. Any UserStatus it produces binds the rows
        // through the observer in onViewCreated.
        viewModel.checkSessionState()
        // The badge is hidden before onMoreLoaded runs, so a failed or slow check never leaves a
        // badge showing from an earlier visit.
        requireView().findViewById<ImageView>(R.id.hasMessgesBadge).apply {
            visibility = View.GONE
        }
        moreViewModel.onMoreLoaded()
        (activity as? ToolbarKirby)?.setTitle(getString(R.string.mes))

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Returning from the cart list with this result opens the card, then the profile
        if (requestCode == 0xF13 && resultCode == 0x5F7) {
            // myCard is navigated to first, so profileActivity opens on top of it.
            findNavController().navigate(R.id.myCard)
            findNavController().navigate(R.id.profileActivity)
        }
    }
}
