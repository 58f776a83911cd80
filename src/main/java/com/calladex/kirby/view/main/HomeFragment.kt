/*
 * Builds the home screen from a HomeViewModel. onViewCreated observes the recipe, catalog, draw,
 * product and coupon LiveData, and each emission is turned into a section card that replaces any
 * earlier card in its expandable container. One state LiveData switches between the loading
 * layout, the logged-in layout, the signed-out layout, coupon popups and version-expiry handling.
 * A generic error shows a dialog once and registers a default-network callback; when a network
 * becomes available the callback unregisters itself and asks the view model to re-check the
 * session. Product interactions start the new-cart activity for a result, and a matching result
 * navigates to the card and profile destinations.
 */
package com.calladex.kirby.view.main

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Network
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.calladex.kirby.BuildConfig
import com.calladex.kirby.R
import com.calladex.kirby.view.coupons.CouponAdapter
import com.calladex.kirby.view.recipes.toRecipeUi
import com.calladex.kirby.view.recipes.RecipesAdapter
import com.calladex.shopperassistant.data.repository.remote.response.categories.ErrorResponse
import com.calladex.shopperassistant.domain.model.Center
import com.calladex.shopperassistant.domain.model.Coupon
import com.calladex.shopperassistant.domain.model.Draw
import com.calladex.shopperassistant.domain.model.Folleto
import com.calladex.shopperassistant.domain.model.Product
import com.calladex.shopperassistant.domain.model.Recipe
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.torvevel.common.view.cart.products.ProductListed
import com.torvevel.common.view.cart.products.ProductSelectionAdapter
import com.torvevel.common.view.newcart.NewCartActivity
import com.torvevel.common.view.util.CodeErrorAlertDialog
import com.torvevel.common.view.util.CouponAlertDialogBuilder
import com.torvevel.common.view.util.safeClick
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Obtains its view model through Koin and drives the view model only through checkSessionState,
 * refreshUserInfo and onUseCoupon, reacting to whatever it emits.
 */
class HomeFragment : Fragment() {

    /**
     * Holds the inflated root so that the same view object is returned again when the fragment's
     * view is recreated, for example after returning from the back stack.
     */
    private var viewCached: View? = null

    private val viewModel: HomeViewModel by viewModel()
    /**
     * Set to true after the first generic error has been shown; nothing in this class resets it,
     * so later generic errors on this instance are only logged.
     */
    private var listener = false
    /**
     * Built once per fragment instance, so register and unregister always receive the same
     * callback object.
     */
    private var networkCallback = getNetworkCallBack()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates only on the first call; later calls reuse the cached hierarchy, so
        // onViewCreated runs again on views that may still hold sections from earlier emissions.
        if (viewCached == null) {
            viewCached = inflater.inflate(R.layout.main_fragment, container, false)
        }
        return viewCached!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // unregisterNetworkCallback throws when the callback was never registered or was already
        // removed by onAvailable; any such exception is printed and ignored so that destroying the
        // view never fails.
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hides the coupon section, register card, product section and recipe placeholder until
        // the observers or the state decide what to show, because a reused view can keep the
        // visibilities it had before.
        requireView().findViewById<LinearLayout>(R.id.expandableCouponsSection).visibility = View.GONE
        requireView().findViewById<View>(R.id.registerCard).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.expandableProductsSection).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.placeholderRecipeSection).visibility = View.GONE
        // Tapping the center information opens the centers map.
        requireView().findViewById<LinearLayout>(R.id.centerInfoContainer).safeClick {
            findNavController().navigate(R.id.action_orderSelectionFragment_to_centersMapActivity)
        }

        // Each data observer follows the same steps: render the section, hide its loading
        // placeholder, then show the section only when its list has items.
        viewModel.recipesdata.observe(viewLifecycleOwner) { state ->
            displayRecipes(state.recipes)
            requireView().findViewById<LinearLayout>(R.id.placeholderRecipeSection).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.expandableRecipeSection).visibility =
                if (state.recipes?.isNotEmpty() != false) View.VISIBLE else View.GONE
            Log.d("INFO", "RECIPES")
        }
        viewModel.catalogsdata.observe(viewLifecycleOwner) { state ->
            displayCatalogs(state.catalogs)
            requireView().findViewById<LinearLayout>(R.id.placeholderCatalogSection).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.expandableCatalogSection).visibility =
                if (state.catalogs?.isNotEmpty() == true) View.VISIBLE else View.GONE

            Log.d("INFO", "CATALOGS")
        }
        // The carousel has no placeholder or visibility handling; the new list is passed straight
        // to the pager's adapter.
        viewModel.drawsdata.observe(viewLifecycleOwner) { state ->
            displayCarousel(state.draws)
            Log.d("INFO", "DRAWS")
        }
        viewModel.productsdata.observe(viewLifecycleOwner) { state ->
            displayProducts(state.products, state.center)
            requireView().findViewById<FrameLayout>(R.id.placeholderProductsSection).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.expandableProductsSection).visibility =
                if (state.products?.isNotEmpty() == true) View.VISIBLE else View.GONE
            // Returns to the top after the product section is rebuilt, because inserting a new
            // card can leave the scroll position part way down the page.
            requireView().findViewById<ScrollView>(R.id.scrollableContainer).smoothScrollTo(0, 0)

            Log.d("INFO", "PRODUCTS")
        }
        viewModel.couponsdata.observe(viewLifecycleOwner) { state ->
            displayCoupons(state.coupons)
            requireView().findViewById<LinearLayout>(R.id.placeholderCouponsSection).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.expandableCouponsSection).visibility =
                if (state.coupons?.isNotEmpty() == true) View.VISIBLE else View.GONE
            Log.d("INFO", "COUPONS")
        }

        // The error dialog and the network listener are used only on API 24 and later, since
        // registerDefaultNetworkCallback needs that level.
        viewModel.errorgeneric.observe(viewLifecycleOwner) { e ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Checking and then setting the flag limits this instance to one error dialog and
                // one callback registration, even if the LiveData emits again after the view is
                // recreated.
                if (!listener) {
                    displayError(e)
                    listener = true
                }
            }
            Log.d("INFO", "ERROR GENERIC HOME")
        }

        viewModel.state.observe(viewLifecycleOwner) {
            Log.d("STATE", it.toString())
            when (it) {
                is HomeViewModel.UIHome.Loading -> {
                    // While loading, only the center information is hidden; the other sections
                    // keep their current visibility.
                    requireView().findViewById<LinearLayout>(R.id.centerInfoContainer).visibility = View.GONE
                }

                is HomeViewModel.UIHome.UserStatus -> {
                    // UserStatus fills in the full logged-in header, including the center line,
                    // while UserInfo below updates only the greeting and container visibilities.
                    if (!it.logged) {
                        setButtonsUserNotLogged()
                    } else {
                        displayLogedUser(it.name, it.center)
                    }
                    requireView().findViewById<ScrollView>(R.id.scrollableContainer).smoothScrollTo(0, 0)
                }

                is HomeViewModel.UIHome.UserInfo -> {
                    if (!it.logged) {
                        setButtonsUserNotLogged()
                    } else {
                        requireView().findViewById<TextView>(R.id.helloUserText).text = getString(R.string.hola_s, it.name)
                        requireView().findViewById<LinearLayout>(R.id.userInfoContainer).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.centerInfoContainer).visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.registerCard).visibility = View.GONE
                    }
                }

                is HomeViewModel.UIHome.CouponFirstSession -> {
                    // On a first session, a confirmation dialog appears first and the barcode
                    // popup opens only from its callback; CouponDisplay below opens the popup
                    // directly.
                    CouponAlertDialogBuilder.buildAlertAreYouSure(
                        requireContext(),
                        { _ ->
                            showCouponPopup(it.coupon)
                        }
                    )?.show()
                }

                is HomeViewModel.UIHome.CouponDisplay -> {
                    showCouponPopup(it.coupon)
                }

                is HomeViewModel.UIHome.Error -> {
                    // The loading indicator is hidden for every error, whether or not the body
                    // parses.
                    requireView().findViewById<View>(R.id.home_loading).visibility = View.GONE
                    try {
                        // Reads the Retrofit error body as JSON; a null body makes Gson return
                        // null, so the code check throws, and that exception is caught and printed
                        // along with parse failures.
                        val errorResponse = Gson().fromJson(
                            it.exception?.response()?.errorBody()?.string(),
                            ErrorResponse::class.java
                        )
                        // Only this error code leads to the update dialog; every other error code
                        // leaves the screen as it is.
                        if (errorResponse.code == "ExceptionAppVersionExpired") {
                            showUpdateAppDialog(errorResponse)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun displayError(it: HomeViewModel.ErrorGeneric) {
        // CodeErrorAlertDialog.dialog is checked first so that a second error dialog is not
        // stacked on top of one that is already flagged as shown.
        if (!CodeErrorAlertDialog.dialog) {
            CodeErrorAlertDialog.getDialog(requireContext(), it.type, it.e)?.show()
        }
        // Starts listening even when the dialog was skipped, so that a later network arrival still
        // triggers a session re-check.
        listenForConnection()
    }

    private fun getNetworkCallBack(): ConnectivityManager.NetworkCallback {
        return object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                Log.d("INFO", "CHECK SESSION STATE HOME")
                // Unregisters itself on the first available network, so the session check runs
                // once per registration rather than on every network change.
                connectivityManager.unregisterNetworkCallback(this)
                viewModel.checkSessionState()
            }
        }
    }

    /**
     * Looked up from the current context on every access, with no caching; the cast fails when the
     * fragment is detached and context is null.
     */
    private val connectivityManager
        get() = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @RequiresApi(Build.VERSION_CODES.N)
    private fun listenForConnection() {
        Log.d("INFO", "INIT HOME LISTENER")
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    /**
     * Builds a dialog that cannot be cancelled, so the only way out is the positive button that
     * opens the store listing.
     */
    private fun showUpdateAppDialog(errorResponse: ErrorResponse) {
        context?.let {
            AlertDialog.Builder(it).setCancelable(false).setTitle(requireContext().resources.getString(R.string.version_expired))
                .setMessage(
                    SpannedString(SpannableStringBuilder().apply {
                        val color = ForegroundColorSpan(Color.GRAY)
                        // Records where the message starts, so that the gray span covers all text
                        // appended after this point.
                        val start = length
                        append(errorResponse.message)
                        appendln()
                        val smallSize = RelativeSizeSpan(0.65f)
                        // The small-size span begins after the message and one line separator. For
                        // example, a 7-character message gives start 0 and start2 8.
                        val start2 = length
                        errorResponse.code?.let {
                            appendln()
                            append(it)
                            appendln()
                        }
                        // Both spans are applied once all the text is in place. The code lines
                        // from start2 onward are shrunk to 65 %, while the whole text, message
                        // included, is gray. If code is null, the small span covers an empty
                        // range.
                        setSpan(smallSize, start2, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        setSpan(color, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    })
                )
                .setPositiveButton(requireContext().getString(android.R.string.yes)) { dialog, _ ->
                    dialog.dismiss()

                    // Tries the store app's market URI first and falls back to the web page when
                    // no activity handles the market scheme; an exception from the fallback is not
                    // caught.
                    try {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.gmfood.suma")
                            )
                        )
                    } catch (anfe: ActivityNotFoundException) {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.gmfood.suma")
                            )
                        )
                    }
                }.show()
        }
    }

    /**
     * The cast requires the pager to already hold a ViewsSliderAdapter. forceLayout only marks the
     * pager for the next layout pass.
     */
    private fun displayCarousel(draws: List<Draw>) {
        requireView().findViewById<ViewPager2>(R.id.carouselViewPager).also {
            (it.adapter as ViewsSliderAdapter).data = draws
            it.forceLayout()
        }
    }

    /**
     * Does nothing for a null list; an empty list still builds a card, and the observer decides
     * whether the card is shown.
     */
    private fun displayRecipes(recipes: List<Recipe>?) {
        if (recipes == null) return

        // Inflated with a null parent because the card is added to the expandable container by
        // hand further down.
        val sectionView = layoutInflater.inflate(R.layout.home_section_card, null)
        sectionView.findViewById<TextView>(R.id.sectionText).text = getString(R.string.recipes)
        val recyclerView = RecyclerView(requireContext())
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        recyclerView.setPadding(16, 0, 16, 0)

        // A recipe tap passes the recipe, converted by toRecipeUi, as a Safe Args argument to the
        // recipe detail destination.
        val adapter = RecipesAdapter(true) { recipe ->
            val action = HomeFragmentDirections.actionHomeToRecipeDetailActivity(recipe.toRecipeUi())
            findNavController().navigate(action)
        }
        recyclerView.adapter = adapter
        adapter.data = recipes

        sectionView.findViewById<androidx.core.widget.NestedScrollView>(R.id.sectionContainer)
            .addView(recyclerView)

        sectionView.findViewById<MaterialButton>(R.id.sectionMoreButton).safeClick {
            findNavController()
                .navigate(R.id.action_home_to_recipesFragment)
        }
        // Removing the earlier card keeps repeated emissions, and the cached view, from stacking
        // duplicate recipe sections.
        if (requireView().findViewById<LinearLayout>(R.id.expandableRecipeSection).childCount > 0) {
            requireView().findViewById<LinearLayout>(R.id.expandableRecipeSection).removeAllViews()
        }
        requireView().findViewById<LinearLayout>(R.id.expandableRecipeSection).addView(sectionView)
    }

    /**
     * The center argument is not used here. A null or empty list hides the section and returns
     * before anything is built.
     */
    private fun displayProducts(products: List<Product>?, center: Center?) {

        // The null case is handled by the elvis run block. The also block returns early only for
        // an empty list, and the non-null branch yields products, which skips the run.
        products?.also {
            if (products.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.expandableProductsSection).visibility = View.GONE
                return
            }
        } ?: run {
            requireView().findViewById<LinearLayout>(R.id.expandableProductsSection).visibility = View.GONE
            return
        }

        // Shown here because the list is known to hold items; the observer then sets the same
        // visibility again from the same condition.
        requireView().findViewById<LinearLayout>(R.id.expandableProductsSection).visibility = View.VISIBLE

        val sectionView = layoutInflater.inflate(R.layout.home_section_card, null)
        sectionView.findViewById<TextView>(R.id.sectionText).text = getString(R.string.productos_destacados)
        val recyclerView = RecyclerView(requireContext())
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.setPadding(16, 0, 16, 0)

        // Every product interaction opens a new order
        val adapter = ProductSelectionAdapter(
            { _, _, _ -> goToNewOrder() },
            { _, _, _ -> goToNewOrder() },
            { _, position -> },
            false,
            null,
            { _, _, _ -> },
            { _, _, _ -> },
            { _, _, _ -> goToNewOrder() },
            { _,_ -> goToNewOrder() },
            true,
            true
        )
        // The adapter is attached before its data is set.
        recyclerView.adapter = adapter

        // Convert Product to ProductListed for the adapter
        val productsListed = products.map { product ->
            ProductListed(
                product.literal,
                product.name,
                product.description,
                product.ean,
                product.totalPrice,
                product.offerPrice,
                product.inOffer,
                product.activated,
                product.offerText,
                product.categories,
                0,
                product.byWeight,
                product.minUnits,
                product.weightPerUnit,
                0.0,
                product.offerCode,
                product.image,
                product.thumbnail,
                null,
                product.allergens ?: emptyList(),
                product.nutrients ?: emptyList()
            )
        }
        // Zeros and a null fill the ProductListed slots that are not taken from Product. Null
        // allergens and nutrients become empty lists, so the list never receives a null for them.
        adapter.data = productsListed

        sectionView.findViewById<androidx.core.widget.NestedScrollView>(R.id.sectionContainer)
            .addView(recyclerView)



        // The "more" button in this section also starts a new order instead of navigating to a
        // list.
        sectionView.findViewById<MaterialButton>(R.id.sectionMoreButton).safeClick {
            goToNewOrder()
        }
        // Clears any earlier product card before adding the new one, in the same way as the other
        // sections.
        if (requireView().findViewById<LinearLayout>(R.id.expandableProductsSection).childCount > 0) {
            requireView().findViewById<LinearLayout>(R.id.expandableProductsSection).removeAllViews()
        }
        requireView().findViewById<LinearLayout>(R.id.expandableProductsSection).addView(sectionView)
        requireView().findViewById<LinearLayout>(R.id.expandableProductsSection).forceLayout()
    }

    /**
     * Both center and its maintenancePeriod must be non-null; the !! operators throw otherwise.
     * The confirm button only closes the dialog.
     */
    private fun showUnderMaintenanceDialog(center: Center?) {
        AlertDialog.Builder(requireContext()).setCancelable(false)
            .setTitle(
                getString(
                    R.string.mantenimiento
                )
            )
            .setMessage(
                center!!.maintenancePeriod!!.message
            )
            .setPositiveButton(
                getString(R.string.confirmar)
            ) { _, _ ->

            }
            .show()
    }

    /**
     * Same null and empty handling as products, but this method does not set the section to
     * visible; the catalog observer does that afterwards.
     */
    private fun displayCatalogs(catalogs: List<Folleto>?) {
        catalogs?.let {
            if(it.isEmpty()){
                requireView().findViewById<LinearLayout>(R.id.expandableCatalogSection).visibility = View.GONE
                return
            }
        }?: run{
            requireView().findViewById<LinearLayout>(R.id.expandableCatalogSection).visibility = View.GONE
            return
        }
        val sectionView = layoutInflater.inflate(R.layout.home_section_card, null)
        sectionView.findViewById<TextView>(R.id.sectionText).text = getString(R.string.folletos)
        val recyclerView = RecyclerView(requireContext())
        // Catalogs scroll horizontally inside the card.
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        recyclerView.setPadding(16, 0, 16, 0)

        val adapter = CatalogHomeAdapter()
        recyclerView.adapter = adapter
        // This adapter takes its items through submitList, while the other sections set a data
        // property.
        adapter.submitList(catalogs)

        sectionView.findViewById<androidx.core.widget.NestedScrollView>(R.id.sectionContainer)
            .addView(recyclerView)

        sectionView.findViewById<MaterialButton>(R.id.sectionMoreButton).safeClick {
            findNavController()
                .navigate(R.id.action_home_to_folletosActivity)
        }
        if (requireView().findViewById<LinearLayout>(R.id.expandableCatalogSection).childCount > 0) {
            requireView().findViewById<LinearLayout>(R.id.expandableCatalogSection).removeAllViews()
        }
        requireView().findViewById<LinearLayout>(R.id.expandableCatalogSection).addView(sectionView)
        requireView().findViewById<LinearLayout>(R.id.expandableCatalogSection).forceLayout()
    }

    /**
     * Unlike the others, the coupon card uses 8-pixel horizontal padding instead of 16.
     */
    private fun displayCoupons(coupons: List<Coupon>?) {
        coupons?.let{
            if(coupons.isEmpty()){
                requireView().findViewById<LinearLayout>(R.id.expandableCouponsSection).visibility = View.GONE
                return
            }
        }?: run{
            requireView().findViewById<LinearLayout>(R.id.expandableCouponsSection).visibility = View.GONE
            return
        }
        requireView().findViewById<LinearLayout>(R.id.expandableCouponsSection).visibility = View.VISIBLE

        val sectionView = layoutInflater.inflate(R.layout.home_section_card, null)
        sectionView.findViewById<TextView>(R.id.sectionText).text = getString(R.string.ultims_cupons)
        val recyclerView = RecyclerView(requireContext())
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        recyclerView.setPadding(8, 0, 8, 0)

        // Using a coupon goes to the view model. The resulting CouponFirstSession or CouponDisplay
        // state is what opens the popup, through the state observer.
        val adapter = CouponAdapter(
            false,
            true,
            { coupon, _ ->
                viewModel.onUseCoupon(coupon)
            }
        )
        recyclerView.adapter = adapter
        adapter.data = coupons

        sectionView.findViewById<androidx.core.widget.NestedScrollView>(R.id.sectionContainer)
            .addView(recyclerView)

        sectionView.findViewById<MaterialButton>(R.id.sectionMoreButton).safeClick {
            findNavController()
                .navigate(R.id.action_home_to_couponsFragment)
        }
        if (requireView().findViewById<LinearLayout>(R.id.expandableCouponsSection).childCount > 0) {
            requireView().findViewById<LinearLayout>(R.id.expandableCouponsSection).removeAllViews()
        }
        requireView().findViewById<LinearLayout>(R.id.expandableCouponsSection).addView(sectionView)
        requireView().findViewById<LinearLayout>(R.id.expandableCouponsSection).forceLayout()
    }

    /**
     * A null name greets with an empty string.
     */
    private fun displayLogedUser(name: String?, center: Center?) {
        requireView().findViewById<LinearLayout>(R.id.userInfoContainer).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.centerInfoContainer).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.helloUserText).text = getString(R.string.hola_s, name?: "")
        // Joins the center name and address with two spaces, with nulls replaced by empty text.
        // For example, "Center" and "Main 1" give "Center  Main 1", and a null center gives just
        // the two spaces.
        requireView().findViewById<TextView>(R.id.emailText).text = (center?.name ?: "") + "  " + (center?.address ?: "")
        requireView().findViewById<View>(R.id.registerCard).visibility = View.GONE
    }

    /**
     * Hides the placeholders, products, coupons and user/center information, then shows the
     * register card. The catalog section's own visibility is left as it is.
     */
    private fun setButtonsUserNotLogged() {
        requireView().findViewById<LinearLayout>(R.id.placeholderCatalogSection).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.placeholderProductsSection).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.placeholderCouponsSection).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.expandableProductsSection).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.expandableCouponsSection).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.userInfoContainer).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.centerInfoContainer).visibility = View.GONE

        requireView().findViewById<View>(R.id.registerCard).visibility = View.VISIBLE
        // Inside apply, view is the receiver, so findNavController here is the View extension and
        // resolves the controller from the fragment's view.
        requireView().findViewById<MaterialButton>(R.id.signupButton).safeClick {
            view?.apply {
                findNavController().navigate(R.id.action_home_to_registerActivity)
            }
        }
        ((activity as? ToolbarKirby)?.profileImageView)?.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the state observer receives fresh session information each time
        // the screen comes back, for example after registering or after a new order.
        viewModel.checkSessionState()
        (activity as? ToolbarKirby)?.run {
            setTitle(getString(R.string.el_teu_s_per_a_casa))
        }
        displayLoadingPlaceHolders()
    }

    private fun showTutorialIfNeeded(tutorialShown: Boolean) {
    }

    private fun displayLoadingPlaceHolders() {
    }


    /**
     * Public so that callers outside the class can open the barcode popup; both dialog callbacks
     * do nothing.
     */
    fun showCouponPopup(coupon: Coupon) {


        val dialog = CouponAlertDialogBuilder.buildBarcodeCoupon(
            requireContext(),
            coupon,
            { },
            { },
            BuildConfig.IS_EAN128
        )

        dialog?.show()

        // The width is changed after show() so that it applies to the window that show() created.
        // The attributes are copied first so that only width and height differ.
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog?.window?.attributes)

        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        dialog?.window?.attributes = layoutParams
    }


    /**
     * Asks the view model to reload the user; the result arrives through the state observer.
     */
    fun reloadUserInfo() {
        viewModel.refreshUserInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result for the request code used by goToNewOrder, together with this specific
        // result code, triggers navigation.
        if (requestCode == 9048 && resultCode == 1527) {
            // Navigates to the card destination first and then to the profile destination, so the
            // profile is placed above the card on the back stack.
            findNavController().navigate(R.id.myCard)
            findNavController().navigate(R.id.profileActivity)
        }
    }

    /**
     * Started for a result so that onActivityResult can recognise the return by request code 9048.
     */
    private fun goToNewOrder() {
        startActivityForResult(
            Intent(context, NewCartActivity::class.java),
            9048
        )
    }

    /**
     * Creates the fragment with no arguments, so all data comes from the view model.
     */
    companion object {
        fun newInstance(): HomeFragment = HomeFragment()
    }
}
