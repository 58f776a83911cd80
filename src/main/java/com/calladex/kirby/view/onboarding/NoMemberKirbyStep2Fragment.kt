/*
 * Collects the delivery center and address for a new client passed in through navigation
 * arguments, then submits the registration through OnboardingStep2ViewModel. On view creation it
 * binds the fixed listeners, observes the view model state and asks for the centers; the
 * CentersLoaded state groups them by postal code. Picking or typing a postal code fills the center
 * dropdown through loadCenterSpinner, and picking a center fills the address fields through
 * populateStreetFields. A center uses a postal-code dropdown with typed street when
 * deliveryByPostalCode is set, otherwise a street dropdown with typed postal code, and
 * changeAddress swaps in a fully typed layout while addressNotFoundSelected is on. selectedCenter,
 * addressNotFoundSelected and the root view are written to the host activity in onPause and read
 * back in onCreateView, so returning to this screen restores earlier choices.
 */
package com.calladex.kirby.view.onboarding

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.calladex.kirby.R
import com.calladex.kirby.view.login_client.LoginRegisterActivity
import com.calladex.kirby.view.login_client.RegisterActivity
import com.calladex.kirby.view.util.DropdownMenu
import com.calladex.kirby.view.util.SimpleOnItemSelectedListener
import com.calladex.shopperassistant.domain.model.Center
import com.calladex.shopperassistant.domain.model.Street
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.torvevel.common.view.util.CodeErrorAlertDialog
import com.torvevel.common.view.util.ErrorTypeToStringifier
import com.torvevel.common.view.util.TwoItemStringAdapter
import com.torvevel.common.view.util.hideKeyboard
import com.torvevel.common.view.util.setTitle
import com.torvevel.common.view.util.showLoading
import com.torvevel.common.view.util.showToolbar
import com.torvevel.common.view.util.showUp
import com.calladex.kirby.launchLegalWarning
import com.calladex.kirby.launchPrivacyUrl
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.ArrayList
import java.util.HashMap
import java.util.Objects

/**
 * From the view model this fragment uses onLoadCenters and the two register calls, and reacts to
 * the UIOnboardingStep2 states it publishes.
 */
class NoMemberKirbyStep2Fragment : Fragment() {

    /**
     * Koin-provided view model; its state is observed with viewLifecycleOwner, so updates stop
     * when the view is destroyed.
     */
    private val viewModel by viewModel<OnboardingStep2ViewModel>()
    /**
     * Set only by getArgs, from the newUser navigation argument; the submit handler reads it, so
     * without that argument the access throws UninitializedPropertyAccessException.
     */
    private lateinit var client: OnboardingClient
    private var errorTypeToStringifier: ErrorTypeToStringifier? = null

    companion object {
        fun newInstance(): NoMemberKirbyStep2Fragment {
            return NoMemberKirbyStep2Fragment()
        }
    }

    /**
     * Root view kept by the host activity from an earlier visit; when present, onCreateView
     * returns it instead of inflating, so typed text and adapters come back as they were.
     */
    private var cachedView: View? = null
    /**
     * Postal code to the centers having that code, filled from CentersLoaded and read by both
     * postal code inputs and by the center dropdown handler.
     */
    private var centersMap: HashMap<String, List<Center>> = HashMap()
    /**
     * True while the typed address layout is shown: flipped by changeAddressButton, set back to
     * false when a center is picked, and saved to and restored from the host; verifyForm and
     * submit read street and postal code from different fields depending on it.
     */
    private var addressNotFoundSelected: Boolean = false
    /**
     * Center whose address fields are filled; null until one is picked from the center dropdown,
     * and set back to null by loadCenterSpinner. verifyForm refuses submission while it is null,
     * and updateLinksAppearance dims the legal links.
     */
    private var selectedCenter: Center? = null
    /**
     * The postal code whose centers loadCenterSpinner last put in the center dropdown.
     */
    private var loadedCp: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        errorTypeToStringifier = getKoin().get<ErrorTypeToStringifier>()
        // Reads client before the view exists; a missing arguments bundle leaves client unset.
        getArgs()
        // Restores state saved in onPause. The host is tried as LoginRegisterActivity first; when
        // that cast fails, the RegisterActivity branch runs, and it throws if the host is neither
        // type or there is no activity.
        try {
            cachedView = (activity as LoginRegisterActivity).thirdStepView
            // A null saved flag counts as false.
            addressNotFoundSelected = (activity as LoginRegisterActivity).addressNotFoundSelected ?: false
            selectedCenter = (activity as LoginRegisterActivity).selectedCenter
        } catch (e: Exception) {
            cachedView = (Objects.requireNonNull(activity) as RegisterActivity).thirdStepView
            addressNotFoundSelected =
                (Objects.requireNonNull(activity) as RegisterActivity).addressNotFoundSelected
                    ?: false
            selectedCenter = (Objects.requireNonNull(activity) as RegisterActivity).selectedCenter
        }
        updateLinksAppearance()
        // Returning the saved view keeps its filled fields; the layout is inflated afresh only
        // when the host kept no view.
        return cachedView
            ?: inflater.inflate(
                R.layout.register_no_member_address_client_fragment,
                container,
                false
            )
    }

    /**
     * Uses the Safe Args class generated for this fragment; with no arguments the block is skipped
     * and client stays uninitialized.
     */
    private fun getArgs() {
        arguments?.let {
            val args = NoMemberKirbyStep2FragmentArgs.fromBundle(it)
            client = args.newUser
        }
    }

    /**
     * Order matters: bindUi needs the view, the observer is registered next, and only then is the
     * map reset and the load requested.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindUi()

        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is UIOnboardingStep2.Loading -> showLoading(true)
                is UIOnboardingStep2.MemberRegistered -> {
                    // Registration finished: moves on to the activation waiting screen.
                    showLoading(false)
                    view.findNavController()
                        .navigate(R.id.action_noKirbyMemberStep2Fragment_to_activationWaitingFragment)
                }
                is UIOnboardingStep2.CentersLoaded -> {
                    showLoading(false)
                    // Groups centers by postal code, copying any list already stored for the code
                    // and appending to it. Example: centers A 28001, B 28002, C 28001 give {28001:
                    // [A, C], 28002: [B]}. Centers with a null or empty postal code are left out,
                    // so they are never offered.
                    state.centers.forEach { center ->
                        if (!center.postalCode.isNullOrEmpty()) {
                            val postalCodeCenterList = ArrayList<Center>()
                            if (centersMap.containsKey(center.postalCode!!)) {
                                postalCodeCenterList.addAll(centersMap[center.postalCode!!]!!)
                            }
                            postalCodeCenterList.add(center)
                            centersMap[center.postalCode!!] = postalCodeCenterList
                        }
                    }
                    // Postal codes are sorted as strings, so 10 comes before 9 and codes with
                    // leading zeros sort first.
                    val adapter = ArrayAdapter(
                        requireContext(),
                        android.R.layout.simple_list_item_1,
                        centersMap.keys.toList().sorted()
                    )
                    requireView().findViewById<DropdownMenu>(R.id.changeCenterPostalCodeTextLayout)
                        .editText?.let {
                        (it as? AutoCompleteTextView)?.setAdapter(adapter)
                    }
                    // Picking a postal code loads its centers. The clicked item is read from the
                    // adapter, which reflects any filtering by typed text; indexing the sorted key
                    // list by position is only a fallback for a null item.
                    requireView().findViewById<DropdownMenu>(R.id.changeCenterPostalCodeTextLayout)
                        .editText?.let {
                        (it as? AutoCompleteTextView)?.onItemClickListener =
                            AdapterView.OnItemClickListener { parent, _, i, _ ->
                                val newCenters = centersMap.keys.toList().sorted()
                                val newCp = parent.getItemAtPosition(i)?.toString() ?: newCenters[i]
                                loadCenterSpinner(newCp)
                            }
                    }
                    // The second postal code input is typed text, looked up when focus leaves it
                    // or Done is pressed. An empty or unknown value still reaches
                    // loadCenterSpinner, which then shows the unknown-code dialog.
                    requireView().findViewById<TextInputLayout>(R.id.changeCenterPostalCodeTextLayout2)
                        .editText?.let {
                        it.onFocusChangeListener =
                            View.OnFocusChangeListener { focusView, hasFocus ->
                                if (!hasFocus) {
                                    val newCp = (focusView as? TextInputEditText)?.text.toString()
                                    loadCenterSpinner(newCp)
                                }
                            }
                        // The listener always returns true, so every editor action on this field
                        // is consumed, not only Done; only Done triggers the lookup and hides the
                        // keyboard.
                        it.setOnEditorActionListener(OnEditorActionListener { viewAux, actionId, _ ->
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                val newCp =
                                    (viewAux as? TextInputEditText)?.text.toString()
                                loadCenterSpinner(newCp)
                                // Hides the keyboard using the window token of the fragment's root
                                // view.
                                val imm =
                                    context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                imm.hideSoftInputFromWindow(view.windowToken, 0)
                            }
                            true
                        })
                    }
                    // Picking a center: position i indexes the list loadCenterSpinner built for
                    // loadedCp, so the lookup below has to use that same postal code to land on
                    // the clicked center.
                    requireView().findViewById<DropdownMenu>(R.id.centerTextLayout).editText?.let {
                        (it as? AutoCompleteTextView)?.onItemClickListener =
                            AdapterView.OnItemClickListener { _, _, i, _ ->
                                // Postal code whose centers were loaded last, else from the dropdown
                                // or, when empty, from the text field
                                var selectedCp = loadedCp ?: requireView().findViewById<DropdownMenu>(
                                    R.id.changeCenterPostalCodeTextLayout)
                                    .editText?.text.toString()
                                if (selectedCp.isEmpty()) {
                                    selectedCp = requireView().findViewById<TextInputLayout>(
                                        R.id.changeCenterPostalCodeTextLayout2)
                                        .editText?.text.toString()
                                }
                                // Throws if the resolved postal code is not a key, for example
                                // when loadedCp is still null and both inputs hold text that
                                // matches no center.
                                val centersToShowList = centersMap[selectedCp]!!
                                selectedCenter = centersToShowList[i]
                                // Brings the legal links to full opacity now that a center exists.
                                updateLinksAppearance()
                                // Order matters here. changeAddress(false) switches back to the
                                // center's layout. populateStreetFields
                                // runs last, so it refills the cleared fields and shows the city
                                // again when the center has none.
                                addressNotFoundSelected = false
                                // Clears delivery and billing text left from the previous center,
                                // hidden fields included, before the new center's values are
                                // written.
                                resetAllAddressFields()
                                changeAddress(addressNotFoundSelected)
                                // The address-mode toggle stays disabled until a center has been
                                // chosen.
                                requireView().findViewById<MaterialButton>(R.id.changeAddressButton).isEnabled =
                                    true
                                populateStreetFields(centersToShowList[i])
                            }
                    }
                    // On a return visit the center restored from the host is applied again with
                    // firstTime set, which skips writing the first street's range into the number
                    // hint.
                    selectedCenter?.let {
                        populateStreetFields(it, true)
                        requireView().findViewById<MaterialButton>(R.id.changeAddressButton).isEnabled =
                            true
                    }
                    // Runs after populateStreetFields because that call switches to the center's
                    // layout; the saved typed-address mode is laid on top of it. A saved true flag
                    // with no saved center still reaches here and enables the toggle.
                    if (addressNotFoundSelected) {
                        changeAddress(addressNotFoundSelected)
                        requireView().findViewById<MaterialButton>(R.id.changeAddressButton).isEnabled =
                            true
                    }
                }
                is UIOnboardingStep2.Error -> {
                    showLoading(false)
                    displayError(state)
                }
                is UIOnboardingStep2.MemberAlreadyRegistered -> {
                    showLoading(false)
                    // The dialog for this error gets a yes button that still continues to the
                    // activation waiting screen; when getDialog returns null, nothing is shown and
                    // the screen stays.
                    val alert = CodeErrorAlertDialog.getDialog(
                        requireContext(),
                        state.loginErrorType,
                        state.exception
                    )
                    alert?.setPositiveButton(requireContext().getString(android.R.string.yes)) { d, _ ->
                        d.dismiss()
                        view.findNavController()
                            .navigate(R.id.action_noKirbyMemberStep2Fragment_to_activationWaitingFragment)
                    }
                        ?.show()
                }
                else -> {}
            }
        }
        // CentersLoaded appends to whatever lists the map already holds, so clearing it first
        // keeps a repeated load from listing each center twice.
        centersMap = HashMap()
        viewModel.onLoadCenters()
    }

    private fun populateStreetFields(
        center: Center?,
        firstTime: Boolean = false
    ) {
        // A null center leaves every field as it is.
        center?.let { aCenter ->
            if (aCenter.deliveryByPostalCode) {
                requireView().findViewById<DropdownMenu>(R.id.postalcodeDropdown).visibility =
                    View.VISIBLE
                requireView().findViewById<DropdownMenu>(R.id.streetSpinner).visibility = View.GONE
                requireView().findViewById<TextInputLayout>(R.id.streetTextLayout).visibility =
                    View.VISIBLE
                requireView().findViewById<TextInputLayout>(R.id.postalcodeTextView).visibility =
                    View.GONE
            } else {
                requireView().findViewById<DropdownMenu>(R.id.streetSpinner).visibility =
                    View.VISIBLE
                requireView().findViewById<TextInputLayout>(R.id.streetTextLayout).visibility =
                    View.GONE
                requireView().findViewById<DropdownMenu>(R.id.postalcodeDropdown).visibility =
                    View.GONE
                requireView().findViewById<TextInputLayout>(R.id.postalcodeTextView).visibility =
                    View.VISIBLE
            }
            val zipAList = emptyList<Any?>().toMutableList()
            aCenter.postalCode?.let {
                zipAList.addAll(aCenter.postalCodeResponseList)
            }
            if (aCenter.deliveryByPostalCode) {
                // The dropdown lists the center's postalCodeResponseList.
                val list = aCenter.postalCodeResponseList.toMutableList()
                requireView().findViewById<DropdownMenu>(R.id.postalcodeDropdown).setAdapter(
                    ArrayAdapter(
                        requireContext(),
                        android.R.layout.simple_list_item_1,
                        list
                    )
                )
                // Preselects the center's own postal code, or the first one when the list lacks
                // it, because submit reads the selected item. The text shown is that same item.
                val preselected = list.indexOf(aCenter.postalCode).coerceAtLeast(0)
                // Example: list [28001, 28002] with center code 28002 selects index 1; code 28010
                // gives indexOf -1, raised to 0, so 28001 is selected. An empty list gives
                // position 0 and getOrNull returns null, which empties the text.
                requireView().findViewById<DropdownMenu>(R.id.postalcodeDropdown)
                    .setSelectedPosition(preselected)
                requireView().findViewById<DropdownMenu>(R.id.postalcodeDropdown).editText?.setText(
                    list.getOrNull(preselected)
                )
            } else {
                // Street mode: the hidden postal code dropdown loses its adapter but gets the
                // center's code as text, and in this mode the submit handler sends that text as
                // the postal code.
                requireView().findViewById<DropdownMenu>(R.id.postalcodeDropdown).cleanAdapter()
                requireView().findViewById<DropdownMenu>(R.id.postalcodeDropdown).editText?.setText(
                    aCenter.postalCode
                )
                requireView().findViewById<TextInputLayout>(R.id.postalcodeTextView).editText?.setText(
                    aCenter.postalCode
                )
            }
            requireView().findViewById<DropdownMenu>(R.id.centerTextLayout).editText?.setText(
                aCenter.name
            )
            // City is editable and visible only when the center has none. Example: city Madrid
            // hides the field yet puts Madrid in it, and that hidden text is what submit sends; an
            // empty city shows an empty field that verifyForm requires. The text comes from
            // selectedCenter, which both callers pass in as center.
            requireView().findViewById<TextInputLayout>(R.id.cityTextLayout).editText?.let {
                it.isEnabled = aCenter.city == null || aCenter.city!!.isEmpty()
            }
            requireView().findViewById<TextInputLayout>(R.id.cityTextLayout).visibility =
                if (aCenter.city == null || aCenter.city!!.isEmpty()) View.VISIBLE else View.GONE
            requireView().findViewById<TextInputLayout>(R.id.cityTextLayout).editText?.setText(
                selectedCenter?.city ?: ""
            )
            requireView().findViewById<DropdownMenu>(R.id.streetSpinner).setAdapter(
                ArrayAdapter(
                    requireContext(),
                    android.R.layout.simple_list_item_1,
                    aCenter.streets
                )
            )
            // Each street picked in the dropdown puts that street's number range into the number
            // hint.
            requireView().findViewById<DropdownMenu>(R.id.streetSpinner).addItemSelectedListener(SimpleOnItemSelectedListener { parent, _, position, _ ->
                val street = parent?.adapter?.getItem(position) as Street
                populateStreetNumber(street)
            })
            // Number hint: plain in postal-code mode; in street mode the first street's range,
            // except on the firstTime restore.
            if (aCenter.deliveryByPostalCode) {
                requireView().findViewById<TextInputLayout>(R.id.numStreet).hint = getString(R.string.numero)
            } else if (!firstTime) {
                aCenter.streets?.firstOrNull()?.let {
                    populateStreetNumber(it)
                }
            }
        }
    }

    /**
     * Writes the street's start and end into the number hint; verifyForm enforces the same
     * inclusive range in street mode.
     */
    private fun populateStreetNumber(it: Street) {
        requireView().findViewById<TextInputLayout>(R.id.numStreet).hint =
            String.format(
                getString(
                    R.string.n_mero_from_to, it.start, it.end
                )
            )
    }

    // Casts the selected item, logging and returning null when the type does not match
    private inline fun <reified T : Any> DropdownMenu.castSelectedItem(): T? =
        try {
            _selectedItem as T?
        } catch (e: Exception) {
            Log.e(
                "Dropdown",
                "Item attempted to cast mismatch, expected: ${T::class.qualifiedName} actual: ${_selectedItem?.javaClass}"
            )
            null
        }

    /**
     * Sets listeners and the starting layout. It runs before any center is known, so the screen
     * starts in street-dropdown mode with the address toggle disabled.
     */
    private fun bindUi() {
        updateLinksAppearance()
        // The legal links do nothing until a center is picked; each one opens its target for that
        // center's literalCompany.
        requireView().findViewById<TextView>(R.id.textView3).setOnClickListener {
            selectedCenter?.let { center ->
                activity?.let { act ->
                    act.launchLegalWarning(center.literalCompany)
                }
            }
        }
        requireView().findViewById<TextView>(R.id.basesPrograma).setOnClickListener {
            selectedCenter?.let { center ->
                activity?.let { act ->
                    act.launchPrivacyUrl(center.literalCompany)
                }
            }
        }
        // Submit: once verifyForm passes, selectedCenter is non-null, and the !! uses below rely
        // on that.
        requireView().findViewById<MaterialButton>(R.id.loginButton).setOnClickListener {
            requireView().findViewById<MaterialButton>(R.id.changeAddressButton).hideKeyboard()
            var deliveryPostalCodeOrStreet = ""
            if (selectedCenter == null) {
                requireView().findViewById<DropdownMenu>(R.id.centerTextLayout).setError(
                    getString(R.string.compo_obligatorio)
                )
            }
            if (!verifyForm()) return@setOnClickListener
            // Default postal code is the dropdown's text. In street mode that is the center code
            // populateStreetFields wrote there.
            deliveryPostalCodeOrStreet =
                requireView().findViewById<DropdownMenu>(R.id.postalcodeDropdown).editText?.text.toString()
            var street = ""
            // Where street and postal code come from depends on the mode. Typed-address mode reads
            // both text fields. Postal-code mode reads the street text and the dropdown's selected
            // item, not its text. Street mode reads the selected Street's name and keeps the
            // dropdown text.
            when {
                addressNotFoundSelected -> {
                    street = requireView().findViewById<TextInputLayout>(R.id.streetTextLayout).editText?.text.toString()
                    deliveryPostalCodeOrStreet = requireView().findViewById<TextInputLayout>(R.id.postalcodeTextView).editText?.text.toString()
                }
                selectedCenter!!.deliveryByPostalCode -> {
                    street = requireView().findViewById<TextInputLayout>(R.id.streetTextLayout).editText?.text.toString()
                    deliveryPostalCodeOrStreet = requireView().findViewById<DropdownMenu>(R.id.postalcodeDropdown).castSelectedItem<String>()
                        ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String")
                }
                else -> {
                    // An empty street is sent when no Street is selected, though verifyForm
                    // already rejects that case in this mode.
                    street = requireView().findViewById<DropdownMenu>(R.id.streetSpinner).castSelectedItem<Street>()?.street ?: ""
                }
            }
            // Members need a cardNumber, which must be non-null here; non-members send their
            // personal data and literalCompany instead.
            if (client.isMember) {
                // billingAddressIsSameAsDelivery is the inverse of the checkbox, because checking
                // it opens the separate billing section.
                viewModel.registerMemberClient(
                    client.email,
                    client.dni,
                    client.password,
                    client.cardNumber!!,
                    numStreet = requireView().findViewById<TextInputLayout>(R.id.numStreet).editText?.text.toString(),
                    address = street,
                    postalcode = deliveryPostalCodeOrStreet,
                    observations = requireView().findViewById<TextInputLayout>(R.id.othersTextLayout).editText?.text.toString(),
                    city = requireView().findViewById<TextInputLayout>(R.id.cityTextLayout).editText?.text.toString(),
                    center = selectedCenter!!.literalCenter,
                    addressNotFoundSelected = addressNotFoundSelected,
                    billingAddressIsSameAsDelivery = !requireView().findViewById<CheckBox>(R.id.direccionFacturacionCheckbox).isChecked,
                    billingStreet = requireView().findViewById<TextInputLayout>(R.id.facturaStreetText).editText?.text.toString(),
                    billingNumber = requireView().findViewById<TextInputLayout>(R.id.facturaNumeroText).editText?.text.toString(),
                    billingObservations = requireView().findViewById<TextInputLayout>(R.id.facturaOthersText).editText?.text.toString(),
                    billingCity = requireView().findViewById<TextInputLayout>(R.id.facturaPoblacionText).editText?.text.toString(),
                    billingPostalCode = requireView().findViewById<TextInputLayout>(R.id.facturaPostalCode).editText?.text.toString()
                )
            } else {
                viewModel.registerNonMemberClient(
                    name = client.name,
                    surname = client.surname,
                    dni = client.dni,
                    datebirth = client.datebirth,
                    genre = client.genre,
                    email = client.email,
                    phone = client.phone,
                    password = client.password,
                    numStreet = requireView().findViewById<TextInputLayout>(R.id.numStreet).editText?.text.toString(),
                    address = street,
                    postalcode = deliveryPostalCodeOrStreet,
                    observations = requireView().findViewById<TextInputLayout>(R.id.othersTextLayout).editText?.text.toString(),
                    city = requireView().findViewById<TextInputLayout>(R.id.cityTextLayout).editText?.text.toString(),
                    center = selectedCenter!!.literalCenter,
                    addressNotFoundSelected = addressNotFoundSelected,
                    billingAddressIsSameAsDelivery = !requireView().findViewById<CheckBox>(R.id.direccionFacturacionCheckbox).isChecked,
                    billingStreet = requireView().findViewById<TextInputLayout>(R.id.facturaStreetText).editText?.text.toString(),
                    billingNumber = requireView().findViewById<TextInputLayout>(R.id.facturaNumeroText).editText?.text.toString(),
                    billingObservations = requireView().findViewById<TextInputLayout>(R.id.facturaOthersText).editText?.text.toString(),
                    billingCity = requireView().findViewById<TextInputLayout>(R.id.facturaPoblacionText).editText?.text.toString(),
                    billingPostalCode = requireView().findViewById<TextInputLayout>(R.id.facturaPostalCode).editText?.text.toString(),
                    literalCompany = selectedCenter!!.literalCompany ?: ""
                )
            }
        }
        // Flips between the typed-address layout and the center's layout; field contents are not
        // cleared.
        requireView().findViewById<MaterialButton>(R.id.changeAddressButton).setOnClickListener {
            addressNotFoundSelected = !addressNotFoundSelected
            changeAddress(addressNotFoundSelected)
        }
        // Enabled once a center is chosen or restored in the CentersLoaded handling.
        requireView().findViewById<MaterialButton>(R.id.changeAddressButton).isEnabled = false
        // The billing section is shown only while this checkbox is checked, and verifyForm then
        // requires every billing field.
        requireView().findViewById<CheckBox>(R.id.direccionFacturacionCheckbox)
            .setOnCheckedChangeListener { _, isChecked ->
                requireView().findViewById<TextView>(R.id.facturacionTitle).visibility =
                    if (isChecked) View.VISIBLE else View.GONE
                requireView().findViewById<LinearLayout>(R.id.facturacionLayout).visibility =
                    if (isChecked) View.VISIBLE else View.GONE
            }
        // Starting layout: street dropdown shown, typed street and description hidden.
        requireView().findViewById<TextView>(R.id.descriptionTextView).visibility = View.GONE
        requireView().findViewById<TextInputLayout>(R.id.streetTextLayout).visibility = View.GONE
        requireView().findViewById<DropdownMenu>(R.id.streetSpinner).visibility = View.VISIBLE
    }

    /**
     * Only switches visibility, labels and the city field; apart from the city in the center
     * branch, it writes no address text.
     */
    private fun changeAddress(changeAddress: Boolean) {
        // Typed-address mode: street and postal code are typed, both dropdowns are hidden, and the
        // city is always editable and visible.
        if (changeAddress) {
            requireView().findViewById<MaterialButton>(R.id.changeAddressButton)
                .setText(R.string.utilizar_direccion_entrega)
            requireView().findViewById<TextView>(R.id.direccionEntrega)
                .setText(R.string.direccion)
            requireView().findViewById<TextInputLayout>(R.id.streetTextLayout).visibility =
                View.VISIBLE
            requireView().findViewById<TextInputLayout>(R.id.postalcodeTextView).visibility =
                View.VISIBLE
            requireView().findViewById<DropdownMenu>(R.id.streetSpinner).visibility = View.GONE
            requireView().findViewById<DropdownMenu>(R.id.postalcodeDropdown).visibility = View.GONE
            requireView().findViewById<TextInputLayout>(R.id.cityTextLayout).editText?.isEnabled =
                true
            requireView().findViewById<TextInputLayout>(R.id.cityTextLayout).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.descriptionTextView).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.direccionEntrega)
                .setText(R.string.direcci_n_de_entrega)
            // Back to the center's layout, matching the split in populateStreetFields; the
            // toggle's label depends on the center's mode.
            if (selectedCenter != null && selectedCenter!!.deliveryByPostalCode) {
                requireView().findViewById<MaterialButton>(R.id.changeAddressButton)
                    .setText(R.string.no_encuentro_mi_cp)
                requireView().findViewById<TextInputLayout>(R.id.streetTextLayout).visibility =
                    View.VISIBLE
                requireView().findViewById<DropdownMenu>(R.id.streetSpinner).visibility =
                    View.GONE
                requireView().findViewById<DropdownMenu>(R.id.postalcodeDropdown).visibility =
                    View.VISIBLE
                requireView().findViewById<TextInputLayout>(R.id.postalcodeTextView).visibility =
                    View.GONE
            } else {
                requireView().findViewById<MaterialButton>(R.id.changeAddressButton)
                    .setText(R.string.no_encuentro_mi_direccion)
                requireView().findViewById<TextInputLayout>(R.id.streetTextLayout).visibility =
                    View.GONE
                requireView().findViewById<DropdownMenu>(R.id.streetSpinner).visibility =
                    View.VISIBLE
                requireView().findViewById<DropdownMenu>(R.id.postalcodeDropdown).visibility =
                    View.GONE
                requireView().findViewById<TextInputLayout>(R.id.postalcodeTextView).visibility =
                    View.VISIBLE
            }
            requireView().findViewById<TextView>(R.id.descriptionTextView).visibility = View.GONE
            // Same city rule as populateStreetFields. It also covers the case with no center,
            // where the city is hidden, disabled and emptied.
            val centerHasNoCity = selectedCenter != null && selectedCenter!!.city.isNullOrEmpty()
            requireView().findViewById<TextInputLayout>(R.id.cityTextLayout).editText?.isEnabled =
                centerHasNoCity
            requireView().findViewById<TextInputLayout>(R.id.cityTextLayout).visibility =
                if (centerHasNoCity) View.VISIBLE else View.GONE
            requireView().findViewById<TextInputLayout>(R.id.cityTextLayout).editText?.setText(
                selectedCenter?.city ?: ""
            )
        }
        // Resets the hint in both directions; after a center click, populateStreetFields runs
        // later and writes the street range back.
        requireView().findViewById<TextInputLayout>(R.id.numStreet).hint = getString(R.string.numero)
    }

    /**
     * Checks fields in a fixed order: the first failure marks that field, usually focuses it, and
     * returns false. A true result lets submit proceed. resetErrors first clears errors from the
     * previous attempt.
     */
    private fun verifyForm(): Boolean {
        resetErrors()
        if (selectedCenter == null) {
            requireView().findViewById<DropdownMenu>(R.id.centerTextLayout)
                .setError(getString(R.string.compo_obligatorio))
            requireView().findViewById<DropdownMenu>(R.id.centerTextLayout).requestFocus()
            return false
        }
        // A typed street is required in typed-address and postal-code modes.
        if (addressNotFoundSelected ||
            selectedCenter!!.deliveryByPostalCode
        ) {
            if (requireView().findViewById<TextInputLayout>(R.id.streetTextLayout).editText?.text?.isEmpty() == true) {
                requireView().findViewById<TextInputLayout>(R.id.streetTextLayout)
                    .setError(getString(R.string.compo_obligatorio))
                requireView().findViewById<TextInputLayout>(R.id.streetTextLayout).requestFocus()
                return false
            }
        }
        // A street number is required in every mode.
        if (requireView().findViewById<TextInputLayout>(R.id.numStreet).editText?.text?.isEmpty() == true) {
            requireView().findViewById<TextInputLayout>(R.id.numStreet).setError(
                getString(R.string.compo_obligatorio)
            )
            requireView().findViewById<TextInputLayout>(R.id.numStreet).requestFocus()
            return false
        }
        try {
            if (requireView().findViewById<TextInputLayout>(R.id.numStreet).editText?.text?.isEmpty() == true) {
                requireView().findViewById<TextInputLayout>(R.id.numStreet).setError(
                    getString(R.string.compo_obligatorio)
                )
                requireView().findViewById<TextInputLayout>(R.id.numStreet).requestFocus()
                return false
            }
            // Street mode only: the number must parse as an Int and fall within the selected
            // street's range, both ends inclusive. Example: start 1, end 99 accepts 99 and rejects
            // 100. Text such as 12B throws NumberFormatException, caught below as a plain
            // compo_obligatorio error without focus.
            if (!addressNotFoundSelected &&
                !selectedCenter!!.deliveryByPostalCode
            ) {
                val numStreet =
                    requireView().findViewById<TextInputLayout>(R.id.numStreet).editText?.text?.toString()?.toInt() ?: -1
                val street = requireView().findViewById<DropdownMenu>(R.id.streetSpinner).castSelectedItem<Street>()
                if (street == null) {
                    requireView().findViewById<DropdownMenu>(R.id.streetSpinner)
                        .setError(getString(R.string.compo_obligatorio))
                    requireView().findViewById<DropdownMenu>(R.id.streetSpinner).requestFocus()
                    return false
                } else {
                    if (numStreet < street.start || numStreet > street.end) {
                        requireView().findViewById<TextInputLayout>(R.id.numStreet).setError(
                            getString(
                                R.string.el_numero_debe_estar_comprendido_entre,
                                street.start, street.end
                            )
                        )
                        requireView().findViewById<TextInputLayout>(R.id.numStreet).requestFocus()
                        return false
                    }
                }
            }
        } catch (e: Exception) {
            requireView().findViewById<TextInputLayout>(R.id.numStreet).setError(
                getString(R.string.compo_obligatorio)
            )
            return false
        }
        // Postal code text is required wherever it is shown: typed-address or street mode.
        if (addressNotFoundSelected ||
            !selectedCenter!!.deliveryByPostalCode
        ) {
            if (requireView().findViewById<TextInputLayout>(R.id.postalcodeTextView).editText?.text?.isEmpty() == true) {
                requireView().findViewById<TextInputLayout>(R.id.postalcodeTextView).setError(
                    getString(R.string.compo_obligatorio)
                )
                requireView().findViewById<TextInputLayout>(R.id.postalcodeTextView).requestFocus()
                return false
            }
        }
        // In postal-code mode the dropdown text must not be empty, even while typed-address mode
        // hides the dropdown.
        if (selectedCenter!!.deliveryByPostalCode) {
            if (requireView().findViewById<DropdownMenu>(R.id.postalcodeDropdown).editText?.text?.isEmpty() == true) {
                requireView().findViewById<DropdownMenu>(R.id.postalcodeDropdown).setError(
                    getString(R.string.compo_obligatorio)
                )
                requireView().findViewById<DropdownMenu>(R.id.postalcodeDropdown).requestFocus()
                return false
            }
        }
        // City is required; when the center has a city, the hidden field already holds it.
        if (requireView().findViewById<TextInputLayout>(R.id.cityTextLayout).editText?.text?.isEmpty() == true) {
            requireView().findViewById<TextInputLayout>(R.id.cityTextLayout).setError(
                getString(R.string.compo_obligatorio)
            )
            requireView().findViewById<TextInputLayout>(R.id.cityTextLayout).requestFocus()
            return false
        }
        // Both consent checkboxes must be checked; their errors go on the checkbox, with no focus
        // request.
        if (!requireView().findViewById<CheckBox>(R.id.termsCheckbox).isChecked) {
            requireView().findViewById<CheckBox>(R.id.termsCheckbox).error =
                getString(R.string.debes_aceptar_terminos_condiciones)
            return false
        }
        if (!requireView().findViewById<CheckBox>(R.id.adultCheckbox).isChecked) {
            requireView().findViewById<CheckBox>(R.id.adultCheckbox).error =
                getString(R.string.debes_confirmar_que_eres_mayor_de_edad)
            return false
        }
        // When a separate billing address is requested, all five billing fields are required,
        // facturaOthersText included.
        if (requireView().findViewById<CheckBox>(R.id.direccionFacturacionCheckbox).isChecked) {
            if (requireView().findViewById<TextInputLayout>(R.id.facturaStreetText).editText?.text?.isEmpty() == true) {
                requireView().findViewById<TextInputLayout>(R.id.facturaStreetText).setError(
                    getString(R.string.compo_obligatorio)
                )
                requireView().findViewById<TextInputLayout>(R.id.facturaStreetText).requestFocus()
                return false
            }
            if (requireView().findViewById<TextInputLayout>(R.id.facturaNumeroText).editText?.text?.isEmpty() == true) {
                requireView().findViewById<TextInputLayout>(R.id.facturaNumeroText).setError(
                    getString(R.string.compo_obligatorio)
                )
                requireView().findViewById<TextInputLayout>(R.id.facturaNumeroText).requestFocus()
                return false
            }
            if (requireView().findViewById<TextInputLayout>(R.id.facturaOthersText).editText?.text?.isEmpty() == true) {
                requireView().findViewById<TextInputLayout>(R.id.facturaOthersText).setError(
                    getString(R.string.compo_obligatorio)
                )
                requireView().findViewById<TextInputLayout>(R.id.facturaOthersText).requestFocus()
                return false
            }
            if (requireView().findViewById<TextInputLayout>(R.id.facturaPoblacionText).editText?.text?.isEmpty() == true) {
                requireView().findViewById<TextInputLayout>(R.id.facturaPoblacionText).setError(
                    getString(R.string.compo_obligatorio)
                )
                requireView().findViewById<TextInputLayout>(R.id.facturaPoblacionText).requestFocus()
                return false
            }
            if (requireView().findViewById<TextInputLayout>(R.id.facturaPostalCode).editText?.text?.isEmpty() == true) {
                requireView().findViewById<TextInputLayout>(R.id.facturaPostalCode).setError(
                    getString(R.string.compo_obligatorio)
                )
                requireView().findViewById<TextInputLayout>(R.id.facturaPostalCode).requestFocus()
                return false
            }
        }
        return true
    }

    /**
     * Clears the errors verifyForm may have set on these fields, so a new attempt starts without
     * stale messages.
     */
    private fun resetErrors() {
        requireView().findViewById<CheckBox>(R.id.adultCheckbox).error = null
        requireView().findViewById<CheckBox>(R.id.termsCheckbox).error = null
        requireView().findViewById<TextInputLayout>(R.id.cityTextLayout).error = null
        requireView().findViewById<DropdownMenu>(R.id.postalcodeDropdown).error = null
        requireView().findViewById<TextInputLayout>(R.id.numStreet).error = null
        requireView().findViewById<DropdownMenu>(R.id.centerTextLayout).error = null
        requireView().findViewById<TextInputLayout>(R.id.streetTextLayout).error = null
        requireView().findViewById<TextInputLayout>(R.id.facturaStreetText).error = null
        requireView().findViewById<TextInputLayout>(R.id.facturaNumeroText).error = null
        requireView().findViewById<TextInputLayout>(R.id.facturaOthersText).error = null
        requireView().findViewById<TextInputLayout>(R.id.facturaPoblacionText).error = null
        requireView().findViewById<TextInputLayout>(R.id.facturaPostalCode).error = null
    }

    /**
     * Shows the dialog built for the error code and exception; nothing is shown when getDialog
     * returns null.
     */
    private fun displayError(error: UIOnboardingStep2.Error) {
        val dialog = CodeErrorAlertDialog.getDialog(requireContext(), error.error, error.exception)
        dialog?.let {
            it.show()
        }
    }

    /**
     * Reapplies toolbar, step title and link opacity each time the screen returns to the front.
     */
    override fun onResume() {
        super.onResume()
        showToolbar()
        setTitle(getString(R.string.pas3_3))
        updateLinksAppearance()
        showUp()
    }

    /**
     * Empties the delivery and billing text fields; the center, the consent checkboxes and the
     * billing checkbox keep their state.
     */
    private fun resetAllAddressFields() {
        requireView().findViewById<TextInputLayout>(R.id.streetTextLayout).editText?.text?.clear()
        requireView().findViewById<TextInputLayout>(R.id.numStreet).editText?.text?.clear()
        requireView().findViewById<DropdownMenu>(R.id.postalcodeDropdown).editText?.text?.clear()
        requireView().findViewById<TextInputLayout>(R.id.cityTextLayout).editText?.text?.clear()
        requireView().findViewById<TextInputLayout>(R.id.othersTextLayout).editText?.text?.clear()
        requireView().findViewById<DropdownMenu>(R.id.streetSpinner).editText?.text?.clear()
        requireView().findViewById<TextInputLayout>(R.id.facturaStreetText).editText?.text?.clear()
        requireView().findViewById<TextInputLayout>(R.id.facturaNumeroText).editText?.text?.clear()
        requireView().findViewById<TextInputLayout>(R.id.facturaPostalCode).editText?.text?.clear()
        requireView().findViewById<TextInputLayout>(R.id.facturaPoblacionText).editText?.text?.clear()
        requireView().findViewById<TextInputLayout>(R.id.facturaOthersText).editText?.text?.clear()
    }

    /**
     * Saves selection, address mode and the root view into the host for onCreateView to read back,
     * trying the host types in the same order as there.
     */
    override fun onPause() {
        super.onPause()
        try {
            (activity as LoginRegisterActivity).addressNotFoundSelected =
                addressNotFoundSelected
            (activity as LoginRegisterActivity).selectedCenter =
                selectedCenter
            (activity as LoginRegisterActivity).thirdStepView = view
        } catch (e: Exception) {
            (Objects.requireNonNull(activity) as RegisterActivity).addressNotFoundSelected =
                addressNotFoundSelected
            (Objects.requireNonNull(activity) as RegisterActivity).selectedCenter =
                selectedCenter
            (Objects.requireNonNull(activity) as RegisterActivity).thirdStepView = view
        }
    }

    /**
     * Dims the legal links to half opacity without a center and shows them fully with one. It uses
     * view rather than requireView, so a call made before the view exists, as in onCreateView,
     * changes nothing.
     */
    private fun updateLinksAppearance() {
        selectedCenter?.let {
            view?.findViewById<TextView>(R.id.textView3)?.alpha = 1f
            view?.findViewById<TextView>(R.id.basesPrograma)?.alpha = 1f
        } ?: run {
            view?.findViewById<TextView>(R.id.textView3)?.alpha = 0.5f
            view?.findViewById<TextView>(R.id.basesPrograma)?.alpha = 0.5f
        }
    }

    /**
     * Fills the center dropdown for a postal code. Any previous center choice is dropped first and
     * the links dim, even when the code turns out to be unknown.
     */
    private fun loadCenterSpinner(cp: String) {
        selectedCenter = null
        updateLinksAppearance()
        requireView().findViewById<DropdownMenu>(R.id.centerTextLayout).editText?.text?.clear()
        requireView().findViewById<DropdownMenu>(R.id.centerTextLayout).editText?.let {
            (it as? AutoCompleteTextView)?.setAdapter(null)
        }
        // Exact string match against the keys, so a code with extra spaces is not found.
        if (centersMap.keys.toList().contains(cp)) {
            // Kept so the center click handler can find the list this adapter was built from.
            loadedCp = cp
            // Each row shows name, address, and city followed by the postal code. Example: city
            // Madrid with code 28001 gives Madrid 28001, and a null city gives a leading space
            // before 28001.
            val adapter = TwoItemStringAdapter(
                requireContext(),
                centersMap[cp]!!.map { center ->
                    Triple(
                        center.name ?: "",
                        center.address ?: "",
                        "${center.city ?: ""} ${center.postalCode?.takeIf { it.isNotEmpty() } ?: ""}"
                    )
                }
            )
            requireView().findViewById<DropdownMenu>(R.id.centerTextLayout).editText?.let {
                (it as? AutoCompleteTextView)?.setAdapter(adapter)
            }
        } else {
            // Unknown code: a non-cancelable notice with an OK button. loadedCp keeps its previous
            // value, and the center dropdown stays empty.
            AlertDialog.Builder(requireContext()).setCancelable(false)
                .setTitle(R.string.centro_cp_title)
                .setMessage(R.string.centro_cp_msg)
                .setPositiveButton(android.R.string.ok) { _, _ -> }
                .setOnDismissListener { }
                .show()
        }
    }
}
