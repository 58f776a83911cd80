/*
 * Shows one cart's details and lets the user act on it. On every resume the fragment asks the view
 * model to load the cart, and an observer on viewModel.state draws each UICartDetails variant: the
 * loading overlay, cart and client data, coupons, error dialogs, navigation to chat, and hour
 * choices. Drawing splits on isClientMode(). In client mode the user can open the new-cart flow
 * and cancel. In center mode the user can advance, reject or cancel the cart and edit the date and
 * hour. Picking a date clears the hour and requests hours. The HoursLoaded state then opens a list
 * dialog, and a chosen hour that passes validate() is sent back with the date.
 */
package com.torvevel.common.view.cart.detail

import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.bold
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.model.CartState
import com.calladex.shopperassistant.domain.model.Center
import com.calladex.shopperassistant.domain.model.Coupon
import com.calladex.shopperassistant.domain.model.DeliveryPeriod
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.torvevel.common.R
import com.torvevel.common.view.newcart.NewCartFragmentArgs
import com.torvevel.common.view.util.CodeErrorAlertDialog
import com.torvevel.common.view.util.UntouchableRecyclerView
import com.torvevel.common.view.util.WrapContentViewPager
import com.torvevel.common.view.util.formatToSimpleDate
import com.torvevel.common.view.util.getCurrency
import com.torvevel.common.view.util.hideKeyboard
import com.torvevel.common.view.util.safeClick
import com.torvevel.common.view.util.setTitle
import com.torvevel.common.view.util.setVisible
import com.torvevel.common.view.util.showUp
import com.torvevel.common.view.util.string
import com.torvevel.common.view.util.toDoubleDigitString
import com.torvevel.common.view.util.toSimpleFormatDate
import com.torvevel.common.view.util.toSimpleFormatString
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Calendar
import java.util.GregorianCalendar

class CartDetailFragment : Fragment() {

    companion object {
        /**
         * Built without arguments, so getArgs leaves cartId at -1 and historic at false.
         */
        fun newInstance() = CartDetailFragment()
    }

    private val TAG = this::class.java.canonicalName

    /**
     * Holds -1 until getArgs reads the navigation arguments; onResume passes whatever value it
     * holds to the view model.
     */
    private var cartId = -1L

    private val viewModel: CartDetailViewModel by viewModel()
    private lateinit var datePickerDialog: DatePickerDialog

    /**
     * Passed to the load call and to the shopping-cart screen, and sent inverted as the chat
     * screen's active flag.
     */
    var historic = false

    /**
     * Assigned in onViewCreated, so displayCoupons must not run before that or the lateinit access
     * throws.
     */
    lateinit var couponPagerAdapter: CouponPagerAdapter
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Arguments are read before inflation so cartId and historic are set by the time
        // onViewCreated and onResume use them.
        getArgs()
        return inflater.inflate(R.layout.cart_detail_fragment, container, false)
    }

    fun getArgs() {
        // With no arguments bundle both fields keep their defaults.
        arguments?.let {
            cartId = CartDetailFragmentArgs.fromBundle(it).cartId
            historic = CartDetailFragmentArgs.fromBundle(it).historic
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showUp()
        // The adapter starts with no coupons and gets its list later through displayCoupons; the
        // client/center mode is read once, here.
        couponPagerAdapter = CouponPagerAdapter(requireContext(), emptyList(), viewModel, isClientMode())
        requireView().findViewById<WrapContentViewPager>(R.id.couponsSlider).adapter = couponPagerAdapter
        requireView().findViewById<WrapContentViewPager>(R.id.couponsSlider).setClipToPadding(false)
        // Side padding of 40 with clipToPadding off lets the neighbouring coupon pages show at the
        // edges; the values are raw pixels, not dp.
        requireView().findViewById<WrapContentViewPager>(R.id.couponsSlider).setPadding(40, 0, 40, 0)
        requireView().findViewById<WrapContentViewPager>(R.id.couponsSlider).setPageMargin(20)

        // Tied to viewLifecycleOwner so updates stop when the view is destroyed; every branch
        // except Loading hides the loading overlay.
        viewModel.state.observe(viewLifecycleOwner) { details ->
            when (details) {
                is UICartDetails.Loading -> {
                    requireView().findViewById<FrameLayout>(R.id.loading).visibility = View.VISIBLE
                }
                is UICartDetails.CartWithClient -> {
                    requireView().findViewById<FrameLayout>(R.id.loading).visibility = View.GONE
                    // With a null cart, the cart and client views keep what they showed before,
                    // but coupons below are still refreshed.
                    details.cart?.let { cart ->
                        requireView().findViewById<MaterialButton>(R.id.actionButton).visibility =
                            if (details.center?.shopperAssistant == true) View.VISIBLE else View.GONE
                        displayCart(cart)
                        // Runs after displayCart, so the price and contact views are filled after
                        // the cart sections.
                        displayClient(details.client, cart, details.hasNewChats, details.center)
                    }
                    // Runs after displayCart, so the coupon slider and empty text follow
                    // couponList here rather than cart.coupons.
                    displayCoupons(details.couponList)
                }
                is UICartDetails.Error -> {
                    requireView().findViewById<FrameLayout>(R.id.loading).visibility = View.GONE
                    displayError(details)
                }
                is UICartDetails.CouponsUpdated -> {
                    requireView().findViewById<FrameLayout>(R.id.loading).visibility = View.GONE
                    displayCoupons(details.couponList)
                }
                is UICartDetails.RedoCartSuccess -> {
                    requireView().findViewById<FrameLayout>(R.id.loading).visibility = View.GONE
                }
                is UICartDetails.OpenChat -> {
                    requireView().findViewById<FrameLayout>(R.id.loading).visibility = View.GONE
                    // Uses the view passed to onViewCreated rather than requireView().
                    view.findNavController()
                        .navigate(
                            CartDetailFragmentDirections.actionCartDetailFragmentToChatActivity(details.cartId)
                                .apply { active = !historic }
                        )
                }
                is UICartDetails.HoursLoaded -> {
                    requireView().findViewById<FrameLayout>(R.id.loading).visibility = View.GONE
                    populateHourSpinner(details.today, details.tomorrow)
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so coming back from chat, shopping cart or client detail shows
        // fresh data.
        viewModel.getCartWithClient(cartId, historic)
    }

    private fun displayError(details: UICartDetails.Error) {
        // getDialog may return null, and then nothing is shown.
        CodeErrorAlertDialog.getDialog(requireContext(), details.type, details.exception)?.show()
    }

    /**
     * Client mode is simply the view model not being in center mode.
     */
    fun isClientMode() = !viewModel.isCenter

    /**
     * Fills the client name block, contact icons, price rows and chat badge, and wires navigation
     * to client detail.
     */
    private fun displayClient(client: UIClient, cart: Cart, hasChats: Boolean, center: Center?) {

        val builder = SpannableStringBuilder().apply {
            bold { append("${getContext()?.getString(R.string.name)}: ") }
            append(client.name ?: "")
            appendLine()
            bold { append("${getContext()?.getString(R.string.surname)}: ") }
            append(client.surname1 ?: "")
            appendLine()
        }
        requireView().findViewById<TextView>(R.id.clientInfo).text = SpannedString(builder)


        val hasPhone = cart.hasContactPhone()

        // Only a cart that allows chat gets a click handler; otherwise the icon only gets a grey
        // circle background.
        if(cart.hasContactChat()){
            requireView().findViewById<ImageView>(R.id.chatImage).safeClick {
                viewModel.onChatPressed()
            }
        } else{
            requireView().findViewById<ImageView>(R.id.chatImage).background = ContextCompat.getDrawable(requireContext(), R.drawable.circle_grey)
        }

        // Calling needs a non-blank client phone, a cart that allows phone contact, and a
        // non-historic cart. The dial target then depends on mode: the center's number for a
        // client, the client's number for a center. The client.phone check applies in both modes.
        if (!client.phone.isNullOrBlank() && hasPhone && !cart.isHistoric()) {
            requireView().findViewById<ImageView>(R.id.phoneImage).safeClick {
                if(isClientMode()){
                    callNumber(center?.phoneNumber)
                } else {
                    callNumber(client.phone)
                }
            }
        } else {
            requireView().findViewById<ImageView>(R.id.phoneImage).background = ContextCompat.getDrawable(requireContext(), R.drawable.circle_grey)
        }

        // The price and currency are the format arguments of the price_and_currency string; the
        // same pattern is used for shipping and total.
        requireView().findViewById<TextView>(R.id.priceText).text = getString(R.string.price_and_currency).format(cart.price.toDoubleDigitString(), getCurrency())
        // Shipping rows appear only when delivery is exactly true; false and null both hide them.
        requireView().findViewById<TextView>(R.id.shippingCostText).visibility = if (cart.delivery == true) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.shippingCostTitle).visibility = if (cart.delivery == true) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.shippingCostText).text = getString(R.string.price_and_currency).format(cart.shippingCosts.toDoubleDigitString(), getCurrency())
        // The total adds shipping only for delivery. For example, price 20.0 and shipping 3.5 give
        // 23.5 before formatting, while pickup or null delivery gives just 20.0.
        requireView().findViewById<TextView>(R.id.totalPriceText).text = getString(R.string.price_and_currency).format((if (cart.delivery == true) cart.price + cart.shippingCosts else cart.price).toDoubleDigitString(), getCurrency())

        // Passes the UIClient object itself as the navigation argument to client detail.
        requireView().findViewById<LinearLayout>(R.id.clientDataLayout).safeClick {
            view?.findNavController()
                ?.navigate(
                    CartDetailFragmentDirections.actionCartDetailFragmentToClientDetailFragment(client)
                )
        }

        requireView().findViewById<ImageView>(R.id.badge).visibility = if (hasChats) View.VISIBLE else View.GONE

    }

    /**
     * Does nothing for a null number. ACTION_DIAL opens the dialer with the number filled in and
     * does not place the call itself.
     */
    private fun callNumber(phone: String?){
        phone ?: return
        val intent = Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse("tel:$phone")
        }
        startActivity(intent)
    }

    /**
     * Replaces the adapter's list and notifies it, because the pager does not see the assignment
     * on its own. It then shows the slider or the empty text, whichever fits.
     */
    private fun displayCoupons(coupons: List<Coupon>) {
        couponPagerAdapter.coupons = coupons
        couponPagerAdapter.notifyDataSetChanged()

        requireView().findViewById<WrapContentViewPager>(R.id.couponsSlider).visibility =
            if (coupons.isNotEmpty()) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.emptycouponsText).visibility =
            if (coupons.isNotEmpty()) View.GONE else View.VISIBLE
    }

    private fun displayCart(cart: Cart) {


        // The title combines the capitalised pedido string with the cart number.
        setTitle("${getString(R.string.pedido).capitalize()}: ${cart.cartNumber}")



        // One lambda is shared by four click targets. It passes cartNumber, not cartId, plus the
        // historic flag and the mode.
        val listenerProducts: () -> Unit = {
            view?.findNavController()?.navigate(
                CartDetailFragmentDirections.actionCartDetailFragmentToShoppingCartActivity(
                    cart.cartNumber,
                    historic,
                    isClientMode()
                )
            )
        }

        requireView().findViewById<TextView>(R.id.productsTitle).safeClick(listener = listenerProducts)
        requireView().findViewById<FrameLayout>(R.id.productsLayout).safeClick(listener = listenerProducts)
        // Made visible here, then buttonsAsClient hides it again, or buttonsAsCenter shows it only
        // for non-historic carts.
        requireView().findViewById<MaterialButton>(R.id.editCartButton).setVisible(true)
        requireView().findViewById<MaterialButton>(R.id.editCartButton).safeClick(listener = listenerProducts)
        requireView().findViewById<LinearLayout>(R.id.fullcartLayout).safeClick(listener = listenerProducts)

        // A new adapter is attached on each render, so the list never reuses old data.
        val adapter = CartDetailAdapter()
        requireView().findViewById<UntouchableRecyclerView>(R.id.productList).adapter = adapter
        requireView().findViewById<UntouchableRecyclerView>(R.id.productList).layoutManager = LinearLayoutManager(context)
        // The guard stops dividers from stacking, because displayCart runs again on every
        // CartWithClient state.
        if (requireView().findViewById<UntouchableRecyclerView>(R.id.productList).itemDecorationCount == 0)
            requireView().findViewById<UntouchableRecyclerView>(R.id.productList).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        // Sorted by the text form of each product's categories, so the order is by string, not by
        // any category id.
        adapter.data = cart.products.sortedBy { it.categories.toString() }

        requireView().findViewById<LinearLayout>(R.id.emptyCartProducts)
            .setVisible(cart.products.isNullOrEmpty())
        requireView().findViewById<LinearLayout>(R.id.fullcartLayout)
            .setVisible(!cart.products.isNullOrEmpty())

        // A null delivery blanks both texts; true and false pick the home-delivery or pickup
        // title.
        if (cart.delivery == null) {
            requireView().findViewById<TextView>(R.id.shippmentTitle).text = ""
            requireView().findViewById<TextView>(R.id.shippmentText).text = ""
        } else {
            requireView().findViewById<TextView>(R.id.shippmentTitle).text = if(cart.delivery == true)
                                                getString(R.string.entrega_a_domicilio)
                else getString(R.string.punto_recogida)
            requireView().findViewById<TextView>(R.id.shippmentText).text =
                SpannedString(SpannableStringBuilder().apply {
                    // The address line is added for delivery and pickup alike, whenever an address
                    // exists.
                    if (cart.deliveryAddress != null) {
                        bold { append("${getContext()?.getString(R.string.direcci_n_de_entrega)}: ") }
                        append(cart.deliveryAddress?.string() ?: "")
                        appendLine()
                    }

                    // Date and hour lines appear only when the matching date is non-null; the hour
                    // may still be empty.
                    if (cart.delivery == true) {
                        if (cart.deliveryDate != null) {
                            bold { append("${getContext()?.getString(R.string.fecha_entrega)}: ") }
                            append(cart.deliveryDate?.toSimpleFormatString() ?: "")
                            appendLine()
                            bold { append("${getContext()?.getString(R.string.hora_entrega)}: ") }
                            append(cart.deliveryHour ?: "")
                            appendLine()
                        }
                    } else {
                        if (cart.collectDate != null) {
                            bold { append("${getContext()?.getString(R.string.fecha_recogida)}: ") }
                            append(cart.collectDate?.toSimpleFormatString() ?: "")
                            appendLine()
                            bold { append("${getContext()?.getString(R.string.hora_recogida)}: ") }
                            append(cart.collectHour ?: "")
                            appendLine()
                        }
                    }
                })
        }


        // The three values are joined as text, with nulls as empty strings, so the section counts
        // as empty only when all three are null or blank. Hours alone do not count: a cart with
        // only deliveryHour set still shows the empty text.
        val isEmptyShippmentData = "${cart.deliveryAddress ?: ""}${cart.deliveryDate ?: ""}${cart.collectDate ?: ""}".isBlank()

        requireView().findViewById<TextView>(R.id.emptyShippmentText).setVisible(isEmptyShippmentData)
        requireView().findViewById<TextView>(R.id.shippmentText).setVisible(!isEmptyShippmentData)
        // The coupon chevron stays hidden in every mode.
        requireView().findViewById<ImageView>(R.id.chevronCoupons).setVisible(false)

        // The coupon text is built from each coupon's toString, but couponsText stays hidden in
        // both branches. In the CartWithClient branch, displayCoupons then overrides the slider
        // and empty-text visibility.
        if(cart.coupons.isNullOrEmpty()){
            requireView().findViewById<WrapContentViewPager>(R.id.couponsSlider).setVisible(false)
            requireView().findViewById<TextView>(R.id.couponsText).setVisible(false)
            requireView().findViewById<TextView>(R.id.emptycouponsText).setVisible(true)
        } else {
            requireView().findViewById<WrapContentViewPager>(R.id.couponsSlider).setVisible(true)
            requireView().findViewById<TextView>(R.id.couponsText).setVisible(false)
            requireView().findViewById<TextView>(R.id.couponsText).text =
                SpannedString(SpannableStringBuilder().apply {
                    cart.coupons?.forEach {
                        append(it.toString())
                        appendLine()
                    }
                })
            requireView().findViewById<TextView>(R.id.emptycouponsText).setVisible(false)
        }

        // A null or blank observation shows the empty-observation text instead.
        val observations = cart.getTextObservations()
        requireView().findViewById<TextView>(R.id.observationsText).text = observations

        val hasObservations = !observations.isNullOrBlank()
        requireView().findViewById<TextView>(R.id.observationsText).setVisible(hasObservations)
        requireView().findViewById<TextView>(R.id.emptyObservationText).setVisible(!hasObservations)

        // Display only: the box is visible only when an invoice is required, cannot be tapped, and
        // its checked state mirrors the same flag.
        requireView().findViewById<CheckBox>(R.id.facturaCheck).visibility = if (cart.hasFactura()) View.VISIBLE else View.GONE
        requireView().findViewById<CheckBox>(R.id.facturaCheck).isClickable = false
        requireView().findViewById<CheckBox>(R.id.facturaCheck).isChecked = cart.hasFactura()
        requireView().findViewById<CheckBox>(R.id.facturaCheck).text = if (cart.hasFactura()) getString(R.string.cliente_requiere_factura) else getString(R.string.cliente_no_requiere_factura)

        requireView().findViewById<TextView>(R.id.elEstadoEsText).text =
            getString(R.string.el_estado_es).format(
                SpannedString(SpannableStringBuilder().apply {
                    bold { append(OrdersStateView.getText(context, cart.state)) }
                })
            )

        // Both modes get their buttons; only center mode also gets the editable date and hour
        // fields.
        if (isClientMode()) {
            buttonsAsClient(cart)
        } else {
            buttonsAsCenter(cart)
        }

        if (!isClientMode()) {
            setDateHourAsCenter(cart)
        }
    }

    /**
     * Replaces the read-only shipment text with editable date and hour fields, which are disabled
     * for historic carts. A new date picker is built on each call, which is why datePickerDialog
     * is a lateinit var.
     */
    private fun setDateHourAsCenter(cart: Cart) {

        if (cart.delivery == true) {
            requireView().findViewById<TextView>(R.id.deliveryAddress).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.deliveryAddress).text =
                cart.deliveryAddress?.string() ?: ""
        } else {
            requireView().findViewById<TextView>(R.id.deliveryAddress).visibility = View.GONE
        }

        requireView().findViewById<ConstraintLayout>(R.id.dateHourMutableLayout).visibility =
            View.VISIBLE
        requireView().findViewById<TextView>(R.id.shippmentText).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.emptyShippmentText).visibility = View.GONE
        requireView().findViewById<TextInputLayout>(R.id.dateText).isEnabled = !cart.isHistoric()
        requireView().findViewById<TextInputLayout>(R.id.hourText).isEnabled = !cart.isHistoric()


        // The picker opens on the current date.
        val calendar = Calendar.getInstance()

        datePickerDialog = DatePickerDialog(
            requireContext(),
            getDateSetListener(),
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).apply {
            // Clearing focus on dismiss lets the focus listener fire again the next time the field
            // gains focus.
            setOnDismissListener {
                activity?.hideKeyboard()
                requireView().findViewById<TextInputEditText>(R.id.dateEditText).clearFocus()
            }
        }

        // Only today and tomorrow can be picked
        val minCalendarDate = GregorianCalendar()
        // minDate is read before the calendar is moved forward, so this order is what makes the
        // range run from now to one day later.
        datePickerDialog.datePicker.minDate = minCalendarDate.time.time

        minCalendarDate.add(Calendar.DAY_OF_MONTH, 1)
        datePickerDialog.datePicker.maxDate = minCalendarDate.time.time

        requireView().findViewById<TextInputEditText>(R.id.dateEditText).safeClick {
            datePickerDialog.show()
        }

        // Turns gaining focus into a click, so reaching the field by keyboard also opens the
        // picker.
        requireView().findViewById<TextInputEditText>(R.id.dateEditText).onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (v == requireView().findViewById<TextInputEditText>(R.id.dateEditText) && hasFocus)
                    requireView().findViewById<TextInputEditText>(R.id.dateEditText).performClick()
            }

        // Asks the view model for hours; the result comes back as HoursLoaded and is handled by
        // populateHourSpinner.
        requireView().findViewById<TextInputEditText>(R.id.hourEditText).safeClick {
            viewModel.onHoursClicked()
        }
        // Kept disabled until populateHourSpinner finds hours to offer.
        requireView().findViewById<TextInputEditText>(R.id.hourEditText).isEnabled = false
        requireView().findViewById<TextInputEditText>(R.id.hourEditText).onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (v == requireView().findViewById<TextInputEditText>(R.id.hourEditText) && hasFocus)
                    requireView().findViewById<TextInputEditText>(R.id.hourEditText).performClick()
            }

        // The delivery hint strings are used for pickup carts as well.
        requireView().findViewById<TextInputLayout>(R.id.dateText).hint = getContext()?.getString(R.string.fecha_entrega)
        requireView().findViewById<TextInputLayout>(R.id.hourText).hint = getContext()?.getString(R.string.hora_entrega)

        // Pre-fills from the delivery or pickup date and hour. If that date is null, neither field
        // is set and any earlier text stays.
        if (cart.delivery == true) {
            cart.deliveryDate?.apply {
                requireView().findViewById<TextInputLayout>(R.id.dateText).editText?.setText(
                    this.toSimpleFormatString() ?: ""
                )
                requireView().findViewById<TextInputLayout>(R.id.hourText).editText?.setText(cart.deliveryHour ?: "")
            }
        } else {
            cart.collectDate?.apply {
                requireView().findViewById<TextInputLayout>(R.id.dateText).editText?.setText(
                    this.toSimpleFormatString() ?: ""
                )
                requireView().findViewById<TextInputLayout>(R.id.hourText).editText?.setText((cart.collectHour ?: ""))
            }
        }
    }

    /**
     * Writes the picked date to the field (month as DatePicker supplies it), refocuses the field,
     * then refreshHours clears the hour and requests hours for the new day.
     */
    private fun getDateSetListener() =
        DatePickerDialog.OnDateSetListener { _, year, month, day ->
            requireView().findViewById<TextInputEditText>(R.id.dateEditText)
                ?.setText(formatToSimpleDate(year, month, day), TextView.BufferType.EDITABLE)
            requireView().findViewById<TextInputEditText>(R.id.dateEditText).requestFocus()

            refreshHours()
        }


    /**
     * The next state comes from the current state's getNextState; a null state gives a null
     * target.
     */
    private fun buttonsAsCenter(cart: Cart) {
        val newState = cart.state?.getNextState()

        requireView().findViewById<MaterialButton>(R.id.actionButton).isEnabled = true
        requireView().findViewById<MaterialButton>(R.id.cancelButton).isEnabled = true
        requireView().findViewById<MaterialButton>(R.id.actionButton).icon = null


        requireView().findViewById<MaterialButton>(R.id.actionButton)
            .text = OrdersStateView.getActionText(context, newState)
        // Advancing to PENDING_PICKUP stays disabled until every product is marked delivered; a
        // cart with no products passes this check.
        if (newState == CartState.PENDING_PICKUP && !areAllProductsDelivered(cart)) {
            requireView().findViewById<MaterialButton>(R.id.actionButton).isEnabled = false
        }
        // updateCartState takes no argument, so newState here only feeds the dialog text.
        requireView().findViewById<MaterialButton>(R.id.actionButton).safeClick {
            alertChangeState(newState)
        }
        requireView().findViewById<MaterialButton>(R.id.cancelButton).setVisible(true)
        requireView().findViewById<TextView>(R.id.elEstadoEsText).setVisible(true)
        requireView().findViewById<MaterialButton>(R.id.actionButton).setVisible(!cart.isHistoric())

        // A CONFIRMED cart gets a reject action; every other state gets cancel.
        when (cart.state) {
            CartState.CONFIRMED -> {
                requireView().findViewById<MaterialButton>(R.id.cancelButton).text =
                    OrdersStateView.getActionText(
                        context,
                        CartState.REJECTED
                    )
                requireView().findViewById<MaterialButton>(R.id.cancelButton).safeClick {
                    alertRejectCart(cart)
                }
            }
            else -> {
                requireView().findViewById<MaterialButton>(R.id.cancelButton).text =
                    OrdersStateView.getActionText(
                        context,
                        CartState.CANCELED
                    )
                requireView().findViewById<MaterialButton>(R.id.cancelButton).safeClick {
                    alertCancelCart(cart)
                }
            }
        }
        requireView().findViewById<MaterialButton>(R.id.cancelButton).setVisible(!cart.isHistoric())

        requireView().findViewById<MaterialButton>(R.id.editCartButton).setVisible(!cart.isHistoric())
    }

    /**
     * Returns true for an empty product list, because all() finds nothing to fail.
     */
    private fun areAllProductsDelivered(cart: Cart) =
        cart.products.all { it.delivered == true }

    /**
     * The dialog cannot be dismissed by tapping outside. "Yes" cancels by cart number; "no" only
     * closes the dialog.
     */
    private fun alertCancelCart(cart: Cart) {
        AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setTitle(getString(R.string.cancelar))
            .setMessage(
                getString(R.string.cancelar_pedido_dialog).format(cart.cartNumber)
            )
            .setPositiveButton(getString(android.R.string.yes)) { _, _ ->
                viewModel.onCancelOrder(cart.cartNumber)
            }
            .setNegativeButton(getString(android.R.string.no)) { dialog, _ ->
                dialog.dismiss()
            }.show()
    }

    /**
     * Like the cancel dialog, but "yes" calls onRejectOrder and the message names the REJECTED
     * state.
     */
    private fun alertRejectCart(cart: Cart) {
        AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setTitle(getString(R.string.rechazar))
            .setMessage(
                getString(R.string.cambiar_estado_pedido_dialog).format(
                    OrdersStateView.getText(
                        context,
                        CartState.REJECTED
                    )
                )
            )
            .setPositiveButton(getString(android.R.string.yes)) { _, _ ->
                viewModel.onRejectOrder(cart.cartNumber)
            }
            .setNegativeButton(getString(android.R.string.no)) { dialog, _ ->
                dialog.dismiss()
            }.show()
    }

    /**
     * Asks for confirmation before the view model moves the cart to its next state.
     */
    private fun alertChangeState(newState: CartState?) {

        AlertDialog.Builder(requireContext()).setCancelable(false)
            .setTitle(getStatusTitle(newState))
            .setMessage(getStatusMessage(newState))
            .setPositiveButton(getString(android.R.string.yes)) { _, _ ->
                viewModel.updateCartState()
            }
            .setNegativeButton(getString(android.R.string.no)) { dialog, _ ->
                dialog.dismiss()
            }.show()
    }

    private fun getStatusTitle(newState: CartState?) =
        getString(R.string.cambiar_a)

    /**
     * For PENDING_PICKUP, list_message is added on a new line after the usual state-change
     * message.
     */
    private fun getStatusMessage(newState: CartState?) =
        if(newState == CartState.PENDING_PICKUP){
            getString(R.string.cambiar_estado_pedido_dialog).format(
                OrdersStateView.getText(context, newState)) +
                    "\n" + getString(R.string.list_message)
        } else {
            getString(R.string.cambiar_estado_pedido_dialog).format(
                OrdersStateView.getText(context, newState)
            )
        }

    /**
     * Cancel is disabled in CANCELED, FINALIZED and PREPARING; a null state leaves it enabled.
     */
    private fun buttonsAsClient(cart: Cart) {
        requireView().findViewById<MaterialButton>(R.id.cancelButton).isEnabled =
            cart.state != CartState.CANCELED && cart.state != CartState.FINALIZED && cart.state != CartState.PREPARING

        requireView().findViewById<MaterialButton>(R.id.actionButton).isEnabled = true

        // Opens the new-cart graph with this cart's id, so the cart is edited there.
        requireView().findViewById<MaterialButton>(R.id.actionButton).safeClick {
            val args = NewCartFragmentArgs.Builder()
                .setCartId(cartId)
                .build()
            view?.findNavController()?.navigate(R.id.action_cartDetailFragment_to_newcart_nav_graph, args.toBundle())
        }

        requireView().findViewById<MaterialButton>(R.id.cancelButton).text =
            OrdersStateView.getActionText(
                context,
                CartState.CANCELED
            )
        requireView().findViewById<MaterialButton>(R.id.cancelButton).safeClick {
            alertCancelCart(cart)
        }

        requireView().findViewById<MaterialButton>(R.id.editCartButton).setVisible(false)
    }


    /**
     * Clearing the old hour first stops a stale hour from passing validate after the date changes.
     */
    private fun refreshHours() {
        requireView().findViewById<TextInputEditText>(R.id.hourEditText)?.text?.clear()
        viewModel.onHoursClicked()
    }

    /**
     * Clears both errors, then checks the hour before the date and stops at the first empty field.
     * For example, with both empty only the hour shows an error.
     */
    private fun validate(): Boolean {
        requireView().findViewById<TextInputEditText>(R.id.hourEditText)?.error = null
        requireView().findViewById<TextInputEditText>(R.id.dateEditText)?.error = null
        if (requireView().findViewById<TextInputEditText>(R.id.hourEditText)?.text.isNullOrEmpty()) {
            requireView().findViewById<TextInputEditText>(R.id.hourEditText)?.error = getString(R.string.compo_obligatorio)
            return false
        }
        if (requireView().findViewById<TextInputEditText>(R.id.dateEditText)?.text.isNullOrEmpty()) {
            requireView().findViewById<TextInputEditText>(R.id.dateEditText)?.error = getString(R.string.compo_obligatorio)
            return false
        }
        return true
    }

    /**
     * Chooses today's or tomorrow's periods from the date field. A null result, from a date that
     * cannot be parsed, falls to the else branch and uses tomorrow.
     */
    private fun populateHourSpinner(today: DeliveryPeriod?, tomorrow: DeliveryPeriod?) {
        val deliveryPeriods =
            when (isTodaySelected()) {
                true -> today
                else -> tomorrow
            }

        // Null periods, null hours or an empty list all count as no hours: the field is disabled
        // and the no-schedules dialog appears.
        val hasHours = deliveryPeriods?.hours?.isNotEmpty() == true
        requireView().findViewById<TextInputEditText>(R.id.hourEditText)?.text?.clear()
        requireView().findViewById<TextInputEditText>(R.id.hourEditText)?.isEnabled = hasHours
        if (!hasHours) {
            displayNoSchedules()
        } else {

            displayDialogList(
                getString(R.string.choose_hour),
                deliveryPeriods?.hours ?: emptyList(),
                {
                    // The dialog position indexes the same hours list that was given to
                    // displayDialogList.
                    requireView().findViewById<TextInputEditText>(R.id.hourEditText)?.setText(
                        deliveryPeriods?.hours?.get(
                            it
                        )
                    )

                    activity?.hideKeyboard()
                    requireView().findViewById<TextInputEditText>(R.id.hourEditText)?.clearFocus()
                    // The date and hour are sent as the fields' text only when both are filled.
                    if (validate()) {
                        viewModel.onDateChanged(
                            requireView().findViewById<TextInputEditText>(R.id.dateEditText)?.text.toString(),
                            requireView().findViewById<TextInputEditText>(R.id.hourEditText)?.text.toString(),
                        )
                    }
                },
                {
                    activity?.hideKeyboard()
                    requireView().findViewById<TextInputEditText>(R.id.hourEditText)?.clearFocus()
                }
            )
        }
    }

    /**
     * The dialog cannot be cancelled by tapping outside. Choosing an item closes the dialog, so
     * dismiss also runs after every selection, just after selectListener.
     */
    fun displayDialogList(title: String, list: List<String>, selectListener: (Int) -> Unit, dismiss: () -> Unit) {
        val builder = AlertDialog.Builder(requireContext()).setCancelable(false)
        builder.setTitle(title)
        builder.setItems(list.toTypedArray()) { _, position ->
            selectListener.invoke(position)
        }
        builder.setOnDismissListener {
            dismiss.invoke()
        }

        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Informs the user that there are no schedules; its only button closes it.
     */
    private fun displayNoSchedules() {
        AlertDialog.Builder(requireContext()).setCancelable(false)
            .setTitle(getString(R.string.centro))
            .setMessage(getString(R.string.actualment_este_centr_no_tiene_fechas))
            .setPositiveButton(getString(android.R.string.yes)) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Parses the date field with toSimpleFormatDate and compares it with today. Any parse error is
     * printed and returned as null rather than thrown.
     */
    private fun isTodaySelected(): Boolean? {
        val dateString = requireView().findViewById<TextInputEditText>(R.id.dateEditText)?.text.toString()
        try {
            return DateUtils.isToday(dateString.toSimpleFormatDate().time)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

}
