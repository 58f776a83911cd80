/*
 * Shows a login screen that checks the entered credentials, lets the user pick a center by postal
 * code, and passes the result to the view model's login call. onCreate prepares the biometric
 * manager. onViewCreated then wires the controls, shows or hides the biometric option, observes
 * the view model's state and finally asks for the centers list. When centers arrive they are
 * indexed by postal code in centersMap. A postal code, picked from the dropdown or typed in, goes
 * to loadCenterSpinner, which fills the center dropdown. Picking a center sets selectedCenter, and
 * the login button sends that center's code. Google and Facebook results only prefill the user
 * field with the email.
 */
package com.calladex.kirby.view.login_client

import android.content.Context.INPUT_METHOD_SERVICE
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.findNavController
import com.calladex.kirby.R
import com.calladex.kirby.core.GgFbFragment
import com.calladex.kirby.view.util.DropdownMenu
import com.calladex.shopperassistant.domain.model.Center
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import com.torvevel.common.view.util.CodeErrorAlertDialog
import com.torvevel.common.view.util.ErrorTypeToStringifier
import com.torvevel.common.view.util.TwoItemStringAdapter
import com.torvevel.common.view.util.hideKeyboard
import com.torvevel.common.view.util.hideToolbar
import com.torvevel.common.view.util.setVisible
import com.torvevel.common.view.util.showLoading
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.HashMap

/**
 * Relies on GgFbFragment for signInGoogle and for the facebookResult and googleResult callbacks
 * overridden at the end.
 */
class LoginOrRegisterFragment() : GgFbFragment() {
    companion object {
        /**
         * Creates the fragment with no arguments bundle, so it behaves exactly like calling the
         * constructor directly.
         */
        fun newInstance(): LoginOrRegisterFragment {
            val loginOrRegisterFragmentFragment =
                LoginOrRegisterFragment()

            return loginOrRegisterFragmentFragment
        }
    }

    private val TAG = LoginOrRegisterFragment::class.java.canonicalName


    private lateinit var auth: FirebaseAuth
    private val viewModel: LoginViewModel by viewModel()
    private val errorMapper: ErrorTypeToStringifier by inject()
    /**
     * Assigned in onCreate and read in onViewCreated; the fragment lifecycle runs onCreate first,
     * so the lateinit is set by then.
     */
    private lateinit var biometricManager: BiometricManager
    /**
     * Maps a postal code to every center that either has that code as its own or delivers to it,
     * so one center can sit under several keys. Each list keeps the order of the loaded centers,
     * and the center dropdown's positions depend on that order.
     */
    private var centersMap: HashMap<String, MutableList<Center>> = HashMap()
    /**
     * Null until the user picks a center, and reset whenever a new postal code is loaded; login
     * sends its literalCenter, or null when nothing is picked.
     */
    private var selectedCenter: Center? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        auth = FirebaseAuth.getInstance()
        super.onCreate(savedInstanceState)
        biometricManager = BiometricManager.from(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.login_or_register_fragment, container, false)
    }

    // This event is triggered soon after onCreateView().
    // Any view setup should occur here.  E.g., view lookups and attaching view listeners.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        bindUi()

        // The wrapper holding the biometric checkbox is visible only when the device reports
        // BIOMETRIC_SUCCESS; otherwise the user cannot tick it from the UI.
        if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
            requireView().findViewById<ConstraintLayout>(R.id.face_id_check_wrapper).setVisible(true)

        } else {
            requireView().findViewById<ConstraintLayout>(R.id.face_id_check_wrapper).setVisible(false)

        }

        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and resume with
        // a new observer if the view is recreated.
        viewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                is UILogin.Loading -> showLoading(true)
                is UILogin.Login -> {
                    showLoading(false)
                   // A successful login leaves this screen by performing a back press on the
                   // activity.
                   requireActivity().onBackPressed()

                }
                is UILogin.CentersLoaded -> {
                    showLoading(false)
                    // Group centers by their own postal code and by every postal code they deliver to
                    it.centers.forEach {
                        if (!it.postalCode.isNullOrEmpty()) {
                            var key: String = it.postalCode!!
                            var list = mutableListOf<Center>()
                            // An existing list is fetched and mutated in place, so the put that
                            // follows only matters for a new key.
                            if (centersMap.containsKey(key)) {
                                list = centersMap[key]!!
                            }
                            list.add(it)
                            centersMap[key] = list
                        }
                        // Delivery codes are indexed only when the center delivers by postal code.
                        // A center with no own postal code can still be found through them, since
                        // its null code never equals a delivery code.
                        if(it.deliveryByPostalCode){
                            for (cpaux in it.postalCodeResponseList) {
                                if(cpaux!=it.postalCode){
                                    var list = mutableListOf<Center>()
                                    if (centersMap.containsKey(cpaux)) {
                                        list = centersMap[cpaux]!!
                                    }
                                    list.add(it)
                                    centersMap[cpaux] = list
                                }
                            }

                        }

                    }
                    // Keys are sorted as strings, so "08001" comes before "28001", and a shorter
                    // code such as "9" would sort after "10".
                    var adapter = ArrayAdapter<String>(requireContext(),android.R.layout.simple_list_item_1,centersMap.keys.toList().sorted())
                    (requireView().findViewById<DropdownMenu>(R.id.changeCenterPostalCodeTextLayout).editText as? AutoCompleteTextView)
                        ?.setAdapter(adapter)

                    (requireView().findViewById<DropdownMenu>(R.id.changeCenterPostalCodeTextLayout).editText as? AutoCompleteTextView)
                        ?.setOnItemClickListener { parent, view, position, id ->
                            loadCenterSpinner(parent.getItemAtPosition(position).toString())
                        }
                    // When the typed postal code field loses focus, the dropdown text is cleared
                    // without filtering and the typed code is loaded. The clearing matters because
                    // the center click handler prefers the dropdown text over the typed text.
                    requireView().findViewById<TextInputLayout>(R.id.changeCenterPostalCodeTextLayout2).editText?.setOnFocusChangeListener { v, hasFocus ->
                        if(!hasFocus){
                            (requireView().findViewById<DropdownMenu>(R.id.changeCenterPostalCodeTextLayout).editText as? AutoCompleteTextView)?.setText("", false)
                            loadCenterSpinner((
                                    v as? TextInputEditText)?.text.toString())
                        }
                    }
                    // Same flow for the keyboard Done action, which also hides the keyboard.
                    // Returning true consumes every editor action, Done or not.
                    requireView().findViewById<TextInputLayout>(R.id.changeCenterPostalCodeTextLayout2).editText?.setOnEditorActionListener { v, actionId, event ->
                        if(actionId== EditorInfo.IME_ACTION_DONE){
                            (requireView().findViewById<DropdownMenu>(R.id.changeCenterPostalCodeTextLayout).editText as? AutoCompleteTextView)?.setText("", false)
                            loadCenterSpinner((
                                    v as? TextInputEditText)?.text.toString())
                            val imm = context?.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                            // view here is the onViewCreated parameter, not the lambda's v, so the
                            // window token is the fragment's root view's.
                            imm.hideSoftInputFromWindow(view.windowToken, 0)
                        }
                        true
                    }

                    (requireView().findViewById<DropdownMenu>(R.id.changeCenterTextLayout).editText as? AutoCompleteTextView)
                        ?.setOnItemClickListener { parent, view, position, id ->
                            var cp :String = requireView().findViewById<DropdownMenu>(R.id.changeCenterPostalCodeTextLayout).editText?.text.toString()
                            // The dropdown postal code wins when set; the typed field is used only
                            // when the dropdown is empty, which is why the typed-code paths clear
                            // the dropdown first.
                            if(cp.isEmpty()){
                                cp = requireView().findViewById<TextInputLayout>(R.id.changeCenterPostalCodeTextLayout2).editText?.text.toString()

                            }
                            // The position indexes the list for that postal code, which is in the
                            // same order as the adapter built in loadCenterSpinner. An unknown postal
                            // code leaves no center selected.
                            val list = centersMap[cp]
                            selectedCenter = list?.get(position)
                        }


                }
                is UILogin.Error -> {
                    showLoading(false)
                    displayError(it)
                }
            }
        }

        // The fragment instance, and with it this map, outlives its view. Resetting before each
        // load stops a recreated view from appending the same centers again under their keys.
        centersMap = HashMap()
        // The result comes back through the observer above as CentersLoaded or Error.
        viewModel.onLoadCenters()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including when the user comes back from the forgot-password or
        // register screens.
        hideToolbar()
    }

    /**
     * Clears the current selection and the center dropdown, then either fills the dropdown with
     * the centers for cp or shows a notice. For cp "28002" from the earlier example, the single
     * row is A's name, A's address and A's city plus "28001". The third item shows the center's
     * own postal code, not the searched one.
     */
    private fun loadCenterSpinner(cp:String){
        selectedCenter = null
        requireView().findViewById<DropdownMenu>(R.id.changeCenterTextLayout).editText?.text?.clear()
        (requireView().findViewById<DropdownMenu>(R.id.changeCenterTextLayout).editText as? AutoCompleteTextView)?.setAdapter(null)

        // Exact string match: an empty string, or a typed code with extra spaces, is not a key and
        // leads to the notice.
        if (centersMap.keys.toList().contains(cp)) {
            var adapter = TwoItemStringAdapter(
                requireContext(), centersMap
                    .get(cp)!!.map {
                        Triple(
                            it.name ?: "",
                            it.address ?: "",
                            (it.city ?: "") + " " + (if (!it.postalCode.isNullOrEmpty()) {
                                it.postalCode
                            } else {
                                ""
                            })

                        )
                    })
            (requireView().findViewById<DropdownMenu>(R.id.changeCenterTextLayout).editText as? AutoCompleteTextView)
                ?.setAdapter(adapter)
        }else{
            // The dialog cannot be dismissed by touching outside it, and OK only closes it. The
            // center dropdown stays empty and selectedCenter stays null.
            AlertDialog.Builder(requireContext())
                .setCancelable(false)
                .setTitle(R.string.centro_cp_title)
                .setMessage(R.string.centro_cp_msg)
                .setPositiveButton(android.R.string.ok) { _, _ ->

                }
                .setOnDismissListener {
                }
                .show()

        }
    }


    /**
     * Shows a non-cancelable list dialog. Tapping a row calls selectListener with the row index
     * and then dismisses. Because dismiss runs on every dismissal, a pick fires selectListener
     * first and then dismiss.
     */
    fun displayTwoItemDialogList(
        title: String,
        list: List<Triple<String, String, String>>,
        selectListener: (Int) -> Unit,
        dismiss: () -> Unit
    ) {
        val builder = AlertDialog.Builder(requireContext()).setCancelable(false)

        builder.setTitle(title)
        val listView = ListView(context)
        listView.adapter = TwoItemStringAdapter(requireContext(), list)

        builder.setView(listView)
        // The dialog is created before the click listener is set so that the listener can dismiss
        // it.
        val dialog = builder.create()
        listView.setOnItemClickListener { _, _, i, _ ->
            selectListener(i)
            dialog.dismiss()
        }
        dialog.setOnDismissListener {
            dismiss()
        }
        dialog.show()

    }

    /**
     * getDialog may return null, and in that case nothing is shown.
     */
    private fun displayError(error: UILogin.Error) {
        CodeErrorAlertDialog.getDialog(
            requireContext(),
            error.error,
            error.exception
        )?.show()
    }

    private fun bindUi() {
        // Closes the whole hosting activity, not just this fragment.
        requireView().findViewById<ImageButton>(R.id.closeButton).setOnClickListener {
            requireActivity().finish()
        }

        requireView().findViewById<DropdownMenu>(R.id.changeCenterTextLayout).editText?.performClick()

        requireView().findViewById<TextView>(R.id.forgotPasswordText).setOnClickListener {
            view?.findNavController()?.navigate(R.id.action_loginOrRegisterFragment_to_forgotFragment)
        }
        // The two checkboxes are linked so that ticking the biometric box also ticks keep-session,
        // and unticking keep-session also unticks biometric. Through user clicks, biometric
        // therefore implies keep-session. Click listeners are not fired by the programmatic
        // isChecked changes, so the two do not loop.
        requireView().findViewById<CheckBox>(R.id.face_id_check).setOnClickListener{
            if(requireView().findViewById<CheckBox>(R.id.face_id_check).isChecked){
                requireView().findViewById<CheckBox>(R.id.mantener_sesion_iniciada_check).isChecked=true
            }
        }
        requireView().findViewById<CheckBox>(R.id.mantener_sesion_iniciada_check).setOnClickListener{
            if(requireView().findViewById<CheckBox>(R.id.mantener_sesion_iniciada_check).isChecked==false){
                requireView().findViewById<CheckBox>(R.id.face_id_check).isChecked=false
            }
        }

        // Old errors are cleared first. The user field is checked before the password, and the
        // check stops at the first empty one, so only one error shows at a time.
        requireView().findViewById<MaterialButton>(R.id.loginButton).setOnClickListener {
            requireView().findViewById<TextInputLayout>(R.id.userTextLayout).error = null
            requireView().findViewById<TextInputLayout>(R.id.passwordTextLayout).error = null
            if (requireView().findViewById<TextInputLayout>(R.id.userTextLayout).editText?.text.isNullOrEmpty()) {
                requireView().findViewById<TextInputLayout>(R.id.userTextLayout).error =
                    getString(R.string.compo_obligatorio)
                return@setOnClickListener

            }
            if (requireView().findViewById<TextInputLayout>(R.id.passwordTextLayout).editText?.text.isNullOrEmpty()) {
                requireView().findViewById<TextInputLayout>(R.id.passwordTextLayout).error =
                    getString(R.string.compo_obligatorio)
                return@setOnClickListener
            }

            activity?.hideKeyboard()
            requireView().findViewById<TextInputLayout>(R.id.passwordTextLayout).editText?.clearFocus()
            requireView().findViewById<TextInputLayout>(R.id.userTextLayout).editText?.clearFocus()

            // Sends user, password, the selected center's code or null, a null fourth argument,
            // and the keep-session and biometric flags. The user text is already uppercase because
            // of the filter set below.
            viewModel.login(
                requireView().findViewById<TextInputLayout>(R.id.userTextLayout).editText?.text.toString(),
                requireView().findViewById<TextInputLayout>(R.id.passwordTextLayout).editText?.text.toString(),
                selectedCenter?.literalCenter,
                null,
                requireView().findViewById<CheckBox>(R.id.mantener_sesion_iniciada_check).isChecked,
                requireView().findViewById<CheckBox>(R.id.face_id_check).isChecked
            )
        }
        // Replaces any existing filters on the field. AllCaps uppercases typed and pasted text,
        // and also text set with setText, so the email filled in by the social results becomes
        // uppercase too.
        requireView().findViewById<TextInputLayout>(R.id.userTextLayout).editText?.filters= arrayOf(InputFilter.AllCaps())

        requireView().findViewById<MaterialButton>(R.id.registerButton).setOnClickListener {
            view?.findNavController()?.navigate(R.id.action_loginOrRegisterFragment_to_noMemberKirbySocialFragment)
        }
        // The sign-in result comes back through googleResult below.
        requireView().findViewById<MaterialButton>(R.id.googleButton).setOnClickListener {
            signInGoogle()
        }
    }

    /**
     * Only the email is used. It prefills the user field, and the user still has to enter a
     * password and press login.
     */
    override fun facebookResult(
        name: String,
        surname: String,
        email: String,
        birthday: String,
        token: String
    ) {
        requireView().findViewById<TextInputLayout>(R.id.userTextLayout).editText?.setText(email)
    }

    /**
     * Same as the Facebook result: only the email is put into the user field.
     */
    override fun googleResult(
        name: String,
        surname: String,
        email: String,
        birthday: String,
        token: String
    ) {
        requireView().findViewById<TextInputLayout>(R.id.userTextLayout).editText?.setText(email)
    }
}
