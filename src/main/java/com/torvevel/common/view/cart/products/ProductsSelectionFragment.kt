/*
 * Shows a cart's product catalog as a drill-down of categories ending in a product list, and lets
 * the user search, sort, filter, change cart quantities, replace a product or add observations.
 * Two view models drive the screen. ProductSelectionViewModel states choose which of three panels
 * is visible: the category list, the product list, or the empty-result panel with observations.
 * ShoppingCartViewModel states update the cart badge and title, then re-run the last listing
 * through performLastAction. The fields category, parentCategory, query and lastScrollPosition are
 * shared by these paths, and getArgs must fill them before bindUi reads them.
 */
package com.torvevel.common.view.cart.products

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.model.Category
import com.calladex.shopperassistant.domain.usecase.product.ProductCategorized
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.torvevel.common.R
import com.torvevel.common.view.cart.ShoppingCartViewModel
import com.torvevel.common.view.cart.products.details.ProductUi
import com.torvevel.common.view.util.BadgeDrawable
import com.torvevel.common.view.util.CodeErrorAlertDialog
import com.torvevel.common.view.util.addNotNull
import com.torvevel.common.view.util.getCurrency
import com.torvevel.common.view.util.setTitle
import com.torvevel.common.view.util.setTotalSubtitle
import com.torvevel.common.view.util.setVisible
import com.torvevel.common.view.util.showLoading
import com.torvevel.common.view.util.showUp
import com.torvevel.common.view.util.toDoubleDigitString
import kotlinx.parcelize.Parcelize
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class ProductsSelectionFragment : Fragment() {


    /**
     * Carries the id of the product being replaced. When set, the adapter is built in replace mode
     * with this id, and goToPack forwards the id to the pack screen.
     */
    @Parcelize
    data class ReplaceProduct(val productId: String) : Parcelable

    /**
     * Parcelable copy of a domain Category, with its subcategories nested to any depth, so it can
     * travel in navigation arguments.
     */
    @Parcelize
    data class UICategory(
        val literal: String,
        val description: String,
        val type: Int,
        val subcategories: List<UICategory>
    ) :
        Parcelable {
        /**
         * Only literal and type decide equality, so two categories that differ only in description
         * or subcategories compare equal.
         */
        override fun equals(other: Any?): Boolean {
            if (other !is UICategory) {
                return false
            }
            return literal == other.literal && type == other.type
        }

        /**
         * Uses the same two fields as equals, which keeps hashing consistent with it; for example,
         * a literal hash of 10 and a type of 2 gives 10 * 31 + 2 = 312.
         */
        override fun hashCode(): Int {
            return literal.hashCode() * 31 + type
        }

        companion object {
            /**
             * Converts the whole subtree by calling itself on each subcategory, so the result
             * mirrors the full depth of the source tree.
             */
            fun fromCategory(category: Category): UICategory {
                return UICategory(
                    category.literal, category.description, category.type,
                    category.subcategories.map { fromCategory(it) })
            }
        }
    }

    companion object {
        /**
         * Supplies no arguments, so getArgs leaves category null, parentCategory empty and
         * replaceProduct null, which is the root view.
         */
        fun newInstance(): ProductsSelectionFragment {
            return ProductsSelectionFragment()
        }
    }

    /**
     * Koin's sharedViewModel scopes this to the activity, so the cart, order type and filters are
     * shared with other fragments of the same activity.
     */
    private val cartViewModel: ShoppingCartViewModel by sharedViewModel()
    private val viewModel: ProductSelectionViewModel by viewModel()
    /**
     * The category whose contents are shown; it is null at the root level.
     */
    private var category: UICategory? = null
    /**
     * Ancestors of the current category in order from the top. It builds the breadcrumb, and the
     * list is extended when the user drills into a child category.
     */
    private var parentCategory: MutableList<UICategory> = ArrayList()
    private var replaceProduct: ReplaceProduct? = null
    /**
     * Stored by onCreateOptionsMenu so that updateMenu can enable or disable its items later.
     */
    var mymenu: Menu? = null
    /**
     * The last submitted search text, or null once cleared. It is passed to performLastAction so
     * that sorting and cart updates keep the search active.
     */
    private var query: String? = null
    /**
     * Set by every adapter callback and applied once when the product list is next refreshed, then
     * reset to 0.
     */
    private var lastScrollPosition: Int = 0



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Must run before onViewCreated, because bindUi reads category, parentCategory and
        // replaceProduct to build the breadcrumb and the adapter.
        getArgs()

        return inflater.inflate(
            R.layout.product_list_fragment, container, false
        )
    }

    /**
     * Reads the navigation arguments when present. A missing parentCategories array becomes an
     * empty list, so later code never handles null ancestors.
     */
    fun getArgs() {
        arguments?.let {
            category = ProductsSelectionFragmentArgs.fromBundle(it).category
            parentCategory = ProductsSelectionFragmentArgs.fromBundle(it).parentCategories?.toMutableList()
                ?: ArrayList()
            replaceProduct = ProductsSelectionFragmentArgs.fromBundle(it).replaceProduct

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindUi()

        // Each state of the selection view model selects which panel is shown and settles the
        // loading indicator and menu state.
        viewModel.state.observe(viewLifecycleOwner) { currentSelection ->
            when (currentSelection) {
                is ProductSelectionViewModel.UIProductSelection.Loading -> {
                    // While loading, menu items stay disabled until a result or an Error state
                    // calls disableLoadingState.
                    showLoading(true)
                    disableMenu = true
                    updateMenu()
                }
                is ProductSelectionViewModel.UIProductSelection.RawCategories -> {
                    showLoading(false)
                    disableLoadingState()
                    // All three refresh spinners are stopped because any one of them may have
                    // started the load.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefreshCategories).isRefreshing = false
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefreshProducts).isRefreshing = false
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefreshEmptyProducts).isRefreshing = false

                    updateCartBadge(currentSelection.cart)

                    // A null or empty category list means this level has no subcategories, so the
                    // products are shown instead.
                    val catWhitTodos = currentSelection.category
                    if (catWhitTodos == null || catWhitTodos.isEmpty()) {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefreshProducts).visibility =
                            View.VISIBLE
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefreshCategories).visibility =
                            View.GONE
                        requireView().findViewById<ScrollView>(R.id.emptyContent).visibility = View.GONE
                        (requireView().findViewById<RecyclerView>(R.id.productList).adapter as ProductSelectionAdapter)
                            .data = (currentSelection.products)
                        (requireView().findViewById<RecyclerView>(R.id.productList).adapter as ProductSelectionAdapter).notifyDataSetChanged()
                        // Restores the position recorded by the last item callback, so changing a
                        // quantity does not jump the list back to the top. The reset means the
                        // next reload without an item action starts at the top.
                        requireView().findViewById<RecyclerView>(R.id.productList).scrollToPosition(lastScrollPosition)
                        lastScrollPosition = 0
                    } else {
                        // Otherwise the subcategories are listed and both other panels are hidden.
                        requireView().findViewById<ScrollView>(R.id.emptyContent).setVisible(false)
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefreshCategories).setVisible(true)
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefreshProducts).setVisible(false)

                        var categoryWithAll: List<ProductCategorized> = catWhitTodos.toMutableList()
                        // category.literal is a non-null String, so this holds exactly when a
                        // category is open. At the root, no extra entry is added.
                        if (category?.literal != null) {
                            // Prepend an "all" entry for the current category
                            val withAll = ArrayList<ProductCategorized>()
                            val category0 = Category(
                                category?.literal ?: "",
                                getString(R.string.todos).toUpperCase(),
                                category?.type ?: -1,
                                emptyList()
                            )
                            // Placed at index 0 with no products. Tapping it opens the same
                            // literal with empty subcategories, so that screen's loads pass true
                            // as the subcategories-empty flag.
                            withAll.add(ProductCategorized(category0, emptyList()))
                            withAll.addAll(categoryWithAll)
                            categoryWithAll = withAll
                        }

                        requireView().findViewById<ListView>(R.id.categoryList).adapter = CategoryAdapter(
                            requireContext(),
                            R.layout.chevron_list_item_1, categoryWithAll
                        )

                        // ArrayAdapter reports an item's position as its id, so id indexes
                        // categoryWithAll, where entry 0 is the synthetic one when present.
                        requireView().findViewById<ListView>(R.id.categoryList).setOnItemClickListener { _, view, _, id ->
                            val newCategory = UICategory.fromCategory(categoryWithAll[id.toInt()].category)
                            // Appends the current category to this fragment's parentCategory list,
                            // which changes the list itself, then copies the list into an array
                            // for the navigation arguments.
                            val parents = parentCategory.apply { addNotNull(category) }.toTypedArray()

                            // Navigates to this same destination with new arguments, so each level
                            // becomes its own back-stack entry and Back returns to the parent
                            // level.
                            view.findNavController().navigate(
                                ProductsSelectionFragmentDirections.actionShoppingCartFragment2Self(
                                    newCategory, parents
                                )
                            )
                        }

                    }
                }
                is ProductSelectionViewModel.UIProductSelection.SearchResult -> {
                    // A non-empty search shows the product list; the badge is refreshed from the
                    // cart carried by the state.
                    disableLoadingState()

                    updateCartBadge(currentSelection.cart)
                    searchResult(currentSelection.products)

                }
                is ProductSelectionViewModel.UIProductSelection.EmptySearchResult -> {
                    disableLoadingState()

                    updateCartBadge(currentSelection.cart)

                    showEmptySearchResult(currentSelection.cart)
                }
                is ProductSelectionViewModel.UIProductSelection.Error -> {
                    disableLoadingState()
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefreshCategories).isRefreshing = false
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefreshProducts).isRefreshing = false
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefreshEmptyProducts).isRefreshing = false
                }
            }

        }
        // Cart events are handled only after the selection observer is registered; both use the
        // view lifecycle, so they stop when the view is destroyed.
        cartViewModel.state.observe(viewLifecycleOwner) { uiProducts ->

            if (uiProducts.getHasBeenHandledAndSet()) {
                // An event that reports it has already been handled is skipped entirely.
                return@observe
            }

            when (uiProducts) {
                is ShoppingCartViewModel.UIProducts.Loading -> {
                    showLoading(true)
                    disableMenu = true
                    updateMenu()
                }
                is ShoppingCartViewModel.UIProducts.ObservationSet -> {
                    disableLoadingState()
                    updateCartBadge(uiProducts.cart)
                    showEmptySearchResult(uiProducts.cart)
                    AlertDialog.Builder(context)
                        .setCancelable(false)
                        .setTitle(R.string.observaciones)
                        .setMessage(R.string.actualizado_con_exito)
                        .setPositiveButton(android.R.string.ok) { _, _ -> }
                        .setOnDismissListener { }.show()
                }
                is ShoppingCartViewModel.UIProducts.CartDetailedProducts -> {
                    // actionPerformed becomes the animate flag passed to updateCartBadge.
                    updateCartProducts(uiProducts.cart, uiProducts.actionPerformed)
                }
                is ShoppingCartViewModel.UIProducts.CartDetailedProductsAndClient -> {
                    updateCartProducts(uiProducts.cart)
                }
                is ShoppingCartViewModel.UIProducts.NeedRemoveProduct -> {
                    displayDialogRemove(uiProducts.id, uiProducts.desc)
                }
                is ShoppingCartViewModel.UIProducts.ProductReplaced -> {
                    // Once the replacement is done, this screen is left.
                    activity?.onBackPressed()

                }
                is ShoppingCartViewModel.UIProducts.Error -> {
                    disableLoadingState()
                    displayError(uiProducts)
                }
                else -> {
                }
            }

        }
        // Hidden here so the layout's own loader does not cover the content; loading is shown from
        // then on through showLoading.
        requireView().findViewById<FrameLayout>(R.id.productLoadingContainer).visibility = View.GONE

        // Called after both observers are registered, so any state emitted in response is
        // delivered to them.
        cartViewModel.onCartWithProductsShown()
    }

    private fun bindUi() {
        // Required for onCreateOptionsMenu and onPrepareOptionsMenu to be called, which is where
        // the cart badge is drawn.
        setHasOptionsMenu(true)

        // Each ancestor is followed by " ▸ ", then the current description is added. For parents A
        // and B with current C this gives "A ▸ B ▸ C"; at the root it is empty.
        requireView().findViewById<TextView>(R.id.breadCrumbText).text = parentCategory.joinToString("") { it.description + " ▸ " } +
                (category?.description ?: "")
        requireView().findViewById<FrameLayout>(R.id.loading).setVisible(true)
        // Makes the keyboard show a Done action, which the listener below treats as submit.
        requireView().findViewById<TextInputLayout>(R.id.searchView).editText?.imeOptions = EditorInfo.IME_ACTION_DONE
        requireView().findViewById<TextInputLayout>(R.id.searchView).editText?.setOnEditorActionListener(
            TextView.OnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Stores the typed text in query and searches only when the text is not empty,
                    // so an empty Done does nothing.
                    if (requireView().findViewById<TextInputLayout>(R.id.searchView).editText?.text.toString().also{
                            query = it
                        }.isNullOrEmpty().not()) {
                        viewModel.onQuerySearch(
                            cartViewModel.cart,
                            requireView().findViewById<TextInputLayout>(R.id.searchView).editText?.text.toString(),
                            cartViewModel.orderType,
                            cartViewModel.lastfilters
                        )
                        // After a search, the start icon becomes a clear button whose listener
                        // undoes the search.
                        requireView().findViewById<TextInputLayout>(R.id.searchView).setStartIconDrawable(R.drawable.ic_close_gray_24dp)
                        requireView().findViewById<TextInputLayout>(R.id.searchView).setStartIconOnClickListener {
                            // query is cleared before performLastAction is called, so the plain
                            // category listing is reloaded instead of the search.
                            query = null
                            requireView().findViewById<TextInputLayout>(R.id.searchView).editText?.text?.clear()
                            requireView().findViewById<TextInputLayout>(R.id.searchView).setStartIconDrawable(
                                R.drawable.ic_search_black_24dp
                            )
                            viewModel.performLastAction(
                                cartViewModel.cart, category,
                                parentCategory, category?.subcategories?.isEmpty() ?: false,
                                null,
                                query,
                                cartViewModel.orderType,
                                cartViewModel.lastfilters
                            )
                        }
                    }
                }
                // Returning false leaves the action unconsumed, so the default Done handling still
                // runs.
                false
            })

        // The filter badge is visible only while the shared filters report that filters are set.
        requireView().findViewById<ImageView>(R.id.badgeFilters).visibility = if (cartViewModel.lastfilters.hasFilters()){
            View.VISIBLE
        }else {
            View.GONE
        }

        // Tapping the search field hides the breadcrumb.
        requireView().findViewById<TextInputLayout>(R.id.searchView).setOnClickListener {
            requireView().findViewById<TextView>(R.id.breadCrumbText).visibility = View.GONE
        }
        requireView().findViewById<TextInputLayout>(R.id.searchView).clearFocus()


        requireView().findViewById<MaterialButton>(R.id.acceptObservacionesButton).setOnClickListener {
            // Sends the previous observations and the new text joined by a newline as one value.
            cartViewModel.onObservationSet(
                requireView().findViewById<TextInputLayout>(R.id.observacionesAnterioresTextView).editText?.text?.toString() + "\n" +
                        requireView().findViewById<TextInputLayout>(R.id.observacionesTextView).editText?.text?.toString()
            )
        }

        // Every callback records the scroll position before acting, so the refresh that follows
        // can restore it.
        requireView().findViewById<RecyclerView>(R.id.productList).adapter =
            ProductSelectionAdapter(
                { id, quantity, scrollPosition ->
                    updateScrollPosition(scrollPosition)
                    cartViewModel.incrementProduct(id, quantity)
                }, { id, quantity, scrollPosition ->
                    updateScrollPosition(scrollPosition)
                    cartViewModel.decrementProduct(id, quantity)
                }, { id,scrollPosition ->
                    updateScrollPosition(scrollPosition)
                    replaceByProduct(id)
                }, replaceProduct != null,
                replaceProduct?.productId,
                { id, quantity, scrollPosition ->
                    updateScrollPosition(scrollPosition)
                    setQuantityProduct(id,quantity)
                },
                { id, comment, scrollPosition ->
                    updateScrollPosition(scrollPosition)
                    cartViewModel.onSetComment(id, comment)
                },
                { soCode, description, scrollPosition ->
                    updateScrollPosition(scrollPosition)
                    goToPack(soCode, description ?: "")
                },
                {product, scrollPosition ->
                    updateScrollPosition(scrollPosition)
                    goToProduct(product)
                }
            )
        // Uses the larger pre-layout buffer defined below.
        requireView().findViewById<RecyclerView>(R.id.productList).layoutManager =
        ExtraCacheLinearLayoutManager(requireContext())

        // Both refresh gestures reload the current level through loadCategories.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefreshProducts).setOnRefreshListener {
            loadCategories()
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefreshCategories).setOnRefreshListener {
            loadCategories()
        }

        requireView().findViewById<MaterialButton>(R.id.orderText).setOnClickListener {
            orderClicked()
        }
        requireView().findViewById<MaterialButton>(R.id.filterText).setOnClickListener {
            filterClicked()
        }
    }

    /**
     * Keeps more rows laid out off-screen. For example, a default extra space of 500 pixels
     * becomes 1000 pixels at both the start and the end.
     */
    class ExtraCacheLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
        override fun calculateExtraLayoutSpace(
            state: RecyclerView.State,
            extraLayoutSpace: IntArray
        ) {
            // Doubles the extra layout space at both ends so more items stay laid out

            extraLayoutSpace[0] = getExtraLayoutSpace(state) * 2
            // The end gets the same doubled amount as the start.
            extraLayoutSpace[1] = extraLayoutSpace[0]
        }
    }

    private fun updateScrollPosition(scrollPosition: Int) {
        lastScrollPosition = scrollPosition
    }

    /**
     * Opens the product detail with a parcelable copy of the product and the shared view model's
     * shopping value.
     */
    private fun goToProduct(product: ProductListed) {
        val directions =
            ProductsSelectionFragmentDirections.actionProductsSelectionFragmentToProductDetailFragment(ProductUi.fromProduct(product), cartViewModel.shopping)
        view?.findNavController()?.navigate(directions)
    }

    /**
     * Unlike performLastAction, this call takes no query argument. The boolean before the order
     * type is true when the open category has no subcategories, and false at the root.
     */
    private fun loadCategories() {
        viewModel.onLoadCategories(
            cartViewModel.cart, category,
            parentCategory, category?.subcategories?.isEmpty() ?: false, null, cartViewModel.orderType, cartViewModel.lastfilters,true
        )
    }

    /**
     * Forwards the id being replaced, or null, so replace mode continues on the pack screen.
     */
    private fun goToPack(offerCode: String, offerDescription: String) {
        val directions =
            ProductsSelectionFragmentDirections.actionProductsSelectionFragmentToPackProductFragment(
                offerCode,
                offerDescription,
                replaceProduct?.productId
            )
        view?.findNavController()?.navigate(directions)
    }

    private fun filterClicked() {
        view?.findNavController()?.navigate(R.id.action_ProductsSelectionFragment_to_filterProductFragment)
    }

    /**
     * Shows a sort dialog that cannot be cancelled, with the radio button for the current order
     * type preselected.
     */
    private fun orderClicked() {
        val builder = androidx.appcompat.app.AlertDialog.Builder(requireContext())
        val builder2 = builder.setCancelable(false)

        val viewInflated: View = LayoutInflater.from(builder2.context)
            .inflate(R.layout.cart_detail_products_dialog_layout, null)
        builder2.setView(viewInflated)

        viewInflated.findViewById<RadioButton>(R.id.orderByRelevanceRadio)?.isChecked =
            cartViewModel.orderType == ShoppingCartViewModel.UiOrderType.family
        viewInflated.findViewById<RadioButton>(R.id.orderByPrecioRadio)?.isChecked =
            cartViewModel.orderType == ShoppingCartViewModel.UiOrderType.price
        viewInflated.findViewById<RadioButton>(R.id.orderByNameRadio)?.isChecked =
            cartViewModel.orderType == ShoppingCartViewModel.UiOrderType.prodName

        builder2.setTitle(R.string.order)
            .setPositiveButton(android.R.string.yes) { _, _ ->
                val type = getUiOrderType(viewInflated)
                cartViewModel.orderType = type
                viewModel.performLastAction(
                    cartViewModel.cart,
                    category,
                    parentCategory,
                    category?.subcategories?.isEmpty() ?: false,
                    null,
                    query,
                    type,
                    cartViewModel.lastfilters
                )
            }.show()

    }

    /**
     * Checks the buttons in a fixed order; if none is checked, the result falls back to family.
     */
    private fun getUiOrderType(viewInflated: View): ShoppingCartViewModel.UiOrderType {
        val orderByRelevance = viewInflated.findViewById<RadioButton>(R.id.orderByRelevanceRadio)
        val orderByPrecio = viewInflated.findViewById<RadioButton>(R.id.orderByPrecioRadio)
        val orderByNombre = viewInflated.findViewById<RadioButton>(R.id.orderByNameRadio)

        return when {
            orderByRelevance.isChecked -> ShoppingCartViewModel.UiOrderType.family

            orderByPrecio.isChecked -> ShoppingCartViewModel.UiOrderType.price

            orderByNombre.isChecked -> ShoppingCartViewModel.UiOrderType.prodName

            else -> ShoppingCartViewModel.UiOrderType.family
        }
    }


    private fun setQuantityProduct(s: String, quantity:Int) {
        cartViewModel.onSetQuantityProduct(s,quantity)
    }

    private fun replaceByProduct(literalProduct: String) {
        cartViewModel.onReplaceProductDone(replaceProduct?.productId, literalProduct)

    }

    /**
     * Runs for cart changes: it refreshes the badge, the title and the total, then reloads the
     * listing so the quantities shown match the cart.
     */
    private fun updateCartProducts(cart: Cart, actionPerformed: Boolean = false) {
        updateCartBadge(cart, actionPerformed)

        // A cartNumber of -1 gets the nuevo_pedido title. Any other number, for example 42, shows
        // the capitalized pedido string followed by ": 42".
        if (cart.cartNumber == -1L) {
            setTitle(getString(R.string.nuevo_pedido))
        } else {
            setTitle("${getString(R.string.pedido).capitalize()}: ${cart.cartNumber}")
        }
        setTotalSubtitle(
            getString(
                R.string.price_and_currency,
                cart.price.toDoubleDigitString(),
                getCurrency()
            )
        )

        // Passes the freshly received cart rather than reading it from cartViewModel, together
        // with the current query, order and filters.
        viewModel.performLastAction(
            cart, category,
            parentCategory, category?.subcategories?.isEmpty() ?: false, null, query, cartViewModel.orderType, cartViewModel.lastfilters
        )
    }


    /**
     * Undoes what the Loading states set: it hides the loader and enables the menu items again.
     */
    private fun disableLoadingState() {
        showLoading(false)
        disableMenu = false
        updateMenu()
    }

    /**
     * Read by updateMenu. It is also applied when the menu is created after a Loading state has
     * already arrived.
     */
    private var disableMenu: Boolean = false

    /**
     * Does nothing until onCreateOptionsMenu has stored the menu. After that it sets every item's
     * enabled state to the opposite of disableMenu.
     */
    private fun updateMenu() {
        mymenu?.let { menu ->
            (0 until menu.size()).forEach {
                menu.getItem(it).isEnabled = !disableMenu
            }
        }
    }

    /**
     * The product is removed only after the user confirms in the dialog.
     */
    private fun displayDialogRemove(id: String, desc: String) {
        RemoveDIalog.removeProduct(requireContext(), id, desc) {
            cartViewModel.removeProduct(id)
        }
    }

    var animateBadge: Boolean = false
    /**
     * Stores the item count, 0 for a null cart, and invalidates the options menu. This leads to
     * onPrepareOptionsMenu, where prepareCartBadge draws the stored count.
     */
    private fun updateCartBadge(cart: Cart?, animate: Boolean = false) {
        this.animateBadge = animate
        counterItems = cart?.getNumberProducts() ?: 0
        activity?.invalidateOptionsMenu()
    }

    private var counterItems: Int = 0

    /**
     * Nothing is shown when getDialog returns null.
     */
    private fun displayError(error: ShoppingCartViewModel.UIProducts.Error) {
        val dialog =
            CodeErrorAlertDialog.getDialog(requireContext(), error.type, error.exception)
        dialog?.show()
    }


    /**
     * Shows the empty panel with the observation editor. The new-observation field is cleared and
     * the previous field is filled from the cart; with a null cart, the text comes from calling
     * toString on null.
     */
    private fun showEmptySearchResult(cart:Cart?) {
        requireView().findViewById<ScrollView>(R.id.emptyContent).visibility = View.VISIBLE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefreshCategories).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefreshProducts).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefreshEmptyProducts).isRefreshing = false
        // The empty panel gets its own refresh listener here, since it is not bound in bindUi.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefreshEmptyProducts).setOnRefreshListener {
            loadCategories()
        }

        requireView().findViewById<TextInputLayout>(R.id.observacionesTextView).editText?.setText("")
        requireView().findViewById<TextInputLayout>(R.id.observacionesAnterioresTextView).editText?.setText(cart?.getTextObservations().toString())

        // The no-match message is formatted with an empty argument, so no search term appears in
        // it.
        requireView().findViewById<TextView>(R.id.noCoincidenceText).text = String.format(
            getString(R.string.no_hay_coincidencia_de_productos_para_1_s),
            ""
        )
    }


    /**
     * Shows search results starting from the top, unlike the browse path, which restores
     * lastScrollPosition.
     */
    private fun searchResult(resultSearch: List<ProductListed>) {
        requireView().findViewById<ScrollView>(R.id.emptyContent).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefreshCategories).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefreshProducts).visibility = View.VISIBLE

        (requireView().findViewById<RecyclerView>(R.id.productList).adapter as ProductSelectionAdapter)
            .data = (resultSearch)
        (requireView().findViewById<RecyclerView>(R.id.productList).adapter as ProductSelectionAdapter).notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.productList).scrollToPosition(0)

    }

    override fun onResume() {
        super.onResume()
        showUp()
        // Sets a generic title on each resume; updateCartProducts replaces it with the cart number
        // once cart details arrive.
        setTitle(getString(R.string.pedido))
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.cart_menu, menu)
        // The menu can be created after loading has already begun, so the stored disableMenu value
        // is applied right away.
        mymenu = menu

        updateMenu()

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            // Outside client mode, the back stack is popped to the existing shopping cart entry,
            // keeping it. In client mode, the app navigates to the cart screen instead.
            R.id.action_cart -> {
                if (!cartViewModel.clientMode) {
                    Navigation.findNavController(requireActivity(), R.id.breadCrumbText)
                        .popBackStack(R.id.shoppingCartFragment, false)
                } else{
                    view?.findNavController()?.navigate(R.id.action_ProductsSelectionFragment_to_shoppingCartFragment)
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Reached through invalidateOptionsMenu from updateCartBadge, so the badge always shows the
     * latest counterItems.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        prepareCartBadge(requireContext(), menu)
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * The cart icon must be a LayerDrawable that contains a badge layer, or the cast fails. An
     * existing BadgeDrawable is reused; otherwise a new one is placed in that layer.
     */
    private fun prepareCartBadge(context: Context, menu: Menu) {
        val item = menu.findItem(R.id.action_cart)
        val icon = item.icon
        val drawable: LayerDrawable = icon as LayerDrawable
        val badgeDrawable = drawable.findDrawableByLayerId(R.id.badge)
        val reuse = if (badgeDrawable is BadgeDrawable) (badgeDrawable as BadgeDrawable) else BadgeDrawable(context)
        drawable.mutate() //Make sure that the other objects that use the same resource, do not use the changed values
        drawable.setDrawableByLayerId(R.id.badge, reuse)
        item.setIcon(drawable)

        // The count is set after the drawable is attached to the menu item.
        reuse.setCount(counterItems)
    }




    /**
     * Lists categories by description. A new row is inflated for every position, and the given
     * layout must contain android.R.id.text1.
     */
    class CategoryAdapter(
        context: Context,
        val resource: Int,
        val data: List<ProductCategorized>
    ) : ArrayAdapter<ProductCategorized>(context, resource, data) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = LayoutInflater.from(context).inflate(resource, null)
            view.findViewById<TextView>(android.R.id.text1).text = data[position].category.description
            return view

        }
    }

}
