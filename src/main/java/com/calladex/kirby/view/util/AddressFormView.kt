/*
 * Inflates an address form and runs it in one of two modes: a picker mode, where street and postal
 * code come from lists on the current Center, and a free-entry mode, where the user types them.
 * The change-address button toggles between them. setCenter and setAddress fill the widgets from a
 * Center and saved values, verifyForm checks the fields that count in the current mode, and the
 * getters read the values back. The billing (factura) fields replace the delivery values whenever
 * direccionFacturacionCheckbox is checked. Two fields, addressNotFoundSelected and center, decide
 * which widgets count. bindUi runs about 100 ms after construction, so any visibility set before
 * then can be overwritten by it.
 */
package com.calladex.kirby.view.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.calladex.shopperassistant.domain.model.Center
import com.calladex.shopperassistant.domain.model.Street
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.torvevel.common.R
import java.util.Timer
import java.util.TimerTask

class AddressFormView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    // True means free-entry mode. The button flips it, setAddress sets it to the inverse of
    // deliveryAllowed, and verifyForm, getDeliveryAddress, getDeliveryPostalCode and
    // getIsDeliveryAllowed all read it.
    private var addressNotFoundSelected = false
    // The last Center passed to setCenter, or null. Picker mode reads its deliveryByPostalCode,
    // lists and city to decide which widgets show and which selections are valid.
    private var center: Center? = null

    init {
        // Inflating with attachToRoot true makes the layout's views children of this view, so
        // every later findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.address_layout, this, true)
        // Binds the UI on the main thread shortly after inflation
        val timer = Timer("SettingUp", false)
        // The task runs once, 100 ms after scheduling, on the Timer's own thread. Views may only
        // be touched on the main thread, so bindUi is posted through a Handler on the main looper.
        timer.schedule(object : TimerTask() {
            override fun run() {
                // The Timer was created as non-daemon (false). Without cancel, its background
                // thread would stay alive after this single run.
                timer.cancel()
                val handler = Handler(Looper.getMainLooper())
                handler.post{
                    bindUi()
                }
            }
        }, 100)
    }

    // The center is stored before the branch, so the mode logic elsewhere sees it. A null center
    // clears all typed delivery and billing text and all field errors, but leaves visibility and
    // adapters as they were.
    fun setCenter(center: Center?) {
        this.center = center
        center?.let { applyCenterChanges(center) } ?: run {
            resetAllAddressFields()
            resetErrors()
        }
    }

    // Picks the widget layout from center.deliveryByPostalCode, then hands off to
    // populateStreetFields to fill city, streets and the number hint.
    private fun applyCenterChanges(center: Center) {
        // In postal-code delivery, the street is typed into streetTextLayout and the postal code
        // is chosen from postalCodeResponseList. Otherwise, the street is chosen in streetSpinner
        // and the postal code field gets the center's single postalCode.
        if(center.deliveryByPostalCode){
            findViewById<DropdownMenu>(R.id.streetSpinner).visibility = GONE
            findViewById<TextInputLayout>(R.id.streetTextLayout).visibility = VISIBLE
            val postalCodeDropdown =
                findViewById<DropdownMenu>(R.id.postalcodeDropdown)
            postalCodeDropdown.setAdapter(
                ArrayAdapter(
                context,
                android.R.layout.simple_list_item_1,
                    center.postalCodeResponseList)
            )
        } else {
            findViewById<DropdownMenu>(R.id.streetSpinner).visibility = VISIBLE
            findViewById<TextInputLayout>(R.id.streetTextLayout).visibility = GONE
            findViewById<DropdownMenu>(R.id.postalcodeDropdown).cleanAdapter()
            findViewById<DropdownMenu>(R.id.postalcodeDropdown).editText?.setText(center.postalCode)
        }

        populateStreetFields(center)
    }

    // Sets the starting picker-mode layout (street spinner shown, typed street and description
    // hidden) and wires the two listeners. It is public and is also the routine the init timer
    // posts. A later call resets this visibility again.
    fun bindUi(){
        val textView = findViewById<TextView>(R.id.descriptionTextView)
        textView.visibility = GONE

        findViewById<TextInputLayout>(R.id.streetTextLayout).visibility = GONE

        findViewById<DropdownMenu>(R.id.streetSpinner).visibility = VISIBLE

        // Each tap flips the mode and reapplies it. Starting from false, the first tap switches to
        // free entry and the second switches back to the picker.
        findViewById<MaterialButton>(R.id.changeAddressButton).setOnClickListener {
            addressNotFoundSelected = !addressNotFoundSelected
            changeAddress(addressNotFoundSelected)
        }

        // Only toggles the billing block's visibility. The getters and verifyForm read isChecked
        // directly at call time.
        findViewById<CheckBox>(R.id.direccionFacturacionCheckbox).setOnCheckedChangeListener { _, isChecked ->
            findViewById<LinearLayout>(R.id.facturacionLayout).visibility =
                if (isChecked) VISIBLE else GONE
        }
    }

    // Sets visibility for the center's mode, locks the dropdown text, loads the postal code and
    // street adapters, and fills the city. It also sets the street-number hint: the generic numero
    // text in postal-code mode, or the first street's range otherwise.
    private fun populateStreetFields(center: Center) {
        center.let {
            if (it.deliveryByPostalCode) {
                findViewById<DropdownMenu>(R.id.postalcodeDropdown).visibility = VISIBLE
                findViewById<DropdownMenu>(R.id.streetSpinner).visibility =
                    GONE
                findViewById<TextInputLayout>(R.id.streetTextLayout).visibility =
                    VISIBLE
                findViewById<TextInputLayout>(R.id.postalcodeTextView).visibility =
                    GONE
            } else {
                findViewById<DropdownMenu>(R.id.streetSpinner).visibility =
                    VISIBLE
                findViewById<TextInputLayout>(R.id.streetTextLayout).visibility =
                    GONE
                findViewById<DropdownMenu>(R.id.postalcodeDropdown).visibility =
                    VISIBLE
                findViewById<TextInputLayout>(R.id.postalcodeTextView).visibility =
                    GONE
            }

            // With the dropdown text disabled, the user cannot type into either dropdown, so their
            // values come from list selection or from setText calls in this class.
            findViewById<DropdownMenu>(R.id.streetSpinner).editText?.isEnabled = false
            findViewById<DropdownMenu>(R.id.postalcodeDropdown).editText?.isEnabled = false

            val answer = mutableListOf<String>()
            if (it.postalCode != null) {
                answer.addAll(it.postalCodeResponseList)
            }
            if (it.deliveryByPostalCode) {
                findViewById<DropdownMenu>(R.id.postalcodeDropdown).setAdapter(
                    ArrayAdapter(
                        context,
                        android.R.layout.simple_list_item_1,
                        it.postalCodeResponseList.toMutableList()
                    )
                )
            } else {
                findViewById<DropdownMenu>(R.id.postalcodeDropdown).cleanAdapter()
                findViewById<DropdownMenu>(R.id.postalcodeDropdown).editText?.setText(it.postalCode)
            }
            // This runs in both branches, so the postal code text always ends up as
            // center.postalCode, which may be null.
            findViewById<DropdownMenu>(R.id.postalcodeDropdown).editText?.setText(it.postalCode)
            findViewById<TextInputLayout>(R.id.cityTextLayout).editText?.setText(it.city)
            // A center that supplies a city locks the city field. For example, city "X" shows "X"
            // in a disabled field, while a null city leaves the field empty and editable.
            val hasCity = it.city != null

            findViewById<TextInputLayout>(R.id.cityTextLayout).editText?.isEnabled = !hasCity

            findViewById<DropdownMenu>(R.id.streetSpinner).setAdapter(
                ArrayAdapter(
                    context,
                    android.R.layout.simple_list_item_1,
                    it.streets
                )
            )
            // Every street selection updates the number hint with that street's range. The cast
            // assumes the adapter holds Street items, as the adapter built just above does.
            findViewById<DropdownMenu>(R.id.streetSpinner).addItemSelectedListener(
                SimpleOnItemSelectedListener { view, _, position, _ ->
                    (view?.adapter?.getItem(position) as Street).let { street ->
                        populateStreetNumber(street)
                    }
                })
            // In postal-code mode there is no street list, so the hint is the plain numero text.
            if (it.deliveryByPostalCode) {
                findViewById<TextInputLayout>(R.id.numStreetLayout).hint =
                    context.getString(R.string.numero)
            } else {
                // Before the user picks anything, the first street's range is shown as the hint.
                // An empty or null street list leaves the hint unchanged.
                if(!it.streets.isNullOrEmpty()){
                    it.streets.firstOrNull()?.let { street ->
                        populateStreetNumber(street)
                    }
                }
            }

        }
    }


    // Builds the hint from the n_mero_from_to resource with the street's start and end. For
    // example, start 1 and end 99 put 1 and 99 into that string. The outer String.format gets no
    // extra arguments.
    private fun populateStreetNumber(street: Street) {
        val deliveryStreetHint: String = String.format(
            context.getString(
                R.string.n_mero_from_to,
                street.start,
                street.end
            )
        )
        findViewById<TextInputLayout>(R.id.numStreetLayout).hint = deliveryStreetHint
    }

    // true switches to free entry: typed street and postal code, an editable and visible city, and
    // the description shown. false restores the picker for the center's mode and labels the button
    // for that mode. Both paths reset the number hint.
    private fun changeAddress(
        changeAddress: Boolean
    ) {
        if (changeAddress) {
            findViewById<MaterialButton>(R.id.changeAddressButton).text =
                context.getString(R.string.utilizar_direccion_entrega)
            findViewById<TextInputLayout>(R.id.streetTextLayout).visibility = VISIBLE


            findViewById<TextInputLayout>(R.id.postalcodeTextView).visibility =
                VISIBLE
            findViewById<DropdownMenu>(R.id.streetSpinner).visibility =
                GONE
            findViewById<DropdownMenu>(R.id.postalcodeDropdown).visibility =
                GONE
            findViewById<TextInputLayout>(R.id.cityTextLayout).editText?.isEnabled =
                true

            findViewById<TextInputLayout>(R.id.cityTextLayout).visibility = VISIBLE
            findViewById<TextView>(R.id.descriptionTextView).visibility = VISIBLE

            findViewById<DropdownMenu>(R.id.postalcodeDropdown).setEnabled(true)
        } else {
            // A null center counts as street mode here, because null != true.
            if (center?.deliveryByPostalCode != true) {
                findViewById<MaterialButton>(R.id.changeAddressButton).text =
                    context.getString(R.string.no_encuentro_mi_direccion)
                findViewById<TextInputLayout>(R.id.streetTextLayout).visibility =
                    GONE
                findViewById<DropdownMenu>(R.id.streetSpinner).visibility =
                    VISIBLE
                findViewById<DropdownMenu>(R.id.postalcodeDropdown).visibility =
                    GONE
                findViewById<DropdownMenu>(R.id.postalcodeDropdown).setEnabled(false)
                findViewById<TextInputLayout>(R.id.postalcodeTextView).visibility =
                    VISIBLE
            } else {
                findViewById<MaterialButton>(R.id.changeAddressButton).text =
                    context.getString(R.string.no_encuentro_mi_cp)
                findViewById<TextInputLayout>(R.id.streetTextLayout).visibility =
                    VISIBLE
                findViewById<TextInputLayout>(R.id.postalcodeTextView).visibility =
                    GONE
                findViewById<DropdownMenu>(R.id.streetSpinner).visibility =
                    GONE
                findViewById<DropdownMenu>(R.id.postalcodeDropdown).visibility =
                    VISIBLE
                findViewById<DropdownMenu>(R.id.postalcodeDropdown).setEnabled(true)
                findViewById<TextInputLayout>(R.id.postalcodeTextView).visibility =
                    GONE
                // Leaving free entry in postal-code mode clears the dropdown text, so a code typed
                // or restored earlier does not remain shown as a selection.
                findViewById<DropdownMenu>(R.id.postalcodeDropdown).editText?.text?.clear()
            }

            findViewById<TextView>(R.id.descriptionTextView).visibility = GONE
            findViewById<TextInputLayout>(R.id.cityTextLayout).editText?.isEnabled =
                false

            // When the center has a city, it is written back, locked and set INVISIBLE, which
            // keeps its layout space while hiding it. Without a city, the field is editable and
            // visible.
            center?.city?.let { city ->
                findViewById<TextInputLayout>(R.id.cityTextLayout).editText?.isEnabled =
                    false
                findViewById<TextInputLayout>(R.id.cityTextLayout).editText?.setText(city)
                findViewById<TextInputLayout>(R.id.cityTextLayout).visibility =
                    INVISIBLE
            } ?: run {
                findViewById<TextInputLayout>(R.id.cityTextLayout).editText?.isEnabled =
                    true
                findViewById<TextInputLayout>(R.id.cityTextLayout).visibility =
                    VISIBLE
            }
        }
        // Runs in both modes, so a street range hint shown earlier is replaced until
        // populateStreetNumber runs again, for example on a new street selection.
        findViewById<TextInputLayout>(R.id.numStreetLayout).hint = context.getString(R.string.numero)
    }


    // Stops at the first failing field, puts compo_obligatorio (or the range message) on that
    // field only and returns false. It does not clear errors from earlier calls; resetErrors does
    // that. Free entry requires, in order: number, street, others, postal code. Picker mode
    // requires a selected postal code or a selected street plus a number within its range. The
    // billing fields are checked afterwards.
    fun verifyForm(): Boolean {
        if (addressNotFoundSelected) {
            if (findViewById<TextInputLayout>(R.id.numStreetLayout).editText?.text.isNullOrBlank()) {
                findViewById<TextInputLayout>(R.id.numStreetLayout).error = context.getString(R.string.compo_obligatorio)
                return false
            }
            if (findViewById<TextInputLayout>(R.id.streetTextLayout).editText?.text.isNullOrBlank()) {
                findViewById<TextInputLayout>(R.id.streetTextLayout).error = context.getString(R.string.compo_obligatorio)
                return false
            }
            if (findViewById<TextInputLayout>(R.id.othersTextLayout).editText?.text.isNullOrBlank()) {
                findViewById<TextInputLayout>(R.id.othersTextLayout).error = context.getString(R.string.compo_obligatorio)
                return false
            }
            if (findViewById<TextInputLayout>(R.id.postalcodeTextView).editText?.text.isNullOrBlank()) {
                findViewById<TextInputLayout>(R.id.postalcodeTextView).error = context.getString(R.string.compo_obligatorio)
                return false
            }

        } else {
            if(center?.deliveryByPostalCode == true){
                val dropdownMenu =
                    findViewById<DropdownMenu>(R.id.postalcodeDropdown)
                // If _selectedItem is not a String, the cast throws. The exception is caught and
                // logged, and the case is treated as no selection, which fails validation.
                val selectedPostalCode = try {
                    dropdownMenu._selectedItem as String?
                } catch (exception: Exception) {
                    Log.e("Dropdown", "Item attempted to cast mismatch, expected: ${String::class.qualifiedName} actual: ${dropdownMenu._selectedItem?.javaClass}")
                    null
                }
                if (selectedPostalCode == null) {
                    findViewById<DropdownMenu>(R.id.postalcodeDropdown).error = context.getString(R.string.compo_obligatorio)
                    return false
                }
            } else {
                val street = findViewById<DropdownMenu>(R.id.streetSpinner)
                val selectedStreet = try {
                    street._selectedItem as Street?
                } catch (exception: Exception) {
                    Log.e("Dropdown", "Item attempted to cast mismatch, expected: ${Street::class.qualifiedName} actual: ${street._selectedItem?.javaClass}")
                    null
                }
                if (selectedStreet == null) {
                    findViewById<TextInputLayout>(R.id.streetTextLayout).error = context.getString(R.string.compo_obligatorio)
                    return false
                }
                try {
                    // The number is parsed from the whole field text. Empty or non-numeric text
                    // such as "12a" makes toInt throw, and the catch below reports it as
                    // compo_obligatorio rather than as out of range.
                    val streetNumber = findViewById<TextInputLayout>(R.id.numStreetLayout).editText?.text.toString().toInt()
                    // The range is inclusive. With start 1 and end 50, 1 and 50 pass, while 0 and
                    // 51 get the range message with 1 and 50 filled in.
                    if(streetNumber > selectedStreet.end || streetNumber < selectedStreet.start){
                        findViewById<TextInputLayout>(R.id.numStreetLayout).error = context.getString(R.string.el_numero_debe_estar_comprendido_entre,selectedStreet.start, selectedStreet.end)
                        return false
                    }
                } catch (e : Exception){
                    findViewById<TextInputLayout>(R.id.numStreetLayout).error = context.getString(R.string.compo_obligatorio)
                    return false
                }

            }
        }

        // Billing street, number, postal code and city are required only while the checkbox is
        // checked. facturaOthersText is not checked.
        if(findViewById<CheckBox>(R.id.direccionFacturacionCheckbox).isChecked){
            if (findViewById<TextInputLayout>(R.id.facturaStreetText).editText?.text.isNullOrBlank()) {
                findViewById<TextInputLayout>(R.id.facturaStreetText).error = context.getString(R.string.compo_obligatorio)
                return false
            }
            if (findViewById<TextInputLayout>(R.id.facturaNumeroText).editText?.text.isNullOrBlank()) {
                findViewById<TextInputLayout>(R.id.facturaNumeroText).error = context.getString(R.string.compo_obligatorio)
                return false
            }
            if (findViewById<TextInputLayout>(R.id.facturaPostalCode).editText?.text.isNullOrBlank()) {
                findViewById<TextInputLayout>(R.id.facturaPostalCode).error = context.getString(R.string.compo_obligatorio)
                return false
            }
            if (findViewById<TextInputLayout>(R.id.facturaCityText).editText?.text.isNullOrBlank()) {
                findViewById<TextInputLayout>(R.id.facturaCityText).error = context.getString(R.string.compo_obligatorio)
                return false
            }
        }
        return true
    }

    // Clears the error text on the listed delivery and billing fields without touching their
    // contents.
    fun resetErrors() {
        findViewById<TextInputLayout>(R.id.cityTextLayout).error = null
        findViewById<DropdownMenu>(R.id.postalcodeDropdown).error = null
        findViewById<TextInputLayout>(R.id.numStreetLayout).error = null
        findViewById<TextInputLayout>(R.id.streetTextLayout).error = null
        findViewById<TextInputLayout>(R.id.facturaStreetText).error = null
        findViewById<TextInputLayout>(R.id.facturaNumeroText).error = null
        findViewById<TextInputLayout>(R.id.facturaOthersText).error = null
        findViewById<TextInputLayout>(R.id.facturaCityText).error = null
        findViewById<TextInputLayout>(R.id.facturaPostalCode).error = null
    }

    // Clears only text. Adapters, selections, enabled state and visibility stay as they are.
    private fun resetAllAddressFields() {
        findViewById<TextInputLayout>(R.id.streetTextLayout).editText?.text?.clear()
        findViewById<TextInputLayout>(R.id.numStreetLayout).editText?.text?.clear()
        findViewById<DropdownMenu>(R.id.postalcodeDropdown).editText?.text?.clear()
        findViewById<TextInputLayout>(R.id.cityTextLayout).editText?.text?.clear()
        findViewById<TextInputLayout>(R.id.othersTextLayout).editText?.text?.clear()

        findViewById<TextInputLayout>(R.id.facturaStreetText).editText?.text?.clear()
        findViewById<TextInputLayout>(R.id.facturaNumeroText).editText?.text?.clear()
        findViewById<TextInputLayout>(R.id.facturaPostalCode).editText?.text?.clear()
        findViewById<TextInputLayout>(R.id.facturaCityText).editText?.text?.clear()
        findViewById<TextInputLayout>(R.id.facturaOthersText).editText?.text?.clear()

    }

    // Restores a saved order's delivery and billing values. setCenter runs first so the center
    // adapters exist. Then the delivery texts are written, changeAddress applies the mode from
    // deliveryAllowed, and in picker mode the saved postal code or street is selected in its list.
    // Last, the billing checkbox is set from a comparison of the billing and delivery values.
    fun setAddress( center : Center?,
                    delivery_address : String?,
                    delivery_numStreet : String?,
                    delivery_postalCode : String?,
                    delivery_city : String?,
                    delivery_observations : String?,
                    deliveryAllowed : Boolean,

                    address : String?,
                    numStreet : String?,
                    postalCode : String?,
                    city : String?,
                    observations : String?
    ){
        setCenter(center)
        findViewById<DropdownMenu>(R.id.streetSpinner).editText?.setText		(delivery_address)
        findViewById<TextInputLayout>(R.id.streetTextLayout).editText?.setText		(delivery_address)
        findViewById<TextInputLayout>(R.id.numStreetLayout).editText?.setText	(delivery_numStreet)
        // The postal code adapter temporarily holds only the saved code. In postal-code mode it is
        // replaced just below by the center's full list.
        findViewById<DropdownMenu>(R.id.postalcodeDropdown).setAdapter(
            ArrayAdapter(
                context,
                android.R.layout.simple_list_item_1,
                listOf(delivery_postalCode)
            )
        )
        findViewById<TextInputLayout>(R.id.cityTextLayout).editText?.setText		(delivery_city)
        findViewById<TextInputLayout>(R.id.othersTextLayout).editText?.setText	(delivery_observations)
        findViewById<TextInputLayout>(R.id.postalcodeTextView).editText?.setText(delivery_postalCode)

        addressNotFoundSelected = !deliveryAllowed
        changeAddress(addressNotFoundSelected)
        // A null center yields null, which falls to the empty else branch.
        when(center?.deliveryByPostalCode){
            true -> {
                findViewById<DropdownMenu>(R.id.postalcodeDropdown).setAdapter(
                    ArrayAdapter(
                        context,
                        android.R.layout.simple_list_item_1,
                        center.postalCodeResponseList
                    )
                )
            }
            else ->{

            }
        }
        if(deliveryAllowed){
            var positionDropdown : Int? = null
            if(center != null && center.deliveryByPostalCode){
                // indexOfFirst returns -1 when nothing matches. For example, with list ["A","B"]
                // and saved "B", position 1 is selected, while saved "C" gives -1 and selects
                // nothing.
                positionDropdown = center?.postalCodeResponseList?.indexOfFirst { it == delivery_postalCode }
                if(positionDropdown != -1){
                    findViewById<DropdownMenu>(R.id.postalcodeDropdown).editText?.setText		(delivery_postalCode)
                    findViewById<DropdownMenu>(R.id.postalcodeDropdown).setSelectedPosition(
                        positionDropdown!!
                    )
                }
            }
            else{
                // Streets are matched on their street property against the saved address text. A
                // null center yields null and skips the selection.
                positionDropdown = center?.streets?.indexOfFirst { it.street == delivery_address }
                if(positionDropdown != null && positionDropdown != -1){
                    findViewById<DropdownMenu>(R.id.streetSpinner).editText?.setText	(delivery_address)
                    findViewById<DropdownMenu>(R.id.streetSpinner).setSelectedPosition(
                        positionDropdown!!
                    )
                    // Sets the range hint for the matched street. This has to come after
                    // changeAddress, which just reset the hint to numero.
                    populateStreetNumber(center!!.streets[positionDropdown])

                }
            }
        }

        findViewById<CheckBox>(R.id.direccionFacturacionCheckbox).let {
            // Compares only address, number and postal code; city and observations are not
            // compared. Nullable == treats two nulls as equal, so all-null billing values count as
            // the same as all-null delivery values and leave billing unchecked.
            if(	address == delivery_address &&
                numStreet == delivery_numStreet &&
                postalCode == delivery_postalCode
            ){
                // Unchecked billing makes getAddress and the other combined getters return the
                // delivery values.
                it.isChecked = false
                findViewById<LinearLayout>(R.id.facturacionLayout).visibility = GONE
            }else{
                it.isChecked = true
                findViewById<LinearLayout>(R.id.facturacionLayout).visibility = VISIBLE

                findViewById<TextInputLayout>(R.id.facturaStreetText).editText?.setText		(address		)
                findViewById<TextInputLayout>(R.id.facturaNumeroText).editText?.setText		(numStreet		)
                findViewById<TextInputLayout>(R.id.facturaPostalCode).editText?.setText		(postalCode		)
                findViewById<TextInputLayout>(R.id.facturaOthersText).editText?.setText		(observations	)
                findViewById<TextInputLayout>(R.id.facturaCityText).editText?.setText			(city			)
            }
        }
    }

    // Restores only delivery values, in the same order as the longer overload. It then hides the
    // change button, the billing checkbox, textView9 and the billing layout, and unchecks the box.
    // As a result, the combined getters return delivery values and the user cannot leave the
    // restored mode.
    fun setAddress( center : Center?,
                    delivery_address : String?,
                    delivery_numStreet : String?,
                    delivery_postalCode : String?,
                    delivery_city : String?,
                    delivery_observations : String?,
                    deliveryAllowed : Boolean
    ){
        setCenter(center)
        findViewById<DropdownMenu>(R.id.streetSpinner).editText?.setText		(delivery_address)
        findViewById<TextInputLayout>(R.id.streetTextLayout).editText?.setText		(delivery_address)
        findViewById<TextInputLayout>(R.id.numStreetLayout).editText?.setText	(delivery_numStreet)
        findViewById<DropdownMenu>(R.id.postalcodeDropdown).setAdapter(
            ArrayAdapter(
                context,
                android.R.layout.simple_list_item_1,
                listOf(delivery_postalCode)
            ))
        findViewById<TextInputLayout>(R.id.cityTextLayout).editText?.setText		(delivery_city)
        findViewById<TextInputLayout>(R.id.othersTextLayout).editText?.setText	(delivery_observations)
        findViewById<TextInputLayout>(R.id.postalcodeTextView).editText?.setText(delivery_postalCode)

        addressNotFoundSelected = !deliveryAllowed
        changeAddress(addressNotFoundSelected)
        when(center?.deliveryByPostalCode){
            true -> {
                findViewById<DropdownMenu>(R.id.postalcodeDropdown).setAdapter(
                    ArrayAdapter(
                        context,
                        android.R.layout.simple_list_item_1,
                        center.postalCodeResponseList
                    )
                )
            }
            else ->{

            }
        }
        if(deliveryAllowed){
            var positionDropdown : Int? = null
            if(center != null && center.deliveryByPostalCode){
                positionDropdown = center?.postalCodeResponseList?.indexOfFirst { it == delivery_postalCode }
                if(positionDropdown != -1){
                    findViewById<DropdownMenu>(R.id.postalcodeDropdown).editText?.setText		(delivery_postalCode)
                    findViewById<DropdownMenu>(R.id.postalcodeDropdown).setSelectedPosition(
                        positionDropdown!!
                    )
                }
            }
            else{
                positionDropdown = center?.streets?.indexOfFirst { it.street == delivery_address }
                if(positionDropdown != null && positionDropdown != -1){
                    findViewById<DropdownMenu>(R.id.streetSpinner).editText?.setText	(delivery_address)
                    findViewById<DropdownMenu>(R.id.streetSpinner).setSelectedPosition(
                        positionDropdown!!
                    )
                    populateStreetNumber(center!!.streets[positionDropdown])
                }
            }
        }

        findViewById<MaterialButton>(R.id.changeAddressButton).visibility = GONE
        findViewById<CheckBox>(R.id.direccionFacturacionCheckbox).isChecked = false
        findViewById<CheckBox>(R.id.direccionFacturacionCheckbox).visibility = GONE
        findViewById<TextView>(R.id.textView9).visibility = GONE
        findViewById<LinearLayout>(R.id.facturacionLayout).visibility = GONE
    }

    // Free entry and postal-code mode return the typed street. Street mode returns the selected
    // Street's toString(). With no selection, or a failed cast, the result is the text "null",
    // because Kotlin's toString on a null reference gives "null".
    fun getDeliveryAddress() : String {
        if(addressNotFoundSelected || center?.deliveryByPostalCode == true){
            return findViewById<TextInputLayout>(R.id.streetTextLayout).editText?.text.toString()
        } else {
            val dropdownMenu = findViewById<DropdownMenu>(R.id.streetSpinner)
            val selectedStreet = try {
                dropdownMenu._selectedItem as Street?
            } catch (exception: Exception) {
                Log.e("Dropdown", "Item attempted to cast mismatch, expected: ${Street::class.qualifiedName} actual: ${dropdownMenu._selectedItem?.javaClass}")
                null
            }
            return selectedStreet.toString()
        }
    }

    // Locks every delivery input and hides the city with INVISIBLE, keeping its space. The change
    // button and billing fields are left as they are.
    fun disableDeliveryAddress(){
        findViewById<DropdownMenu>(R.id.streetSpinner).setEnabled(false)
        findViewById<TextInputLayout>(R.id.streetTextLayout).isEnabled = false
        findViewById<TextInputLayout>(R.id.numStreetLayout).isEnabled = false
        findViewById<DropdownMenu>(R.id.postalcodeDropdown).setEnabled(false)
        findViewById<TextInputLayout>(R.id.cityTextLayout).isEnabled = false
        findViewById<TextInputLayout>(R.id.cityTextLayout).visibility = INVISIBLE
        findViewById<TextInputLayout>(R.id.othersTextLayout).isEnabled = false
        findViewById<TextInputLayout>(R.id.postalcodeTextView).isEnabled = false
    }
    // Mirror of disableDeliveryAddress: unlocks the same delivery inputs and makes the city
    // visible again. The city's enabled state from center handling is not restored.
    fun enableDeliveryAddress(){
        findViewById<DropdownMenu>(R.id.streetSpinner).setEnabled(true)
        findViewById<TextInputLayout>(R.id.streetTextLayout).isEnabled = true
        findViewById<TextInputLayout>(R.id.numStreetLayout).isEnabled = true
        findViewById<DropdownMenu>(R.id.postalcodeDropdown).setEnabled(true)
        findViewById<TextInputLayout>(R.id.cityTextLayout).isEnabled = true
        findViewById<TextInputLayout>(R.id.cityTextLayout).visibility = VISIBLE
        findViewById<TextInputLayout>(R.id.othersTextLayout).isEnabled = true
        findViewById<TextInputLayout>(R.id.postalcodeTextView).isEnabled = true

    }

    // Returns raw text without parsing. A missing editText gives "null" through the nullable
    // toString.
    fun getDeliveryNumStreet() : String {
        return findViewById<TextInputLayout>(R.id.numStreetLayout).editText?.text.toString()
    }

    // Reads the typed postal code in free entry and in any mode that is not postal-code picker
    // mode, including a null center. Only postal-code picker mode returns the selected list item,
    // or "null" when none is selected.
    fun getDeliveryPostalCode() : String {
        if(addressNotFoundSelected || center?.deliveryByPostalCode != true){
            return findViewById<TextInputLayout>(R.id.postalcodeTextView).editText?.text.toString()
        } else {
            val dropdownMenu = findViewById<DropdownMenu>(R.id.postalcodeDropdown)
            val selectedPostalCode = try {
                dropdownMenu._selectedItem as String?
            } catch (exception: Exception) {
                Log.e("Dropdown", "Item attempted to cast mismatch, expected: ${String::class.qualifiedName} actual: ${dropdownMenu._selectedItem?.javaClass}")
                null
            }
            return selectedPostalCode.toString()
        }
    }

    fun getDeliveryCity() : String {
        return findViewById<TextInputLayout>(R.id.cityTextLayout).editText?.text.toString()
    }

    fun getDeliveryOthers() : String {
        return findViewById<TextInputLayout>(R.id.othersTextLayout).editText?.text.toString()
    }

    // Each combined getter from here down checks the billing checkbox at call time. When it is
    // checked, the getter returns the matching factura field's text; otherwise it falls through to
    // the delivery getter.
    fun getAddress() : 	String {
        if(findViewById<CheckBox>(R.id.direccionFacturacionCheckbox).isChecked){
            return	findViewById<TextInputLayout>(R.id.facturaStreetText)
                .editText?.text.toString()
        }
        else{
            return getDeliveryAddress()
        }
    }
    fun getNumStreet() : 	String {
        if(findViewById<CheckBox>(R.id.direccionFacturacionCheckbox).isChecked){
            return	findViewById<TextInputLayout>(R.id.facturaNumeroText)
                .editText?.text.toString()
        }
        else{
            return getDeliveryNumStreet()
        }
    }
    fun getPostalCode() : 	String {
        if(findViewById<CheckBox>(R.id.direccionFacturacionCheckbox).isChecked){
            return	findViewById<TextInputLayout>(R.id.facturaPostalCode)
                .editText?.text.toString()
        }
        else{
            return getDeliveryPostalCode()
        }
    }
    fun getCity() : 	String {
        if(findViewById<CheckBox>(R.id.direccionFacturacionCheckbox).isChecked){
            return	findViewById<TextInputLayout>(R.id.facturaCityText)
                .editText?.text.toString()

        }
        else{
            return getDeliveryCity()
        }
    }
    // facturaOthersText is not required by verifyForm, so with billing checked this can return an
    // empty string.
    fun getOthers() : 	String {
        if(findViewById<CheckBox>(R.id.direccionFacturacionCheckbox).isChecked){
            return	findViewById<TextInputLayout>(R.id.facturaOthersText)
                .editText?.text.toString()
        }
        else{
            return getDeliveryOthers()
        }
    }

    // Inverse of addressNotFoundSelected: false in free-entry mode, whether that mode came from
    // the button or from setAddress with deliveryAllowed false.
    @JvmName("getIsDeliveryAllowed")
    fun getIsDeliveryAllowed() : Boolean {
        return !addressNotFoundSelected
    }

    // Returns the stored center's literalCenter rather than the Center itself, and null when no
    // center is set.
    fun getCenter() : String? {
        return center?.literalCenter
    }
}
