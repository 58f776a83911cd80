/*
 * Shows the products of an offer pack so the user can add, remove, set quantities and comments on
 * them, or replace a cart product with one of them. Arguments are read before inflation, and
 * onViewCreated then wires the list adapter to the shared cart view model. It also observes two
 * state streams: pack states from PackViewModel and cart events from ShoppingCartViewModel. Each
 * cart change reloads the pack with the current cart, and each loaded pack refreshes the title,
 * total, badge and list. Either view model's Loading state disables every menu item until a result
 * arrives. Badge changes go through invalidateOptionsMenu and then onPrepareOptionsMenu.
 */
package com.torvevel.common.view.cart.pack

import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.navigation.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.usecase.product.ProductCategorized
import com.torvevel.common.R
import com.torvevel.common.view.cart.ShoppingCartViewModel
import com.torvevel.common.view.cart.products.ProductListed
import com.torvevel.common.view.cart.products.ProductSelectionAdapter
import com.torvevel.common.view.cart.products.RemoveDIalog
import com.torvevel.common.view.util.BadgeDrawable
import com.torvevel.common.view.util.CodeErrorAlertDialog
import com.torvevel.common.view.util.getCurrency
import com.torvevel.common.view.util.setTitle
import com.torvevel.common.view.util.setTotalSubtitle
import com.torvevel.common.view.util.showLoading
import com.torvevel.common.view.util.showUp
import com.torvevel.common.view.util.toDoubleDigitString

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class PackProductFragment : Fragment() {

    /**
     * Scoped to this fragment, so pack state is not shared with other screens.
     */
    private val viewModel: PackViewModel by viewModel()
    /**
     * Shared with the activity: it holds the cart that every pack load reads, and it receives
     * every cart edit made here.
     */
    private val cartViewModel: ShoppingCartViewModel by sharedViewModel()
    /**
     * Number of products in the cart, recomputed by updateCartBadge and drawn on the cart badge.
     */
    private var counterItems = 0
    /**
     * True while either view model is loading; updateMenu turns it into the enabled state of every
     * menu item.
     */
    private var disableMenu = false
    private var isReplacing = false
    private var offerDescription : String? = null
    /**
     * A non-null value puts the adapter in replace mode, where choosing a product replaces this
     * cart product.
     */
    private var productReplaceId : String? = null
    /**
     * Set only by getArgs, so the fragment needs arguments before any pack load reads it.
     */
    private lateinit var offerCode : String
    /**
     * Kept so onResume can attach it again after onPause removes the pack observers.
     */
    private var packObserver: Observer<UIPacks>? = null


    private fun isReplacing() = productReplaceId != null

    /**
     * Null until onCreateOptionsMenu runs, so updateMenu does nothing before the menu exists.
     */
    var mymenu: Menu? = null

    var animateBadge = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs before inflation so offerCode and productReplaceId are set by the time
        // onViewCreated uses them.
        getArgs()
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.pack_list_fragment, container, false)
    }

    /**
     * Copies the navigation arguments into fields; with no arguments bundle, every field keeps its
     * initial value.
     */
    fun getArgs(){
        arguments?.let{
            with(PackProductFragmentArgs.fromBundle(it)){
                this@PackProductFragment.offerCode = this.offerCode
                this@PackProductFragment.offerDescription = this.offerDescription
                this@PackProductFragment.productReplaceId = this.productReplaceId
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this call the fragment would not receive onCreateOptionsMenu, and the cart item
        // and badge would not appear.
        setHasOptionsMenu(true)

        // The loading overlay is shown at once, because the first pack load starts at the end of
        // onViewCreated.
        requireView().findViewById<FrameLayout>(R.id.loading).visibility = View.VISIBLE
        // A placeholder from the arguments; each loaded pack replaces it with its first entry's
        // offerText.
        requireView().findViewById<TextView>(R.id.offerText).text = offerDescription

        requireView().findViewById<RecyclerView>(R.id.productList).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.productList).addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
        // The replacement callback passes productReplaceId first and the chosen product's id
        // second. The price, weight and action arguments are ignored.
        requireView().findViewById<RecyclerView>(R.id.productList).adapter = ProductSelectionAdapter(
            { id, quantity, price ->
                cartViewModel.incrementProduct(id, quantity)
            },
            { id, quantity, price ->
                cartViewModel.decrementProduct(id, quantity)
            },
            { newId, position ->

                cartViewModel.onReplaceProductDone(productReplaceId, newId)

            },
            isReplacing(),
            productReplaceId,
            { id, quantity, weight ->
                cartViewModel.onSetQuantityProduct(id, quantity)
            },
            { id, comment, action ->
                cartViewModel.onSetComment(id, comment)
            },
            { _, _, _ ->
            },
            { _, _ ->
            },showPack = false
        )
        // A swipe reloads the pack against the shared cart as it is now.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefreshProducts).setOnRefreshListener {
            viewModel.onPackLoad(cartViewModel.cart, offerCode )
        }
        // Loading disables the menu. Loaded re-enables it, redraws the title, total and badge from
        // the cart, and fills the list. Error shows the coded error dialog.
        packObserver = Observer<UIPacks> { result ->
            when (result) {
                is UIPacks.Loading -> {
                    showLoading(true)
                    disableMenu = true
                    updateMenu()
                }
                is UIPacks.UIPacksLoaded -> {
                    disableLoadingState()
                    updateCartProducts(cartViewModel.cart)
                    productResult(result.packs)
                    requireView().findViewById<TextView>(R.id.offerText).text = result.packs.first().offerText
                }
                is UIPacks.Error -> {
                    disableLoadingState()
                    displayError(result)
                }
            }
        }
        // packObserver was assigned just above, so the non-null assertion holds here.
        viewModel.state.observe(viewLifecycleOwner, packObserver!!)
        // Skips any result whose getHasBeenHandledAndSet returns true, so an event is acted on at
        // most once even when it is delivered again.
        cartViewModel.state.observe(viewLifecycleOwner) { result ->
            if (result.getHasBeenHandledAndSet()) return@observe
            when (result) {
                is ShoppingCartViewModel.UIProducts.Loading -> {
                    showLoading(true)
                    disableMenu = true
                    updateMenu()
                }
                is ShoppingCartViewModel.UIProducts.Error -> {
                    disableLoadingState()
                    CodeErrorAlertDialog.getDialog(
                        requireContext(),
                        result.type,
                        result.exception
                    )?.show()
                }
                is ShoppingCartViewModel.UIProducts.CartDetailedProducts -> {
                    // Any change to the detailed cart reloads the pack, so the quantities in the
                    // list follow the cart.
                    viewModel.onPackLoad(cartViewModel.cart, offerCode )
                }
                is  ShoppingCartViewModel.UIProducts.NeedRemoveProduct -> {

                    displayDialogRemove(result.id, result.desc)
                }
                is ShoppingCartViewModel.UIProducts.ProductReplaced -> {
                    // A finished replacement returns to the cart screen, which stays on the stack
                    // because inclusive is false.
                    view.findNavController().popBackStack(R.id.shoppingCartFragment, false)
                }
                else -> {
                }

            }
        }
        // The first pack load; its Loading state hides the list behind the overlay.
        viewModel.onPackLoad(cartViewModel.cart, offerCode )

    }

    /**
     * A cartNumber of -1 gives the new-order title. Any other number follows the capitalised order
     * label, so cart 42 gives the label, ": " and 42. The total is the cart price with two
     * decimals plus the currency.
     */
    private fun updateCartProducts(result: Cart?, actionPerformed: Boolean = false) {
        updateCartBadge(result, actionPerformed)
        if (result?.cartNumber == -1L) {
            setTitle(getString(R.string.nuevo_pedido))
        } else {
            setTitle(getString(R.string.pedido).capitalize() + ": " + result?.cartNumber)
        }
        setTotalSubtitle(
            getString(
                R.string.price_and_currency,
                result!!.price.toDoubleDigitString(),
                getCurrency()
            )
        )
    }



    /**
     * The cart product is removed only when the dialog's confirm callback runs.
     */
    private fun displayDialogRemove(id:String, desc:String){
        RemoveDIalog.removeProduct(requireContext(), id, desc) {
            cartViewModel.removeProduct(id)
        }
    }

    /**
     * Undoes the loading state: it hides the overlay and enables the menu again.
     */
    private fun disableLoadingState() {
        showLoading(false)
        disableMenu = false
        updateMenu()
    }

    /**
     * Shows the list and hides the empty view, then hands the products to the adapter as its new
     * data.
     */
    private fun productResult(result: List<ProductListed>) {

        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefreshProducts).visibility =
            View.VISIBLE
        requireView().findViewById<ScrollView>(R.id.emptyContent).visibility = View.GONE
        (requireView().findViewById<RecyclerView>(R.id.productList).adapter as ProductSelectionAdapter).data = (
            result
        )
    }

    /**
     * Counts the products one by one, so the count equals the list size; a null cart or product
     * list gives 0. invalidateOptionsMenu leads to onPrepareOptionsMenu, which draws the new
     * count.
     */
    private fun updateCartBadge(result: Cart?, animate: Boolean = false) {
        counterItems = 0
        animateBadge = animate
        result?.products?.forEach {
            counterItems++
        }
        activity?.run { invalidateOptionsMenu() }
    }

    private fun displayError(result: UIPacks.Error) {
        CodeErrorAlertDialog.getDialog(requireContext(), result.type, result.exception)?.show()
    }

    /**
     * Does the reverse of productResult: it shows the empty content and hides the list.
     */
    private fun showEmptySearchResult(result: Cart?) {
        requireView().findViewById<ScrollView>(R.id.emptyContent).visibility = View.VISIBLE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefreshProducts).visibility =
            View.GONE
    }



    /**
     * Attaches the pack observer again, because onPause removed it. The generic title set here
     * lasts until the next loaded pack sets the cart title.
     */
    override fun onResume() {
        super.onResume()
        showUp()
        setTitle(getString(R.string.pedido))
        packObserver?.let { viewModel.state.observe(viewLifecycleOwner, it) }
    }

    override fun onPause() {
        super.onPause()
        // Removes only the observers on the pack state; the cart event observer stays attached
        // while paused.
        viewModel.state.removeObservers(viewLifecycleOwner)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.cart_menu, menu)
        mymenu = menu
        // Applies the current disableMenu at once, so a menu created during a load starts
        // disabled.
        updateMenu()
        super.onCreateOptionsMenu(menu, inflater)

    }

    /**
     * Sets the enabled state of every item to the opposite of disableMenu.
     */
    private fun updateMenu() {
        mymenu?.let {
            val size = it.size()
            for (i in 0 until size) {
                it.getItem(i).isEnabled = !disableMenu
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item?.itemId) {

            R.id.action_cart -> {
                // Outside client mode, the cart is already on the back stack of this screen's
                // controller, so it is popped to. In client mode, the cart is navigated to through
                // the action instead.
                if (!cartViewModel.clientMode)
                    Navigation.findNavController(requireView())
                        .popBackStack(R.id.shoppingCartFragment, false)
                else
                    view?.findNavController()?.navigate(R.id.action_packProductFragment_to_shoppingCartFragment)

                // Returning true consumes the click, so it is not passed on.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Each invalidateOptionsMenu from updateCartBadge ends here, redrawing the badge with
     * counterItems.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        prepareCartBadge(requireContext(), menu)
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * The cart icon must be a LayerDrawable with a layer whose id is badge. An existing
     * BadgeDrawable is reused, and a new one is created only when the layer holds none. mutate
     * keeps the change from reaching other users of the same icon drawable; for example, 3 cart
     * products give a badge of 3.
     */
    private fun prepareCartBadge(context: Context, menu: Menu) {
        val browseMenuItem = menu.findItem(R.id.action_cart)

        val badgeLayerDrawable = (browseMenuItem.icon as LayerDrawable)
        var badge = badgeLayerDrawable.findDrawableByLayerId(R.id.badge) as? BadgeDrawable
        if (badge == null) {
            badge = BadgeDrawable(context)
        }
        badgeLayerDrawable.mutate()
        badgeLayerDrawable.setDrawableByLayerId(R.id.badge, badge)
        browseMenuItem.icon = badgeLayerDrawable
        badge.setCount(counterItems)
    }
    companion object {
        fun newInstance() = PackProductFragment()
    }
    /**
     * Inflates a new row for each position, ignoring convertView, and writes the category's
     * description into android.R.id.text1, so the resource layout must contain that id.
     */
    class CategoryAdapter(context: Context, val resource : Int, val data : List<ProductCategorized>) : ArrayAdapter<ProductCategorized>(
        context, resource, data) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            val view = LayoutInflater.from(context).inflate(resource, null)

            view.findViewById<TextView>(android.R.id.text1).text = data[position].category.description
            return view
        }
    }
}
