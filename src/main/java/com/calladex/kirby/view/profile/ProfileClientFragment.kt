/*
 * A client profile screen that loads the user's data through ProfileClientViewModel, fills the
 * personal fields and an AddressFormView from it, and sends the edited values back when the user
 * saves. onViewCreated sets up the birth date picker, the save button and an observer on the view
 * model's state, then calls getProfileCenter to start loading. Each UIClientProfile state switches
 * the loading indicator and then fills the form, shows an error toast, goes back or finishes the
 * activity. birthDate is shared by the loaded state, the date picker listener and verifyForm, and
 * saving is refused while it is unset.
 */
package com.calladex.kirby.view.profile

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.calladex.kirby.R
import com.calladex.kirby.view.util.AddressFormView
import com.calladex.shopperassistant.domain.model.Center
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.torvevel.common.view.util.formatToSimpleDate
import com.torvevel.common.view.util.hideKeyboard
import com.torvevel.common.view.util.setTitle
import com.torvevel.common.view.util.showLoading
import com.torvevel.common.view.util.showToolbar
import com.torvevel.common.view.util.showUp
import com.torvevel.common.view.util.toSimpleFormatDate
import com.torvevel.common.view.util.TwoItemStringAdapter
import java.util.Calendar
import java.util.Date
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ProfileClientFragment: Fragment() {

    private lateinit var viewModel: ProfileClientViewModel
    /**
     * Set either from the loaded birthday string or from the date picker; verifyForm checks
     * isInitialized, so saving is blocked until one of those has run.
     */
    lateinit var birthDate: Date
    private lateinit var datePickerDialog: DatePickerDialog
    private var addressNotFoundSelected = false
    /**
     * Holds the center matched from the loaded state; stays null when no center in the list
     * matches.
     */
    private var userCenter: Center? = null

    companion object {
        fun newInstance(): ProfileClientFragment {
            return ProfileClientFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View{
        // The view model comes from Koin here, before inflation, so it already exists when
        // onViewCreated registers the observer and triggers loading.
        viewModel = getViewModel()

        requireActivity().onBackPressedDispatcher

        return inflater.inflate(R.layout.profile_client_fragment, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showUp()

        //DatePickerDialog setup
        val c = Calendar.getInstance()
        // The picker opens on today's month and day, eighteen years back: if the current year is
        // Y, it opens in year Y - 18.
        datePickerDialog = DatePickerDialog(
            requireContext(),
            getDateSetListener(),
            c.get(Calendar.YEAR) - 18,
            c.get(Calendar.MONTH),
            c.get(Calendar.DAY_OF_MONTH)
        )
        requireView().findViewById<TextInputLayout>(R.id.birthdateTextLayout).editText?.setOnClickListener {
            showPickerHideKeyboard()
        }
        // TYPE_NULL keeps the soft keyboard from typing into the field, so the text only changes
        // through the picker listener or the loaded state.
        requireView().findViewById<TextInputLayout>(R.id.birthdateTextLayout).editText?.inputType = InputType.TYPE_NULL
        requireView().findViewById<TextInputLayout>(R.id.birthdateTextLayout).editText?.setTextIsSelectable(false)
        // When the field gains focus, for example through keyboard navigation, performClick sends
        // it to the click listener above, which opens the picker. Losing focus, or focus events
        // from any other view, are ignored.
        requireView().findViewById<TextInputLayout>(R.id.birthdateTextLayout).editText?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (v != requireView().findViewById<TextInputLayout>(R.id.birthdateTextLayout).editText || !hasFocus) return@OnFocusChangeListener
            requireView().findViewById<TextInputLayout>(R.id.birthdateTextLayout).editText?.performClick()
        }

        // Nothing is sent unless verifyForm passes. All values are read from the views at click
        // time. DNI is not among them, which matches the field being disabled.
        requireView().findViewById<MaterialButton>(R.id.saveButton).setOnClickListener { view ->
            if (verifyForm()) viewModel.onChangeUserData(
                name = requireView().findViewById<TextInputLayout>(R.id.nombreTextLayout).editText?.text.toString(),
                surname = requireView().findViewById<TextInputLayout>(R.id.apellidoTextLayout).editText?.text.toString(),
                phone = requireView().findViewById<TextInputLayout>(R.id.phoneTextLayout).editText?.text.toString(),
                date = birthDate,
                email = requireView().findViewById<TextInputLayout>(R.id.emailTextLayout).editText?.text.toString(),
                center = requireView().findViewById<AddressFormView>(R.id.addressFormView).getCenter(),
                delivery_address = requireView().findViewById<AddressFormView>(R.id.addressFormView).getDeliveryAddress(),
                delivery_numStreet = requireView().findViewById<AddressFormView>(R.id.addressFormView).getDeliveryNumStreet(),
                delivery_postaCode = requireView().findViewById<AddressFormView>(R.id.addressFormView).getDeliveryPostalCode(),
                delivery_city = requireView().findViewById<AddressFormView>(R.id.addressFormView).getDeliveryCity(),
                delivery_observations = requireView().findViewById<AddressFormView>(R.id.addressFormView).getDeliveryOthers(),
                deliveryAllowed = requireView().findViewById<AddressFormView>(R.id.addressFormView).getIsDeliveryAllowed(),
                address = requireView().findViewById<AddressFormView>(R.id.addressFormView).getAddress(),
                numStreet = requireView().findViewById<AddressFormView>(R.id.addressFormView).getNumStreet(),
                postaCode = requireView().findViewById<AddressFormView>(R.id.addressFormView).getPostalCode(),
                city = requireView().findViewById<AddressFormView>(R.id.addressFormView).getCity(),
                observations = requireView().findViewById<AddressFormView>(R.id.addressFormView).getOthers()
            )
        }

        with(viewModel) {
            // The observer is tied to viewLifecycleOwner, so it stops receiving states once the
            // view is destroyed.
            state.observe(viewLifecycleOwner, Observer { state ->
                when (state) {
                    is UIClientProfile.Loading -> showLoading(true)
                    is UIClientProfile.CenterChange -> showLoading(false)
                    is UIClientProfile.LoggedOut -> {
                        showLoading(false)
                        // A logged-out state leaves this screen through the activity's back
                        // handling.
                        activity?.onBackPressed()
                    }
                    is UIClientProfile.ProfileClient -> {
                        showLoading(false)
                        // When the center list is empty, the address form is left as it was, and
                        // userCenter keeps its previous value.
                        if (state.centers.isNotEmpty()) {
                            // Picks the first center whose literalCenter equals the user's center.
                            // If none match, the result is null, and that null is passed on to
                            // setAddress.
                            val userCenter = with(state.center) { state.centers.firstOrNull { it.literalCenter == this } }
                            this@ProfileClientFragment.userCenter = userCenter
                            requireView().findViewById<AddressFormView>(R.id.addressFormView).setAddress(
                                center = userCenter,
                                delivery_address = state.delivery_address,
                                delivery_numStreet = state.delivery_numStreet,
                                delivery_postalCode = state.delivery_postalCode,
                                delivery_city = state.delivery_city,
                                delivery_observations = state.delivery_observations,
                                deliveryAllowed = state.deliveryAllowed,
                                address = state.address,
                                numStreet = state.numStreet,
                                postalCode = state.postalCode,
                                city = state.city,
                                observations = state.observations
                            )
                        }
                        requireView().findViewById<TextInputLayout>(R.id.nombreTextLayout).editText?.setText(state.name)
                        requireView().findViewById<TextInputLayout>(R.id.apellidoTextLayout).editText?.setText(state.surname)
                        requireView().findViewById<TextInputLayout>(R.id.dniTextLayout).editText?.setText(state.dni)
                        requireView().findViewById<TextInputLayout>(R.id.phoneTextLayout).editText?.setText(state.phone)
                        requireView().findViewById<TextInputLayout>(R.id.birthdateTextLayout).editText?.setText(state.birthday)
                        try {
                            // If parsing the birthday throws, the exception is swallowed and
                            // birthDate keeps its previous value. If it was never set, verifyForm
                            // will then refuse to save.
                            if (state.birthday != null) birthDate = state.birthday!!.toSimpleFormatDate()
                        } catch (e: Exception) {}
                        requireView().findViewById<TextInputLayout>(R.id.emailTextLayout).editText?.setText(state.email)

                        // The DNI is shown but can't be edited.
                        requireView().findViewById<TextInputLayout>(R.id.dniTextLayout).isEnabled = false
                    }
                    is UIClientProfile.Error -> {
                        showLoading(false)
                        Toast.makeText(context, requireContext().getString(R.string.unkown_error), Toast.LENGTH_LONG).show()
                    }
                    is UIClientProfile.ProfileSaved -> {
                        showLoading(false)
                        // A successful save finishes the whole hosting activity, not just this
                        // fragment.
                        requireActivity().finish()
                    }
                }
            })
        }
        // Loading starts only after the observer is registered, so the resulting states reach the
        // form.
        viewModel.getProfileCenter()
    }

    /**
     * Fields are checked in a fixed order: birth date, name, surname, phone, then the address
     * form. The first failure sets an error on that field alone and returns false, so at most one
     * error appears per attempt.
     */
    private fun verifyForm(): Boolean {
        if (!this::birthDate.isInitialized) {
            requireView().findViewById<TextInputLayout>(R.id.birthdateTextLayout).error = getString(R.string.compo_obligatorio); return false
        }
        if (requireView().findViewById<TextInputLayout>(R.id.nombreTextLayout).editText?.text.isNullOrBlank()) {
            requireView().findViewById<TextInputLayout>(R.id.nombreTextLayout).error = getString(R.string.compo_obligatorio); return false
        }
        if (requireView().findViewById<TextInputLayout>(R.id.apellidoTextLayout).editText?.text.isNullOrBlank()) {
            requireView().findViewById<TextInputLayout>(R.id.apellidoTextLayout).error = getString(R.string.compo_obligatorio); return false
        }
        if (requireView().findViewById<TextInputLayout>(R.id.phoneTextLayout).editText?.text.isNullOrBlank()) {
            requireView().findViewById<TextInputLayout>(R.id.phoneTextLayout).error = getString(R.string.compo_obligatorio); return false
        }
        return requireView().findViewById<AddressFormView>(R.id.addressFormView).verifyForm()
    }

    /**
     * Shows a non-cancelable dialog listing the triples through TwoItemStringAdapter. Tapping an
     * item reports its position and dismisses the dialog. The dismiss callback runs on every
     * dismissal, so a selection triggers both callbacks, selection first.
     */
    fun displayTwoItemDialogList(title: String, list: List<Triple<String, String, String>>, selectListener: (selectedPosition: Int) -> Unit, dismiss: () -> Unit) {
        val typeAlert = AlertDialog.Builder(requireContext()).apply {
            setCancelable(false)
            setTitle(title)
        }
        val listViewLiga = ListView(context)
        listViewLiga.adapter = TwoItemStringAdapter(requireContext(), list)
        typeAlert.setView(listViewLiga)
        // The dialog is created before the item listener is set, because that listener needs the
        // dialog to dismiss it.
        val dialog = typeAlert.create()
        listViewLiga.setOnItemClickListener(AdapterView.OnItemClickListener { _, _, position, _ ->
            selectListener(position)
            dialog.dismiss()
        });
        dialog.setOnDismissListener { dismiss() }
        dialog.show();
    }

    fun showPickerHideKeyboard() {
        // Both the click and the focus listeners can call this for a single tap, so the isShowing
        // check keeps the dialog from being shown twice.
        if (!datePickerDialog.isShowing) datePickerDialog.show()
        activity?.let { it.hideKeyboard() }
    }

    private fun getDateSetListener(): DatePickerDialog.OnDateSetListener {
        // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged; picking March
        // gives 2. Calendar.getInstance starts from the current moment, so birthDate keeps the
        // current time of day and only its year, month and day are replaced.
        return DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            requireView().findViewById<TextInputLayout>(R.id.birthdateTextLayout).editText?.setText(formatToSimpleDate(year, monthOfYear, dayOfMonth), TextView.BufferType.EDITABLE)
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, monthOfYear)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            birthDate = calendar.time
            //Keyboard focus fixes
            requireView().findViewById<TextInputLayout>(R.id.birthdateTextLayout).requestFocus()
        }
    }

    /**
     * Reapplies the up arrow, toolbar and title on every resume, so they come back after returning
     * from another screen.
     */
    override fun onResume() {
        super.onResume()
        showUp()
        showToolbar()
        setTitle(getString(R.string.perfil))
    }

}
