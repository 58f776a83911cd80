/*
 * Collects a non-member's registration details in a form, checks them field by field, and on
 * success packs them into an OnboardingClient that is passed to the step-two destination as a
 * navigation argument. Navigation arguments prefill the email, and a non-empty password argument
 * hides and prefills the password fields. The root view is kept both in chachedView and in the
 * host activity's secondStepView: onPause stores it, onCreateView returns it, and onDestroy clears
 * only the fragment's copy. A DatePickerDialog is the only source of text for the birthdate field,
 * and the view model's state drives the loading indicator and the dialogs.
 */
package com.calladex.kirby.view.onboarding

import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import com.calladex.kirby.R
import com.calladex.kirby.view.login_client.LoginRegisterActivity
import com.calladex.kirby.view.login_client.RegisterActivity
import com.torvevel.common.view.util.CodeErrorAlertDialog
import com.torvevel.common.view.util.DNINIEVerifier
import com.torvevel.common.view.util.EmailVerifier
import com.torvevel.common.view.util.ErrorTypeToStringifier
import com.torvevel.common.view.util.PhoneVerifier
import com.torvevel.common.view.util.formatToSimpleDate
import com.torvevel.common.view.util.hideKeyboard
import com.torvevel.common.view.util.isYounger18
import com.torvevel.common.view.util.setTitle
import com.torvevel.common.view.util.showLoading
import com.torvevel.common.view.util.showToolbar
import com.torvevel.common.view.util.showUp
import com.torvevel.common.view.util.toSimpleFormatDate
import java.util.Calendar
import java.util.GregorianCalendar
import kotlinx.android.synthetic.main.register_no_member_client_fragment.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class NoMemberKirbyStep1Fragment : Fragment() {

    companion object {
        fun newInstance() = NoMemberKirbyStep1Fragment()
    }

    private val viewModel by viewModel<OnboardingViewModel>()

    private val errorMapper: ErrorTypeToStringifier by inject()

    /**
     * These are assigned only by getArgs, and only when arguments is non-null; bindUi reads email
     * and password, so arguments must be present on first creation.
     */
    private lateinit var email: String
    private lateinit var name: String
    private lateinit var surname: String
    private lateinit var password: String
    private lateinit var birthday: String
    /**
     * True when the navigation arguments carried a non-empty password; then the password inputs
     * are hidden, prefilled and skipped by verifyForm.
     */
    private var hasPasswordEnteredManually: Boolean = false
    private lateinit var datePickerDialog: DatePickerDialog

    /**
     * Holds the root view between onPause and the next onCreateView of this instance; it is set
     * back to null in onDestroy.
     */
    private var chachedView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returning the cached view skips getArgs, so the fields keep the values read when the
        // view was first created.
        if (chachedView != null) {
            return chachedView
        } else {
            getArgs()
            // Reuse the view kept by the host activity, if any
            try {
                // The host can be either activity type. The first cast throws ClassCastException
                // for a RegisterActivity host, and the catch retries with that type; any other
                // host makes the second cast throw as well.
                chachedView = (activity as LoginRegisterActivity).secondStepView
            } catch (e: Exception) {
                e.printStackTrace()
                chachedView = (activity as RegisterActivity).secondStepView
            }
            if (chachedView != null) {
                return chachedView
            }
            // The layout is inflated only when neither this fragment nor the host activity holds a
            // view.
            chachedView = inflater.inflate(R.layout.register_no_member_client_fragment, container, false)
            return chachedView
        }
    }

    private fun getArgs() {
        arguments?.let {
            email = NoMemberKirbyStep1FragmentArgs.fromBundle(it).email
            name = NoMemberKirbyStep1FragmentArgs.fromBundle(it).name
            surname = NoMemberKirbyStep1FragmentArgs.fromBundle(it).surname
            password = NoMemberKirbyStep1FragmentArgs.fromBundle(it).password
            birthday = NoMemberKirbyStep1FragmentArgs.fromBundle(it).birthday
            hasPasswordEnteredManually = password.isNotEmpty()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showUp()
        bindUi()
        // The observer is bound to viewLifecycleOwner, so it stops with the view. UserSaved only
        // hides the loading indicator, because navigation is started by the button; states not
        // listed are ignored.
        viewModel.state.observe(viewLifecycleOwner, Observer {
            when (it) {
                is UIOnboarding.Loading -> {
                    showLoading(true)
                }
                is UIOnboarding.UserSaved -> {
                    showLoading(false)
                }
                is UIOnboarding.UserAlreadyExists -> {
                    showLoading(false)
                    AlertDialog
                        .Builder(requireContext())
                        .setCancelable(false)
                        .setTitle(getString(R.string.user_already_exists))
                        .setMessage(
                            SpannedString(SpannableStringBuilder().apply {
                                val foregroundSpan = ForegroundColorSpan(Color.GRAY)
                                // On the fresh builder start is 0, so the gray span covers just
                                // the appended line separator.
                                val start = length
                                appendln()
                                setSpan(foregroundSpan, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            })
                        )
                        .setPositiveButton(context?.getString(android.R.string.yes)) { dialog, which ->
                            dialog.dismiss()
                        }
                        .show()
                }
                is UIOnboarding.Error -> {
                    showLoading(false)
                    displayError(it)
                }
                else -> {}
            }
        })
    }

    /**
     * Replaces datePickerDialog with one opened at the given date, parsed with toSimpleFormatDate.
     * Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
     */
    private fun setDatePicker(date: String) {
        val auxCal = GregorianCalendar.getInstance()
        auxCal.time = date.toSimpleFormatDate()
        datePickerDialog =
            DatePickerDialog(
                requireContext(),
                R.style.DatePickerTheme,
                dateSetListener,
                auxCal.get(Calendar.YEAR),
                auxCal.get(Calendar.MONTH),
                auxCal.get(Calendar.DAY_OF_MONTH)
            )
    }


    /**
     * The isShowing guard stops a second show when the focus listener and the click listener both
     * fire for the same tap.
     */
    fun showPickerHideKeyboard() {
        if (!datePickerDialog.isShowing) {
            datePickerDialog.show()
        }
        activity?.hideKeyboard()
    }

    private fun bindUi() {
        val calendar = Calendar.getInstance()
        // The picker opens at the same day and month 18 years back. For example, on day 5 of month
        // index 2 in year Y, it opens at Y-18, 2, 5.
        datePickerDialog = DatePickerDialog(
            requireContext(),
            R.style.DatePickerTheme,
            dateSetListener,
            calendar.get(Calendar.YEAR) - 18,
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        emailTextLayout.editText?.setText(email)
        // TYPE_NULL stops typed input, so the picker is the only way to fill this field. The focus
        // listener turns the first tap, which only gives focus, into a click that opens the
        // picker.
        birthdateTextLayout.editText?.inputType = InputType.TYPE_NULL
        birthdateTextLayout.editText?.setTextIsSelectable(false)
        birthdateTextLayout.editText?.setOnFocusChangeListener { view, onFocus ->
            if (view == birthdateTextLayout.editText && onFocus) {
                birthdateTextLayout.editText?.performClick()
            }
        }
        birthdateTextLayout.editText?.setOnClickListener {
            showPickerHideKeyboard()
        }
        loginButton.setOnClickListener {
            resetErrors()
            if (verifyForm()) {
                // These fields are updated, but OnboardingClient below reads each value straight
                // from the text layouts.
                surname = apellidoTextLayout.editText?.text.toString()
                name = nombreTextLayout.editText?.text.toString()
                birthday = birthdateTextLayout.editText?.text.toString()
                val onboardingClient = OnboardingClient(
                    isMember = false,
                    dni = dniTextLayout.editText?.text.toString(),
                    email = emailTextLayout.editText?.text.toString(),
                    password = passwordTextLayout.editText?.text.toString(),
                    name = nombreTextLayout.editText?.text.toString(),
                    surname = apellidoTextLayout.editText?.text.toString(),
                    phone = phoneTextLayout.editText?.text.toString(),
                    datebirth = birthdateTextLayout.editText?.text.toString().toSimpleFormatDate()
                )
                val action = NoMemberKirbyStep1FragmentDirections.actionNoKirbyMemberFragmentToNoKirbyMemberStep2Fragment(
                    onboardingClient
                )
                // When view is null the safe calls skip navigation.
                view?.findNavController()?.navigate(action)
            }
        }
        // AllCaps upper-cases letters as they are typed, so DNINIEVerifier always receives
        // upper-case text.
        dniTextLayout.editText?.filters = arrayOf(InputFilter.AllCaps())
        // Both fields are hidden and filled with the argument password, so the passwordTextLayout
        // text read into OnboardingClient equals that argument.
        passwordTextLayout.visibility = if (hasPasswordEnteredManually) View.GONE else View.VISIBLE
        confirmPasswordTextLayout.visibility = if (hasPasswordEnteredManually) View.GONE else View.VISIBLE
        if (hasPasswordEnteredManually) {
            passwordTextLayout.editText?.setText(password)
            confirmPasswordTextLayout.editText?.setText(password)
        }
    }

    /**
     * Checks run in a fixed order: name, surname, DNI presence then format, email, birthdate
     * presence and age, phone, then the passwords. The first failure sets an error on its layout,
     * usually requests focus there, and returns false; the result is true only when every check
     * passes.
     */
    private fun verifyForm(): Boolean {
        if (nombreTextLayout.editText?.text?.isEmpty() == true) {
            nombreTextLayout.error = getString(R.string.compo_obligatorio)
            nombreTextLayout.requestFocus()
            return false
        }
        if (apellidoTextLayout.editText?.text?.isEmpty() == true) {
            apellidoTextLayout.error = getString(R.string.compo_obligatorio)
            apellidoTextLayout.requestFocus()
            return false
        }
        if (dniTextLayout.editText?.text?.isEmpty() == true) {
            dniTextLayout.error = getString(R.string.compo_obligatorio)
            dniTextLayout.requestFocus()
            return false
        }
        if (!DNINIEVerifier.validate(dniTextLayout.editText?.text.toString())) {
            dniTextLayout.error = getString(R.string.formato_invalido_title)
            dniTextLayout.requestFocus()
            return false
        }
        // EmailVerifier returns null for an accepted address; otherwise the string it returns is
        // shown as the field error.
        val emailError = EmailVerifier.validate(context, emailTextLayout.editText?.text.toString())
        if (emailError != null) {
            emailTextLayout.error = emailError
            emailTextLayout.requestFocus()
            return false
        }
        if (emailTextLayout.editText?.text?.isEmpty() == true) {
            emailTextLayout.error = getString(R.string.compo_obligatorio)
            emailTextLayout.requestFocus()
            return false
        }
        // Focus is not requested here, because focusing the birthdate field would open the picker
        // through its focus listener.
        if (birthdateTextLayout.editText?.text.isNullOrEmpty()) {
            birthdateTextLayout.error = getString(R.string.compo_obligatorio)
            return false
        }
        try {
            // The text is parsed with toSimpleFormatDate, and isYounger18 decides the age check; a
            // parse failure goes to the catch.
            if (birthdateTextLayout?.editText?.text.toString().toSimpleFormatDate().isYounger18()) {
                birthdateTextLayout.error = getString(R.string.deber_ser_mayor_de_edad)
                return false
            }
        } catch (e: Exception) {
            birthdateTextLayout.error = getString(R.string.compo_obligatorio)
        }
        // Like EmailVerifier, a null result from PhoneVerifier means the number passed.
        val phoneError = PhoneVerifier.validate(context, phoneTextLayout.editText?.text.toString())
        if (phoneError != null) {
            phoneTextLayout.error = phoneError
            phoneTextLayout.requestFocus()
            return false
        }
        if (phoneTextLayout.editText?.text?.isEmpty() == true) {
            phoneTextLayout.error = getString(R.string.compo_obligatorio)
            phoneTextLayout.requestFocus()
            return false
        }
        // Skipped when the password came from the arguments, because both hidden fields already
        // hold it.
        if (!hasPasswordEnteredManually) {
            if (passwordTextLayout.editText?.text?.isEmpty() == true) {
                passwordTextLayout.error = getString(R.string.compo_obligatorio)
                passwordTextLayout.requestFocus()
                return false
            }
            // A mismatch is reported on the password layout, not the confirmation layout.
            if (passwordTextLayout.editText?.text.toString() != confirmPasswordTextLayout.editText?.text.toString()) {
                passwordTextLayout.error = getString(R.string.passwod_no_coincide)
                passwordTextLayout.requestFocus()
                return false
            }
        }
        return true
    }

    /**
     * Runs before each validation, so only the first failing field shows an error.
     * confirmPasswordTextLayout is left out because verifyForm never sets its error.
     */
    private fun resetErrors() {
        nombreTextLayout.error = null
        apellidoTextLayout.error = null
        dniTextLayout.error = null
        emailTextLayout.error = null
        phoneTextLayout.error = null
        birthdateTextLayout.error = null
        passwordTextLayout.error = null
    }

    /**
     * The getter builds a new listener on every access, so each DatePickerDialog gets its own
     * instance. onDateSet formats the chosen year, month and day with formatToSimpleDate and
     * writes the result into the birthdate field.
     */
    private val dateSetListener: DatePickerDialog.OnDateSetListener
        get() {
            return object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(
                    picker: DatePicker,
                    year: Int, month: Int, dayOfMonth: Int
                ) {

                    birthdateTextLayout.editText?.setText(
                        formatToSimpleDate(
                            year, month,
                            dayOfMonth
                        ), TextView.BufferType.EDITABLE
                    )
                    birthdateTextLayout.requestFocus()
                }
            }
        }


    /**
     * CodeErrorAlertDialog.getDialog can return null, and then nothing is shown.
     */
    private fun displayError(error: UIOnboarding.Error) {
        val dialog = CodeErrorAlertDialog.getDialog(
            requireContext(),
            error.error,
            error.exception
        )
        dialog?.show()
    }

    /**
     * The toolbar, title and up button are set again on every resume, so they are back in place
     * when the user returns from step two.
     */
    override fun onResume() {
        super.onResume()
        showToolbar()
        setTitle(getString(R.string.pas2_3))
        showUp()
    }

    override fun onPause() {
        super.onPause()
        // The view is stored in both places so that a new instance of this fragment can pick it up
        // from the activity in onCreateView; the try/catch picks the host type in the same way.
        chachedView = view
        try {
            (activity as LoginRegisterActivity).secondStepView = view
        } catch (e: Exception) {
            e.printStackTrace()
            (activity as RegisterActivity).secondStepView = view
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the fragment's reference is cleared; the host activity's secondStepView still holds
        // the view.
        chachedView = null
    }
}
