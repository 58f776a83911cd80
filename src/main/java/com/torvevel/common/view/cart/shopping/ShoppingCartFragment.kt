/*
 * Shows a shopping cart held in a view model shared with the activity, and reacts to that model's
 * state events. The layout is inflated once and reused, so the product list adapter, buttons and
 * contact icons keep their setup when the user comes back from another screen. Each state event is
 * handled at most once. It may show loading, redraw the cart, open an error or removal dialog, or
 * navigate to product selection, detail, coupons or summary. In client shopping mode the first
 * visit skips the cart and goes straight to product selection, and a flag in the shared model
 * makes later visits show the cart.
 */
package com.torvevel.common.view.cart.shopping

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.model.CartState
import com.calladex.shopperassistant.domain.model.Client
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.torvevel.common.R
import com.torvevel.common.view.cart.ShoppingCartViewModel
import com.torvevel.common.view.cart.products.ProductsSelectionFragment
import com.torvevel.common.view.cart.products.RemoveDIalog
import com.torvevel.common.view.util.CodeErrorAlertDialog
import com.torvevel.common.view.util.getCurrency
import com.torvevel.common.view.util.setTitle
import com.torvevel.common.view.util.setTotalSubtitle
import com.torvevel.common.view.util.showLoading
import com.torvevel.common.view.util.showUp
import com.torvevel.common.view.util.toDoubleDigitString
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 *
 * Clase para mostrar la información del carrito
 */
class ShoppingCartFragment : Fragment() {

    /**
     * The model is scoped to the activity, so its flags (initialized, clientMode, shopping) and
     * its cart survive moving to the other fragments and back.
     */
    private val viewModel by sharedViewModel<ShoppingCartViewModel>()
    /**
     * Cached so each onViewCreated passes the same Observer instance, and LiveData ignores adding
     * the same observer again for the same owner instead of delivering every event twice.
     */
    private var _observer: Observer<ShoppingCartViewModel.UIProducts>? = null
    /**
     * Holds the first inflated view, which onCreateView returns on every later call.
     */
    private lateinit var cachedView: View

    companion object {
        fun newInstance(): ShoppingCartFragment = ShoppingCartFragment()
    }

    //region Lifecycle
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflation happens only the first time, so a returning fragment gets back the same view
        // with its adapter and listeners already in place.
        if (!::cachedView.isInitialized) {
            cachedView = inflater.inflate(R.layout.shopping_cart_fragment, container, false)
        }

        return cachedView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Example: with clientMode and shopping both true and initialized false, the flag is set
        // and the user goes to product selection with no category. Coming back, initialized is
        // true, so the cart is bound and observed instead.
        if (!viewModel.initialized && viewModel.clientMode && viewModel.shopping) {
            viewModel.initialized = true
            val navigationAction =
                ShoppingCartFragmentDirections.actionShoppingCartFragmentToProductsSelectionFragmentClientMode(
                    null,
                    null
                )
            view.findNavController().navigate(navigationAction)
        } else {

            bindUi(view)

            viewModel.state.observe(this, observer())
            // Called only after the observer is registered, so any state it posts reaches the
            // handler below.
            viewModel.onCartWithProductsShown()
        }
    }

    override fun onResume() {
        super.onResume()
        showUp()
        setTitle(getString(R.string.cart).capitalize())
    }

    /**
     * The observer is built on the first call and stored through also, so later calls return the
     * stored instance.
     */
    private fun observer(): Observer<ShoppingCartViewModel.UIProducts> {
        return _observer ?: Observer<ShoppingCartViewModel.UIProducts> {
            // Each event records whether it was handled. An event that LiveData delivers again
            // after re-observing is skipped, so navigation and dialogs don't repeat.
            if (!it.getHasBeenHandledAndSet()) {
                when (it) {
                    is ShoppingCartViewModel.UIProducts.Loading -> {
                        showLoading(true)
                    }
                    is ShoppingCartViewModel.UIProducts.CartDetailedProducts -> {
                        showLoading(false)
                        displayCartDetailed(cart = it.cart)
                    }
                    is ShoppingCartViewModel.UIProducts.CartDetailedProductsAndClient -> {
                        showLoading(false)
                        val cart = it.cart
                        val client = it.client
                        displayCartDetailed(cart = cart, client = client)
                        bindPhoneChat(cart, client)
                    }
                    is ShoppingCartViewModel.UIProducts.Error -> {
                        showLoading(false)
                        displayError(it)
                    }
                    is ShoppingCartViewModel.UIProducts.NeedRemoveProduct -> {
                        displayDialogRemove(it.id, it.desc)
                    }
                    is ShoppingCartViewModel.UIProducts.OpenCategory -> {
                        // Goes to product selection with the product's category, or none when it
                        // is null. A ReplaceProduct holding the product id marks which cart item
                        // the chosen product should replace.
                        val uiCategory =
                            if (it.category != null) ProductsSelectionFragment.UICategory.fromCategory(
                                it.category
                            )
                            else null
                        val action =
                            ShoppingCartFragmentDirections.actionShoppingCartFragmentToProductsSelectionFragment(
                                uiCategory,
                                null
                            )
                        action.setReplaceProduct(
                            ProductsSelectionFragment.ReplaceProduct(productId = it.productId)
                        )
                        cachedView.findNavController().navigate(action)
                    }
                    is ShoppingCartViewModel.UIProducts.ProductDetail -> {
                        val navigateToDetail =
                            ShoppingCartFragmentDirections.actionShoppingCartFragmentToProductDetailFragment(
                                it.productUI,
                                viewModel.shopping
                            )
                        view?.findNavController()?.navigate(navigateToDetail)
                    }
                    is ShoppingCartViewModel.UIProducts.UserWithCoupons -> {
                        // True opens the coupons screen and false goes to the cart summary, which
                        // makes this the branch after the confirm button in client mode.
                        val withCoupons = it.withCoupons
                        if (withCoupons) {
                            view?.findNavController()
                                ?.navigate(R.id.action_shoppingCartFragment_to_couponsFragment)
                        } else if (!withCoupons) {
                            view?.findNavController()
                                ?.navigate(R.id.action_shoppingCartFragment_to_summaryCartFragment)
                        }
                    }
                    else -> {}
                }
            }
        }.also { _observer = it }
    }

    private fun displayCartDetailed(cart: Cart, client: Client? = null) {
        // Because && binds before ||, buttons are disabled in client mode when not shopping, or
        // outside client mode when the cart is not PREPARING. For example, clientMode false with a
        // PREPARING cart leaves them enabled.
        refreshButtons(viewModel.clientMode && !viewModel.shopping || !viewModel.clientMode && cart.state != CartState.PREPARING)

        val productShoppingCartAdapter =
            (requireView().findViewById<RecyclerView>(R.id.shoppingCart).adapter as ShoppingCartProductAdapter)
        // PENDING carts list products by id. Any other state groups them by the string form of
        // their categories list.
        val listProducts =
            if (cart.state == CartState.PENDING) cart.products.sortedBy { it.id } else cart.products.sortedBy {
                it.categories.toString()
            }
        // The list is marked as managed by the center only for a non-historic cart viewed outside
        // client mode.
        productShoppingCartAdapter.data = (
            ProductCartListed(
                isCartManagedByCenter = !cart.isHistoric() && !viewModel.clientMode,
                cartState = cart.state,
                products = listProducts
            )
        )
        // A null or empty product list shows the empty-cart placeholder and hides the list.
        // INVISIBLE keeps the list's layout space.
        requireView().findViewById<FrameLayout>(R.id.emptyCart).visibility =
            if (cart.products.isNullOrEmpty()) View.VISIBLE else View.GONE

        if (cart.products.isNullOrEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.shoppingCart).visibility =
                View.INVISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.shoppingCart).visibility =
                View.VISIBLE
        }
        // A cart number of -1 gets the new-order title. Otherwise the number is appended after ":
        // ", e.g. cart 42 ends in ": 42".
        if (cart.cartNumber == -1L)
            setTitle(getString(R.string.nuevo_pedido).capitalize())
        else
            setTitle(getString(R.string.pedido).capitalize() + ": " + cart.cartNumber)

        setTotalSubtitle(
            getString(
                R.string.price_and_currency,
                cart.price.toDoubleDigitString(),
                getCurrency()
            )
        )
    }

    /**
     * Runs only for events that carry a client, and sets up the chat and phone icons from the
     * cart's contact options.
     */
    private fun bindPhoneChat(cart: Cart, client: Client) {
        val phoneEnabled = cart.hasContactPhone()
        // Chat opens only when the cart allows it, passing the cart number. The chat is marked
        // active only for a non-historic cart. Without chat the icon just gets a grey circle.
        if (cart.hasContactChat()) {
            requireView().findViewById<ImageView>(R.id.chatImage).setOnClickListener {
                val action =
                    ShoppingCartFragmentDirections.actionShoppingCartFragmentToChatActivity2(
                        cart.cartNumber
                    ).apply { setActive(!cart.isHistoric()) }
                view?.findNavController()?.navigate(action)
            }
        } else {
            requireView().findViewById<ImageView>(R.id.chatImage).background =
                ContextCompat.getDrawable(requireContext(), R.drawable.circle_grey)
        }

        // The phone icon is greyed when the client has no phone or a blank one, when the cart has
        // no phone contact, or when the cart is historic. Otherwise a tap opens the dialer.
        if ((client.phone == null || client.phone.isNullOrBlank()).or(!phoneEnabled).or(cart.isHistoric())) {
            requireView().findViewById<ImageView>(R.id.phoneImage).background =
                ContextCompat.getDrawable(requireContext(), R.drawable.circle_grey)
        } else
            requireView().findViewById<ImageView>(R.id.phoneImage).setOnClickListener {
                client.phone?.callNumber()
            }
    }

    private fun refreshButtons(disableButtons: Boolean) {
        // Covers the disabled and enabled states. Both get the same colour below, so the tint
        // stays the same whatever the enabled state.
        val states = arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_enabled))
        (requireView().findViewById<RecyclerView>(R.id.shoppingCart).adapter as ShoppingCartProductAdapter)
            .disableButtons(disableButtons)
        if (disableButtons) {
            requireView().findViewById<FloatingActionButton>(R.id.addButton).backgroundTintList =
                ColorStateList(states, intArrayOf(Color.GRAY, Color.GRAY))
            // An empty listener replaces the navigation one, so taps do nothing while the grey
            // tint shows the button is off.
            requireView().findViewById<FloatingActionButton>(R.id.addButton).setOnClickListener { }
        } else {
            requireView().findViewById<FloatingActionButton>(R.id.addButton).backgroundTintList =
                ColorStateList(states, intArrayOf(Color.RED, Color.RED))
            // Restores navigation to product selection when buttons are enabled again.
            view?.let { setFloattingButtonListeners(view = it) }
        }
    }

    private fun displayError(
        error: ShoppingCartViewModel.UIProducts.Error,
    ) {
        // The dialog is built from the error type and exception and may come back null, in which
        // case nothing is shown.
        val dialog = CodeErrorAlertDialog.getDialog(
            requireContext(),
            error.type,
            error.exception
        )
        dialog?.show()
    }
    //endregion

    //region Recycler view

    private fun bindUi(view: View) {
        // Adapter callbacks forward item actions to the view model. Removal first goes through the
        // confirmation dialog, and product replacement is offered only outside client mode.
        requireView().findViewById<RecyclerView>(R.id.shoppingCart).adapter =
            ShoppingCartProductAdapter(
                onRemoveItem = { id, desc -> displayDialogRemove(id, desc) },
                onIncrementItem = { id, qty ->
                    viewModel.incrementProduct(
                        id,
                        qty
                    )
                },
                onDecrementItem = { id, qty ->
                    viewModel.decrementProduct(
                        id,
                        qty
                    )
                },
                onCheckProduct = { id, check -> viewModel.onCheckProduct(id, check) },
                onChangeProduct = { id -> viewModel.onReplaceProduct(id) },
                useChangeProduct = !viewModel.clientMode,
                onSetQuantity = { id, qty -> viewModel.onSetQuantityProduct(id, qty) },
                onSetComment = { id, comment -> viewModel.onSetComment(id, comment) },
                onSetRealWeight = { id, weight -> viewModel.onSetRealWeight(id, weight) },
                goToDetail = { id ->
                    viewModel.onGetProductDetail(
                        id,
                        viewModel.cart.literalCenter,
                        viewModel.cart.literalCompany
                    )
                }
            )

        requireView().findViewById<RecyclerView>(R.id.shoppingCart).layoutManager =
            LinearLayoutManager(context)

        // Set here on every bind. A later refreshButtons(true) replaces this listener with a
        // no-op.
        view.let { setFloattingButtonListeners(view = it) }
        // The confirm button shows only in client shopping mode. The contact icons show only
        // outside client mode.
        requireView().findViewById<MaterialButton>(R.id.confirmPurchaseButton).visibility =
            if (viewModel.clientMode && viewModel.shopping) View.VISIBLE else View.GONE

        requireView().findViewById<ConstraintLayout>(R.id.contactMethodContainer).visibility =
            if (viewModel.clientMode) View.GONE else View.VISIBLE

        // In client mode the add button is hidden, and confirming asks the view model whether the
        // user has coupons. Its UserWithCoupons event picks the next screen.
        if (viewModel.clientMode) {
            requireView().findViewById<FloatingActionButton>(R.id.addButton).visibility = View.GONE
            requireView().findViewById<MaterialButton>(R.id.confirmPurchaseButton)
                .setOnClickListener {
                    viewModel.onCheckUserWithCoupons()
                }
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in from a tel: URI without placing the
     * call, so no call permission is involved.
     */
    private fun String.callNumber() {
        val intent = Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse("tel:${this@callNumber}")
        }
        startActivity(intent)
    }

    /**
     * The given view is used to find the navigation controller when the button is tapped.
     */
    private fun setFloattingButtonListeners(view: View) {
        requireView().findViewById<FloatingActionButton>(R.id.addButton).setOnClickListener {
            val navigateToProducts =
                ShoppingCartFragmentDirections.actionShoppingCartFragmentToProductsSelectionFragment(
                    null,
                    null
                )
            view.findNavController().navigate(navigateToProducts)
        }
    }

    /**
     * Disables the buttons, redraws the whole list so items pick up the disabled state, and shows
     * a toast. Returning true consumes the long click.
     */
    private fun onAddButtonLongClick(view: View): Boolean {
        this.refreshButtons(true)
        requireView().findViewById<RecyclerView>(R.id.shoppingCart).adapter?.notifyDataSetChanged()
        Toast.makeText(context, "Edicion de carrito modo pruebas", Toast.LENGTH_LONG).show()
        return true
    }

    /**
     * The product is removed only if the user confirms the dialog. The callback then passes the
     * same id to the view model.
     */
    private fun displayDialogRemove(id: String, desc: String?) {
        RemoveDIalog.removeProduct(requireContext(), id, desc) {
            viewModel.removeProduct(id)
        }
    }
    //endregion
}
