/*
 * Drives the delivery-details screen, where the shopper chooses delivery or pickup, a center, a
 * day, an hour and an address before the cart is saved. NewCartViewModel posts UISelectShippment
 * states, and the observer set up in onViewCreated turns them into view updates; the listeners
 * installed by bindUi send the user's taps back to the view model. onViewCreated asks for the
 * session's center, and each onResume asks for the cart, passing firstTime so that only the first
 * load can offer to recover a pending cart. Fields such as mainCenter, center, userDeliveryAllow
 * and currentDeliveryPeriod carry the selection between these callbacks.
 */
package com.torvevel.common.view.newcart

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.calladex.kirby.view.util.AddressFormView
import com.calladex.shopperassistant.domain.model.Center
import com.calladex.shopperassistant.domain.model.DeliveryPeriod
import com.calladex.shopperassistant.domain.model.ShippingCost
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.torvevel.common.R
import com.torvevel.common.view.cart.ShoppingCartActivity
import com.torvevel.common.view.util.CodeErrorAlertDialog
import com.torvevel.common.view.util.hideKeyboard
import com.torvevel.common.view.util.setTitle
import com.torvevel.common.view.util.showLoading
import com.torvevel.common.view.util.showToolbar
import com.torvevel.common.view.util.showUp
import com.torvevel.common.view.util.toSimpleFormatDate
import com.torvevel.common.view.util.toSimpleFormatString
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Request code for the cart screen. The SavedCart branch and onActivityResult use the literal
 * 1006, which equals this value.
 */
const val REQUEST_CODE_PURCHASE =1006

/**
 * Result code set on the host activity when the shopper chooses Modify in
 * displayDeliveryNotAllowed, which passes the same value as a literal.
 */
const val ACTIVITY_NEWORDER_MODIFYPROFILE = 1527


/**
 * Widgets are looked up by id through requireView() on every use, so any method that touches them
 * must run between onViewCreated and the destruction of the view.
 */
class NewCartFragment : Fragment() {
    companion object {
        fun newInstance() = NewCartFragment()
    }

    private val viewModel: NewCartViewModel by viewModel()
    /**
     * Original colors of addressTitle, captured in bindUi before anything grays it, so titles can
     * get these colors back when controls are re-enabled.
     */
    lateinit var textColors: ColorStateList

    /**
     * Its delivery periods feed the day picker and its shippingCost is sent by onContinuePressed.
     * It is set from CartLoaded or from a center picked in the list, and set from
     * MainAddressAndCenter only while still null.
     */
    private var mainCenter: Center? = null
    /**
     * Literal of the selected center, sent by onContinuePressed. populateSelectedCenter is its
     * only writer, so that method must have run before the value is read or the lateinit access
     * throws.
     */
    private lateinit var center: String
    /**
     * Whether the session may receive deliveries. It is taken from CartLoaded, and it decides
     * whether the delivery option can be enabled.
     */
    private var userDeliveryAllow: Boolean = false

    /**
     * Policy of the last shipping cost. A non-null value lets onDeliveryChange show the cost
     * button for delivery.
     */
    private var costPolicy: String? = null
    /**
     * True only when the last onDeliveryChange got the id of one of the two radio buttons.
     * clearCheck reports -1, which sets it false.
     */
    private var orderTypeSelected: Boolean = false

    /**
     * onResume passes this to onRetrivePendingCart and then clears it, so only the first resume
     * can mark a pending cart as retrieved.
     */
    private var firstTime = true
    /**
     * Shared by displayDeliveryNotEnabled and displayCollectNotEnabled, so at most one of their
     * notices is open at a time. It is reset when that notice's button is pressed.
     */
    private var centerDeliveryEnabledPopupExecuted = false

    /**
     * Period of the chosen day, set by the day picker or by the date match in populateHourSpinner.
     * Its hours feed the hour picker and decide whether a saved hour is restored.
     */
    private var currentDeliveryPeriod: DeliveryPeriod? = null
    /**
     * Cart id from the navigation arguments, handed to the view model on each resume.
     * onContinuePressed overwrites it with -1.
     */
    private var cartId: Long? = null

    /**
     * Inflated once and returned again by later onCreateView calls, so returning to this fragment
     * reuses the same widgets and their contents.
     */
    private var cachedView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        getArgs()

        var cachedView = cachedView

        // Inflates only when nothing is cached. With attachToRoot false, the container only
        // supplies layout parameters.
        if (cachedView == null) {
            cachedView = inflater.inflate(R.layout.new_cart_fragment, container, false)
            this.cachedView = cachedView
        }

        return cachedView
    }

    fun getArgs() {
        // With no arguments cartId stays null, and onRetrivePendingCart then keeps the id it
        // already holds.
        cartId = arguments?.let { NewCartFragmentArgs.fromBundle(it).cartId }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        showUp()
        // bindUi installs the listeners and captures textColors, which the state handlers below
        // rely on.
        bindUi()

        // Loading only shows the indicator. Every other state hides it and routes to a populate or
        // dialog method.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is UISelectShippment.Loading -> showLoading(true)
                is UISelectShippment.CartLoaded -> {
                    // Stored before populateSelectedCenter runs, because that method enables
                    // delivery only when the session allows it.
                    userDeliveryAllow = state.userDefaultAddress.userDeliveryAllow
                    mainCenter = state.center

                    populateSelectedCenter(state.center)
                    populateShippingCost(state.shippingCost)
                    displayCart(state)

                    showLoading(false)
                }
                is UISelectShippment.ChangeCartPermission -> {
                    displayDialogChangeCenter()
                    showLoading(false)
                }
                is UISelectShippment.SavedCart -> {
                    // Navigation arguments for the cart screen, with client and shopping modes on,
                    // are copied into an explicit intent. The screen is launched for a result,
                    // which onActivityResult checks.
                    val action = NewCartFragmentDirections
                        .actionSelectShippmentFragment2ToShoppingCartActivity(state.cartId)
                    action.setClientMode(true)
                    action.setShopping(true)
                    val intent = Intent(context, ShoppingCartActivity::class.java)
                    intent.putExtras(action.arguments)
                    startActivityForResult(intent, 1006)

                    showLoading(false)
                }
                is UISelectShippment.Error -> {
                    showLoading(false)
                    displayError(state)
                }
                is UISelectShippment.CentersLoaded -> {
                    showLoading(false)
                    // Each center is listed by name, or by its literal when the name is null.
                    // Picking one makes it mainCenter and refills the center block; dismissing
                    // does nothing.
                    displayDialogList(getString(R.string.cambiar_centro), state.centers.map { it.name ?: it.literalCenter }, {
                        mainCenter = state.centers[it]
                        populateSelectedCenter(state.centers[it])
                    }, {})
                }
                is UISelectShippment.MainAddressAndCenter -> if (mainCenter == null) mainCenter = state.center
            }
        }
        // Requests the session's center. The MainAddressAndCenter branch above keeps it only if
        // mainCenter is still null, since the cart request from onResume runs in a separate
        // coroutine and may arrive first.
        viewModel.onGetUserMainAddressAndCenter()
        val dateET= requireView().findViewById<TextInputEditText>(R.id.dateEditText)
        dateET.clearFocus()
    }

    /**
     * Lists the center's maintenance messages, each followed by a newline, so two messages A and B
     * give "A\nB\n". An empty list hides the label. A null center or null list returns early and
     * leaves the previous text and visibility untouched.
     */
    private fun populateMaintenance(currentCenter: Center?) {
        if (currentCenter == null) {
            return
        }

        val maintenancePeriodList = currentCenter.maintenancePeriodList ?: return
        var message = ""
        maintenancePeriodList.forEach { period ->
            message += "${period.message}\n"
        }

        requireView().findViewById<TextView>(R.id.maintenanceText).text = message
        requireView().findViewById<TextView>(R.id.maintenanceText).isVisible = message.isNotEmpty()
    }

    /**
     * Writes the center block: bold name, then address, then city with the postal code in
     * brackets. It then clears the chosen day, stores the center literal, and enables or forces
     * the delivery and pickup options from the center's flags and userDeliveryAllow. A null center
     * hides the block and stores an empty literal.
     */
    private fun populateSelectedCenter(center: Center?) {
        val cv = center
        requireView().findViewById<TextView>(R.id.centroText).isVisible = cv != null
        requireView().findViewById<TextView>(R.id.centroText).text = buildSpannedString {
            bold {
                append(cv?.name?: "")
                appendLine()
            }
            append(cv?.address?: "")
            appendLine()
            append("${cv?.city?: ""} (${cv?.postalCode?: ""})")
            appendLine()
        }

        requireView().findViewById<TextInputEditText>(R.id.dateEditText).text?.clear()
        this.center = cv?.literalCenter ?: ""

        cv?.let {
            requireView().findViewById<RadioButton>(R.id.deliveryRadioButton).isEnabled =
                    it.allowsDelivery && userDeliveryAllow
            requireView().findViewById<RadioButton>(R.id.collectRadioButton).isEnabled =
                    it.allowsPickup

            // If the user may receive delivery, or the center has no pickup, the one option the
            // center offers is forced and a notice says the other is off; when both or neither are
            // offered, nothing is checked. Otherwise the user cannot get delivery and pickup
            // exists, so pickup is forced and the not-allowed dialog opens.
            if (userDeliveryAllow || !it.allowsPickup) {
                if (it.allowsPickup && !it.allowsDelivery) {
                    requireView().findViewById<RadioButton>(R.id.collectRadioButton).isChecked =
                            true
                    // Called explicitly because the group's listener fires only when the checked
                    // state changes, so an already checked button would not refresh the layout.
                    this.onDeliveryChange(requireView().findViewById<RadioButton>(R.id.collectRadioButton).id)
                    displayDeliveryNotEnabled()
                } else if (!it.allowsPickup && it.allowsDelivery) {
                    requireView().findViewById<RadioButton>(R.id.deliveryRadioButton).isChecked =
                            true
                    this.onDeliveryChange(requireView().findViewById<RadioButton>(R.id.deliveryRadioButton).id)
                    displayCollectNotEnabled()
                }
            } else {
                requireView().findViewById<RadioButton>(R.id.collectRadioButton).isChecked = true
                displayDeliveryNotAllowed()
                this.onDeliveryChange(requireView().findViewById<RadioButton>(R.id.collectRadioButton).id)
            }
        }
    }

    /**
     * Opens the day picker for the given periods. Every period must have a non-null date, or the
     * mapping throws. A null or empty list returns without showing a dialog.
     */
    private fun populateDaySpinner(
        deliveryAvailableList: List<DeliveryPeriod>?
    ) {
        activity?.hideKeyboard()
        val list = deliveryAvailableList?.map { it.date!!.toSimpleFormatString() }
        if (list.isNullOrEmpty()) {
            return
        }

        val title = getString(R.string.choose_day)

        displayDialogList(
            title,
            list,
            {
                // Picking a day stores its period, writes the formatted day, clears the hour, and
                // enables the hour field so it can offer that period's hours.
                currentDeliveryPeriod = deliveryAvailableList?.get(it)
                requireView().findViewById<TextInputEditText>(R.id.dateEditText).setText(list[it])

                requireView().findViewById<TextInputEditText>(R.id.hourEditText).text?.clear()
                requireView().findViewById<TextInputEditText>(R.id.hourEditText).isEnabled = true
                activity?.hideKeyboard()
            },
            { activity?.hideKeyboard() }
        )
    }

    /**
     * Shows a non-cancelable list. Tapping an item passes its index to selectListener and closes
     * the dialog, which also calls dismiss, so dismiss runs after every selection too.
     */
    fun displayDialogList(
        title: String,
        list: List<String>,
        selectListener: (position: Int) -> Unit,
        dismiss: () -> Unit
    ) {
        val builder = AlertDialog.Builder(requireContext()).setCancelable(false)
        builder.setTitle(title)
        val listAsArray = Array<CharSequence>(list.size) { index -> list[index] }
        builder.setItems(listAsArray) { _, which ->
            selectListener.invoke(which)
        }

        builder.setOnDismissListener { dismiss.invoke() }

        builder.create().show()
    }

    /**
     * With a center, makes current the period whose formatted date equals the date field's text.
     * Without one, as on an hour-field tap, it keeps the period set by the day picker. It then
     * clears the hour and enables the field only if that period has hours. Unless firstTime is
     * set, it then shows the hour list or the no-schedules dialog.
     */
    private fun populateHourSpinner(
        center: Center? = null,
        firstTime: Boolean = false
    ) {

        val day = requireView().findViewById<TextInputEditText>(R.id.dateEditText).text.toString()

        center?.deliveryPeriodsAvailableResponseList?.let {
            if(it.isNotEmpty()){
                // When several periods match, the last one wins. A period whose date is null or
                // fails to format is logged and skipped.
                it.map { period ->
                    try {
                        if (day == period.date!!.toSimpleFormatString()) {
                            currentDeliveryPeriod = period
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        val list = currentDeliveryPeriod?.hours

        val hasItems = !list.isNullOrEmpty()

        requireView().findViewById<TextInputEditText>(R.id.hourEditText).text?.clear()
        requireView().findViewById<TextInputEditText>(R.id.hourEditText).isEnabled = hasItems

        //Don't show the dialog the first time
        if(firstTime){
            // Silent mode used when restoring a cart: the period and the hour field are updated,
            // but no dialog opens.
            return
        }

        if(!hasItems){
            displayDialogNoSchedules()
            return
        }else if (list.isNullOrEmpty()) {
            displayDialogNoSchedules()
        }else{
            val title = getString(R.string.choose_hour)
            displayDialogList(
                title,
                currentDeliveryPeriod?.hours ?: emptyList(),
                {
                    requireView().findViewById<TextInputEditText>(R.id.hourEditText)
                        .setText(currentDeliveryPeriod?.hours?.get(it))
                    activity?.hideKeyboard()
                },
                { activity?.hideKeyboard() }
            )
        }
    }

    /**
     * Stores the policy and labels the button as free first shipping when the price is exactly 0,
     * and as shipping costs otherwise. The button is shown only for a non-null cost while delivery
     * is checked.
     */
    private fun populateShippingCost(cost: ShippingCost?) {
        costPolicy = cost?.policy

        if (cost != null) {
            if (cost.price == 0F) {
                requireView().findViewById<MaterialButton>(R.id.costButton).text =
                        getString(R.string.primer_envio_gratis)
            } else {
                requireView().findViewById<MaterialButton>(R.id.costButton).text =
                        getString(R.string.costes_envio)
            }
        }

        requireView().findViewById<MaterialButton>(R.id.costButton).isVisible =
                cost != null && requireView().findViewById<RadioButton>(R.id.deliveryRadioButton).isChecked

        requireView().findViewById<MaterialButton>(R.id.costButton).setOnClickListener {
            val cDialog = AlertDialog.Builder(requireContext())

            val webView = WebView(requireContext())
            // The button becomes visible only after a non-null cost has been stored for this
            // listener, so cost is non-null whenever the listener can run.
            webView.loadData(cost!!.policy, "text/html; charset=utf-8", "utf-8")

            cDialog.setView(webView)

            cDialog.show()
        }
    }

    /**
     * Shown when the cart already has products. Yes discards the cart through onChangeCenter(true)
     * before the centers are listed; no changes nothing.
     */
    private fun displayDialogChangeCenter() {
        AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setTitle(getString(R.string.cambiar_centro))
            .setMessage(getString(R.string.productos_de_por_cambio_centro))
            .setPositiveButton(getString(android.R.string.yes)) { dialog, _ ->
                dialog.cancel()
                viewModel.onChangeCenter(true)
            }
            .setNegativeButton(getString(android.R.string.no)) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Starts with the center group and cost button hidden and the later controls disabled. They
     * stay disabled until onDeliveryChange runs for a chosen option.
     */
    private fun bindUi() {
        requireView().findViewById<Group>(R.id.centerGroup).isVisible = false
        requireView().findViewById<MaterialButton>(R.id.costButton).isVisible = false

        // Without a key listener or focus the date field cannot be typed into, so its tap listener
        // is the only way to set a day.
        requireView().findViewById<TextInputEditText>(R.id.dateEditText).keyListener = null
        requireView().findViewById<TextInputEditText>(R.id.dateEditText).isFocusable = false
        requireView().findViewById<TextInputEditText>(R.id.dateEditText).clearFocus()
        requireView().findViewById<TextInputEditText>(R.id.dateEditText).setOnClickListener {
            populateDaySpinner(mainCenter?.deliveryPeriodsAvailableResponseList)
        }

        requireView().findViewById<TextInputEditText>(R.id.hourEditText).isEnabled = false
        requireView().findViewById<TextInputEditText>(R.id.hourEditText).isFocusable = false
        // Called without a center, so the period chosen in the day picker is kept.
        requireView().findViewById<TextInputEditText>(R.id.hourEditText).setOnClickListener {
            populateHourSpinner()
        }

        // Must be read before disableFromCenterToButton(false) below grays addressTitle; read
        // later, gray would become the color used to restore titles.
        textColors = requireView().findViewById<TextView>(R.id.addressTitle).textColors

        requireView().findViewById<RadioGroup>(R.id.radioGroup)
            .setOnCheckedChangeListener { _, checkedId ->
                this.onDeliveryChange(checkedId)
            }

        requireView().findViewById<MaterialButton>(R.id.continueButton).setOnClickListener {
            onContinuePressed()
        }

        requireView().findViewById<MaterialButton>(R.id.changeCenterButton).setOnClickListener {
            viewModel.onTryChangeCenter()
        }

        disableFromCenterToButton(false)
    }

    /**
     * Handles every change of the delivery choice. It clears radio errors, enables the controls,
     * and shows the address title and image only for delivery. It then switches titles, hints, the
     * cost button and the address form between delivery and pickup. The -1 from clearCheck gets
     * the pickup labels and a hidden address, and triggers no dialog.
     */
    private fun onDeliveryChange(checkedId: Int) {
        requireView().findViewById<RadioButton>(R.id.deliveryRadioButton).error = null
        requireView().findViewById<RadioButton>(R.id.collectRadioButton).error = null

        orderTypeSelected =
                checkedId == requireView().findViewById<RadioButton>(R.id.deliveryRadioButton).id || checkedId == requireView().findViewById<RadioButton>(
                    R.id.collectRadioButton
                ).id
        this.disableFromCenterToButton(true)
        requireView().findViewById<TextView>(R.id.addressTitle).isVisible =
                checkedId == requireView().findViewById<RadioButton>(R.id.deliveryRadioButton).id
        requireView().findViewById<ImageView>(R.id.addressImage).isVisible =
                checkedId == requireView().findViewById<RadioButton>(R.id.deliveryRadioButton).id
        // A disabled delivery button can still be checked from code, so the address form is shown
        // only when delivery is enabled.
        if (checkedId == requireView().findViewById<RadioButton>(R.id.deliveryRadioButton).id) {
            if(requireView().findViewById<RadioButton>(R.id.deliveryRadioButton).isEnabled){
                requireView().findViewById<Group>(R.id.centerGroup).isVisible = true
                this.uiShowCustomAddress()
            }else{
                requireView().findViewById<Group>(R.id.centerGroup).isVisible = true
                this.uiHideAllAddress()
            }
        } else {
            requireView().findViewById<Group>(R.id.centerGroup).isVisible = true
            this.uiHideAllAddress()
        }

        if (checkedId == requireView().findViewById<RadioButton>(R.id.deliveryRadioButton).id) {
            requireView().findViewById<TextView>(R.id.dateTitle)
                .text = getString(R.string.horario_entrega)

            requireView().findViewById<TextView>(R.id.addressTitle).setTextColor(textColors)

            requireView().findViewById<TextInputLayout>(R.id.dateText).hint =
                    getString(R.string.fecha_entrega)
            requireView().findViewById<TextInputLayout>(R.id.hourText).hint =
                    getString(R.string.hora_entrega)

            requireView().findViewById<MaterialButton>(R.id.costButton).isVisible =
                    this.costPolicy != null
        } else {
            requireView().findViewById<TextView>(R.id.dateTitle)
                .text = getString(R.string.horario_recogida)

            requireView().findViewById<TextView>(R.id.addressTitle).setTextColor(Color.GRAY)

            requireView().findViewById<TextInputLayout>(R.id.dateText).hint =
                    getString(R.string.fecha_recogida)
            requireView().findViewById<TextInputLayout>(R.id.hourText).hint =
                    getString(R.string.hora_recogida)

            requireView().findViewById<MaterialButton>(R.id.costButton).isVisible =
                    false
        }

        // For a checked delivery option, a user without delivery permission gets the not-allowed
        // dialog instead of the form.
        if (orderTypeSelected && checkedId == requireView().findViewById<RadioButton>(R.id.deliveryRadioButton).id) {
            if (userDeliveryAllow) {
                this.uiShowCustomAddress()
            } else {
                displayDeliveryNotAllowed()
            }
        } else if (checkedId == requireView().findViewById<RadioButton>(R.id.collectRadioButton).id) {
            this.uiHideAllAddress()
        }
    }

    /**
     * Validates the form and calls onContinue only when every check passes. Errors are reset
     * first, so each press shows only the current problems.
     */
    private fun onContinuePressed() {
        var formInvalid = false

        requireView().findViewById<TextInputLayout>(R.id.dateText).error = null
        requireView().findViewById<TextInputLayout>(R.id.hourText).error = null
        requireView().findViewById<RadioButton>(R.id.deliveryRadioButton).error = null
        requireView().findViewById<RadioButton>(R.id.collectRadioButton).error = null
        requireView().findViewById<AddressFormView>(R.id.addressLayout).resetErrors()

        try {
            val day = requireView().findViewById<TextInputEditText>(R.id.dateEditText).text.toString()
            // Parsing serves as validation. If it throws, or the day equals the literal compared
            // below, both fields are marked required and the period is dropped, so a new day must
            // be picked.
            day.toSimpleFormatDate()

            if (day == "01/01/1970") {
                throw Exception()
            }
        } catch (e: Exception) {
            formInvalid = true

            requireView().findViewById<TextInputEditText>(R.id.dateEditText).setText("")
            requireView().findViewById<TextInputEditText>(R.id.hourEditText).setText("")
            currentDeliveryPeriod = null

            requireView().findViewById<TextInputLayout>(R.id.dateText).error =
                    getString(R.string.compo_obligatorio)
            requireView().findViewById<TextInputLayout>(R.id.hourText).error =
                    getString(R.string.compo_obligatorio)
        }

        // Checked on its own, so a valid day without an hour still fails.
        if (requireView().findViewById<TextInputEditText>(R.id.hourEditText).text.isNullOrBlank()) {
            formInvalid = true

            requireView().findViewById<TextInputLayout>(R.id.hourText).error =
                    getString(R.string.compo_obligatorio)
        }

        if (!requireView().findViewById<RadioButton>(R.id.deliveryRadioButton).isChecked && !requireView().findViewById<RadioButton>(
                R.id.collectRadioButton
            ).isChecked
        ) {
            formInvalid = true
            requireView().findViewById<RadioButton>(R.id.deliveryRadioButton).error =
                    getString(R.string.compo_obligatorio)
        }

        // For delivery, an address form that fails verification, or an address the form reports as
        // not deliverable, stops here before formInvalid is checked. Any date and hour errors set
        // above stay on screen.
        if (requireView().findViewById<RadioButton>(R.id.deliveryRadioButton).isChecked) {
            val addressViewReadingSuccess = requireView().findViewById<AddressFormView>(R.id.addressLayout).verifyForm()

            if (!addressViewReadingSuccess) {
                return
            }

            val deliveryAllowed =
                requireView().findViewById<AddressFormView>(R.id.addressLayout).getIsDeliveryAllowed()

            if (!deliveryAllowed) {
                displayDeliveryNotAllowed()
                return
            }
        }

        if (formInvalid) {
            return
        }

        // The next onResume passes -1, which differs from -10, so the view model takes its
        // stored-cart branch.
        this.cartId = -1L

        val delivery =
                requireView().findViewById<RadioButton>(R.id.deliveryRadioButton).isChecked

        val day = requireView().findViewById<TextInputEditText>(R.id.dateEditText).text.toString()
        val hour = requireView().findViewById<TextInputEditText>(R.id.hourEditText).text.toString()


        val centerTemp = center

        // The address fields are read even for pickup, and onContinue builds an address from them.
        val address = requireView().findViewById<AddressFormView>(R.id.addressLayout).getDeliveryAddress()
        val numAddress =
            requireView().findViewById<AddressFormView>(R.id.addressLayout).getDeliveryNumStreet()
        val postalCode =
            requireView().findViewById<AddressFormView>(R.id.addressLayout).getPostalCode()
        val city =
            requireView().findViewById<AddressFormView>(R.id.addressLayout).getDeliveryCity()
        val observations =
            requireView().findViewById<AddressFormView>(R.id.addressLayout).getDeliveryOthers()

        // The shipping cost comes from mainCenter, not from the cost shown on the button. A
        // missing center or cost sends 0.
        viewModel.onContinue(
            delivery, day, hour, centerTemp,
            address, numAddress, observations,
            city, postalCode,
            mainCenter?.shippingCost?.toFloat() ?: 0F
        )
    }

    private fun uiHideAllAddress() {
        requireView().findViewById<AddressFormView>(R.id.addressLayout).isVisible = false
    }

    private fun uiShowCustomAddress() {
        requireView().findViewById<AddressFormView>(R.id.addressLayout).isVisible = true
    }

    /**
     * The error type and exception choose the dialog's title and message.
     */
    private fun displayError(state: UISelectShippment.Error) {
        CodeErrorAlertDialog.getDialog(requireContext(), state.type, state.exception)?.show()
    }

    /**
     * A null cart shows nothing. A retrieved pending cart asks first: yes fills the screen, and no
     * asks the view model to discard it, which reloads and posts a new CartLoaded with isRetrieved
     * false.
     */
    private fun displayCart(state: UISelectShippment.CartLoaded) {
        if (state.cart != null) {
            if (state.isRetrieved) {
                AlertDialog.Builder(requireContext())
                    .setCancelable(false)
                    .setTitle(getString(R.string.recuperar_carrito))
                    .setMessage(getString(R.string.tienes_carritos_pendientes))
                    .setCancelable(false)
                    .setPositiveButton(getString(android.R.string.yes)) { dialog, _ ->
                        dialog.cancel()
                        this.populateCart(state)
                    }
                    .setNegativeButton(getString(android.R.string.no)) { _, _ ->
                        viewModel.onDiscartCart()
                    }
                    .show()
            } else {
                this.populateCart(state)
            }
        }
    }

    /**
     * Both buttons close the dialog. Modify also sets the ACTIVITY_NEWORDER_MODIFYPROFILE value as
     * the result and finishes the host activity.
     */
    private fun displayDeliveryNotAllowed() {
        AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setTitle(getString(R.string.address_not_allowed_title))
            .setMessage(getString(R.string.can_chage_address_profile))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.modify)) { dialog, _ ->
                dialog.cancel()
                activity?.setResult(1527)
                this.activity?.finish()
            }
            .setNegativeButton(getString(R.string.cancelar)) { _, _ -> }
            .show()
    }

    /**
     * Notice that the center offers pickup only. It is skipped while this notice or the
     * pickup-disabled notice is open.
     */
    private fun displayDeliveryNotEnabled() {
        if (!centerDeliveryEnabledPopupExecuted) {
            centerDeliveryEnabledPopupExecuted = true

            AlertDialog.Builder(requireContext())
                .setCancelable(false)
                .setTitle(getString(R.string.aviso))
                .setMessage(getString(R.string.centro_delivery_disabled))
                .setCancelable(false)
                .setPositiveButton(getString(android.R.string.yes)) { dialog, _ ->
                    centerDeliveryEnabledPopupExecuted = false
                    dialog.cancel()
                }
                .show()
        }
    }

    /**
     * Notice that the center offers delivery only. It uses the same open flag as
     * displayDeliveryNotEnabled.
     */
    private fun displayCollectNotEnabled() {
        if (!centerDeliveryEnabledPopupExecuted) {
            centerDeliveryEnabledPopupExecuted = true

            AlertDialog.Builder(requireContext())
                .setCancelable(false)
                .setTitle(getString(R.string.aviso))
                .setMessage(getString(R.string.centro_collect_disabled))
                .setCancelable(false)
                .setPositiveButton(getString(android.R.string.yes)) { dialog, _ ->
                    centerDeliveryEnabledPopupExecuted = false
                    dialog.cancel()
                }
                .show()
        }
    }

    /**
     * Runs in this order: the silent hour lookup first, then populateUi restores the choices and
     * the date, then populateShippingCost re-applies the cost button for the now checked option.
     * Maintenance uses state.center, or mainCenter when that is null.
     */
    private fun populateCart(state: UISelectShippment.CartLoaded) {
        val center = state.center ?: mainCenter

        populateHourSpinner(state.center,true)
        populateUi(state)
        populateShippingCost(state.shippingCost)
        populateMaintenance(center)
    }

    private fun displayDialogNoSchedules() {
        AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setTitle(getString(R.string.centro))
            .setMessage(getString(R.string.actualment_este_centr_no_tiene_fechas))
            .setPositiveButton(getString(android.R.string.yes)) { dialog, _ ->
                dialog.dismiss()
            }.show()
    }

    /**
     * Restores a loaded cart. It clears the choice, then checks delivery when cart.delivery is
     * true, and pickup when it is false or the user cannot receive delivery. A null delivery flag
     * with permission leaves both unchecked. It then adjusts the options from the center, restores
     * the day and hour, and fills the address form from the session defaults.
     */
    private fun populateUi(state: UISelectShippment.CartLoaded?) {
        val cart = state?.cart

        requireView().findViewById<RadioGroup>(R.id.radioGroup).clearCheck()

        requireView().findViewById<RadioButton>(R.id.deliveryRadioButton).isChecked =
                cart?.delivery == true

        requireView().findViewById<RadioButton>(R.id.collectRadioButton).isChecked =
            cart?.delivery == false || !userDeliveryAllow

        requireView().findViewById<RadioButton>(R.id.deliveryRadioButton).isEnabled =
                cart?.deliveryAddressAllow == true && userDeliveryAllow

        // Rewrites the center block. Unlike populateSelectedCenter, the postal code is added only
        // when it is non-null.
        if (mainCenter != null) {
            requireView().findViewById<TextView>(R.id.centroText).text = buildSpannedString {
                bold {
                    append(state?.center?.name ?: "")
                    appendLine()
                }
                append(state?.center?.address ?: "")
                appendLine()
                append("${state?.center?.city ?: ""}")
                appendLine()
                state?.center?.postalCode?.let {
                    append("($it)")
                }
            }

            // Centers delivering by postal code need postal codes or streets to allow delivery
            if (state?.center?.deliveryByPostalCode == true) {
                if (!state?.center?.postalCodeResponseList.isNullOrEmpty()) {
                    requireView().findViewById<RadioButton>(R.id.deliveryRadioButton).isEnabled =
                            userDeliveryAllow
                } else if (!state?.center?.streets.isNullOrEmpty()) {
                    requireView().findViewById<RadioButton>(R.id.deliveryRadioButton).isEnabled =
                            userDeliveryAllow
                } else {
                    // With neither postal codes nor streets, delivery is impossible, so pickup is
                    // forced.
                    requireView().findViewById<RadioButton>(R.id.deliveryRadioButton).isEnabled = false
                    requireView().findViewById<RadioButton>(R.id.deliveryRadioButton).isChecked = false
                    requireView().findViewById<RadioButton>(R.id.collectRadioButton).isChecked = true
                    this.onDeliveryChange(requireView().findViewById<RadioButton>(R.id.collectRadioButton).id)
                }
            } else {
                requireView().findViewById<RadioButton>(R.id.deliveryRadioButton).isEnabled =
                        userDeliveryAllow
            }

            // Runs after the postal-code checks and overwrites their isEnabled values. For a
            // non-null center, its own delivery and pickup flags therefore decide the final
            // enabled state.
            state?.center?.let { center ->
                requireView().findViewById<RadioButton>(R.id.deliveryRadioButton).isEnabled =
                        center.allowsDelivery && userDeliveryAllow
                requireView().findViewById<RadioButton>(R.id.collectRadioButton).isEnabled =
                        center.allowsPickup

                if (center.allowsPickup && !center.allowsDelivery) {
                    requireView().findViewById<RadioButton>(R.id.collectRadioButton).isChecked =
                            true
                    this.onDeliveryChange(requireView().findViewById<RadioButton>(R.id.collectRadioButton).id)
                    displayDeliveryNotEnabled()
                } else if (!center.allowsPickup && center.allowsDelivery) {
                    requireView().findViewById<RadioButton>(R.id.deliveryRadioButton).isChecked =
                            true
                    this.onDeliveryChange(requireView().findViewById<RadioButton>(R.id.deliveryRadioButton).id)
                    displayCollectNotEnabled()
                }
            }
        }

        val date = requireView().findViewById<TextInputEditText>(R.id.dateEditText)
        date.setText(
                if (cart?.delivery == true) {
                    cart.deliveryDate?.toSimpleFormatString()
                } else {
                    cart?.collectDate?.toSimpleFormatString()
                }
        )

        val time = if (cart?.delivery == true) cart.deliveryHour else cart?.collectHour
        this.populateHourSpinner(state?.center, true)
        // The saved hour is restored only if the period found for the restored day still lists it.
        // For example, a saved hour missing from that period's hours leaves the field empty.
        if (this.currentDeliveryPeriod?.hours?.contains(time) == true) {
            requireView().findViewById<TextInputEditText>(R.id.hourEditText).setText(time)
        }

        requireView().findViewById<TextView>(R.id.addressTitle).isVisible =
                requireView().findViewById<RadioButton>(
                    R.id.deliveryRadioButton
                ).isChecked
        requireView().findViewById<ImageView>(R.id.addressImage).isVisible =
                requireView().findViewById<RadioButton>(
                    R.id.deliveryRadioButton
                ).isChecked

        val defaultAddress = state?.userDefaultAddress
        requireView().findViewById<AddressFormView>(R.id.addressLayout).setAddress(
            state?.center,
            defaultAddress?.deliveryaddress,
            defaultAddress?.deliveryAddressNumber,
            defaultAddress?.deliverypostalCode,
            defaultAddress?.deliverycity,
            defaultAddress?.deliveryObservations,
            this.userDeliveryAllow
        )

        // The form is shown only for a delivery cart whose delivery option is still enabled after
        // the checks above.
        if (cart?.delivery == true && requireView().findViewById<RadioButton>(R.id.deliveryRadioButton).isEnabled) {
            this.uiShowCustomAddress()
            if (!userDeliveryAllow) {
                requireView().findViewById<AddressFormView>(R.id.addressLayout).disableDeliveryAddress()
            }
        } else {
            this.uiHideAllAddress()
        }
    }

    /**
     * Runs on every resume, including the return from the cart screen, so the cart is reloaded
     * each time.
     */
    override fun onResume() {
        super.onResume()
        showUp()
        setTitle(getString(R.string.datos_entrega))
        showToolbar()

        viewModel.onRetrivePendingCart(cartId, firstTime)

        firstTime = false
    }

    /**
     * true enables the change-center button, the continue button and the date and hour fields, and
     * gives the titles their original colors back. false disables them and grays the titles. The
     * hour field is enabled even when the current period has no hours.
     */
    fun disableFromCenterToButton(enable: Boolean) {
        this.enableCenter(enable)

        requireView().findViewById<MaterialButton>(R.id.continueButton).isEnabled = enable

        requireView().findViewById<TextInputEditText>(R.id.dateEditText).isEnabled =
                enable
        requireView().findViewById<TextInputEditText>(R.id.hourEditText).isEnabled =
                enable

        if (enable) {
            requireView().findViewById<TextView>(R.id.dateTitle).setTextColor(textColors)
            requireView().findViewById<TextView>(R.id.addressTitle).setTextColor(textColors)
        } else {
            requireView().findViewById<TextView>(R.id.dateTitle).setTextColor(Color.GRAY)
            requireView().findViewById<TextView>(R.id.addressTitle).setTextColor(Color.GRAY)
        }
    }

    private fun enableCenter(enable: Boolean) {
        if (enable) {
            requireView().findViewById<TextView>(R.id.centroTitle).setTextColor(textColors)
        } else {
            requireView().findViewById<TextView>(R.id.centroTitle).setTextColor(Color.GRAY)
        }
        requireView().findViewById<MaterialButton>(R.id.changeCenterButton).isEnabled = enable
    }


    /**
     * Only the cart screen launched from SavedCart is handled. Result 1001 finishes the host
     * activity; any other result leaves this screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1006) {
            if (resultCode == 1001) {
                activity?.finish()
            }
        }
    }

}
