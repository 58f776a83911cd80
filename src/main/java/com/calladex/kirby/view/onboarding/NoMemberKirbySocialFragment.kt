/*
 * Lets a user who is not yet a member start registration, either with email and password or
 * through a social sign-in callback, and then passes the collected data to the step-one screen.
 * Form input is checked locally by verifyForm and then sent to the view model's checkPassword. The
 * results arrive as states on viewModel.state, which drive the loading indicator, error dialogs
 * and navigation. The awaitingPasswordCheck flag ties a button press to the
 * PasswordValidationSuccessful state that follows it. The social callbacks store name, surname,
 * email and birthday in fields and navigate with the same step-one action.
 */
package com.calladex.kirby.view.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController

import com.calladex.kirby.R
import com.calladex.kirby.core.GgFbFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.torvevel.common.view.util.CodeErrorAlertDialog
import com.torvevel.common.view.util.EmailVerifier
import com.torvevel.common.view.util.ErrorTypeToStringifier
import com.torvevel.common.view.util.setTitle
import com.torvevel.common.view.util.showLoading
import com.torvevel.common.view.util.showToolbar
import com.torvevel.common.view.util.showUp

import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.getViewModel

class NoMemberKirbySocialFragment : GgFbFragment() {


    private lateinit var errorTypeToStringifier: ErrorTypeToStringifier
    private lateinit var viewModel: OnboardingStep2ViewModel
    /**
     * Holds the inflated layout so that a later onCreateView on the same instance returns it
     * instead of inflating again; only onDestroy clears it.
     */
    private var cachedView: View? = null
    /**
     * Stays true when the fragment has no arguments bundle; bindUi uses it to decide whether the
     * sign-in button is shown.
     */
    private var fromLogin = true
    /**
     * These four fields are set only by facebookResult or googleResult; until then they stay
     * empty, and the password-success path passes name, birthday and surname from here.
     */
    private var email = ""
    private var name = ""
    private var birthday = ""
    private var surname = ""
    /**
     * Set when the login button passes verifyForm and cleared by the first
     * PasswordValidationSuccessful after it, so a success state delivered again to a new observer
     * does not navigate a second time.
     */
    private var awaitingPasswordCheck = false

    companion object {
        fun newInstance() = NoMemberKirbySocialFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Dependencies are fetched on each onCreateView, before getArgs, so both are ready when
        // onViewCreated binds the UI.
        errorTypeToStringifier = getKoin().get()
        viewModel = getViewModel()
        getArgs()
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return cachedView ?: inflater.inflate(
            R.layout.register_fragment, container, false
        ).also {
            cachedView = it
        }
    }

    private fun getArgs() {
        // With no arguments, fromLogin keeps its default of true.
        arguments?.also {
            val args = NoMemberKirbySocialFragmentArgs.fromBundle(it)
            fromLogin = args.fromLogin

        }
    }


    override fun onDestroy() {
        super.onDestroy()
        cachedView = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // bindUi runs here rather than in onCreateView because it calls requireView, which throws
        // until onCreateView has returned a view.
        bindUi()
        setTitle(getString(R.string.registro))



        // Bound to viewLifecycleOwner so the observer goes away with the view; every branch except
        // Loading turns the loading indicator off.
        viewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                is UIOnboardingStep2.MemberAlreadyRegistered -> showLoading(false)
                is UIOnboardingStep2.Loading -> showLoading(true)
                is UIOnboardingStep2.Error -> {
                    showLoading(false)
                    displayError(it)
                }
                is UIOnboardingStep2.CentersLoaded -> {
                    showLoading(false)
                    // Center names that are null appear as empty entries in the list.
                    displayDialogList(
                        title = getString(R.string.choose_center),
                        list = it.centers.map { center -> center.name.orEmpty() },
                        selectListener = { index ->
                            val center = it.centers[index]
                        },
                        dismiss = {

                        }
                    )

                }

                is UIOnboardingStep2.PasswordValidationSuccessful -> {
                    showLoading(false)
                    // Ignores a success that no button press in this fragment is waiting for.
                    if (!awaitingPasswordCheck) return@observe
                    awaitingPasswordCheck = false
                    val emailEditText =
                        requireView().findViewById<TextInputLayout>(R.id.emailTextLayout).editText
                    // Email and password are read from the fields when the state arrives, not when
                    // checkPassword was called, so edits made in between are what gets passed on.
                    val email = emailEditText?.text.toString()
                    val name = this.name
                    val passwordTextLayout =
                        requireView().findViewById<TextInputLayout>(R.id.passwordTextLayout).editText
                    val pass = passwordTextLayout?.text.toString()
                    val fragment =
                        NoMemberKirbySocialFragmentDirections.actionNoMemberKirbySocialFragmentToNoKirbyMemberStep1Fragment(
                            email,
                            name,
                            pass,
                            birthday,
                            surname
                        )
                    view.findNavController().navigate(fragment)
                }

                is UIOnboardingStep2.MemberRegistered -> {
                    showLoading(false)
                    // A completed registration goes to the activation waiting screen.
                    view.findNavController()
                        .navigate(R.id.action_noKirbyMemberStep2Fragment_to_activationWaitingFragment)
                }
            }


        }
    }


    private fun bindUi() {
        // The sign-in button is visible only when the screen was reached from login; pressing it
        // opens the login/register activity and then finishes the current one.
        if (fromLogin) {
            requireView().findViewById<MaterialButton>(R.id.sigininButton).apply {
                visibility = View.VISIBLE

            }
            requireView().findViewById<MaterialButton>(R.id.sigininButton).setOnClickListener {
                NoMemberKirbySocialFragmentDirections.actionNoMemberKirbySocialFragmentToLoginRegisterActivity2()
                    .also {
                        findNavController().navigate(it)
                        // Finishing after navigate removes this activity, so Back from the opened
                        // activity does not return here.
                        requireActivity().finish()
                    }

            }
        } else {
            requireView().findViewById<MaterialButton>(R.id.sigininButton).apply {
                visibility = View.GONE
            }
        }
        requireView().findViewById<MaterialButton>(R.id.loginButton).setOnClickListener {
            // Errors from an earlier attempt are cleared first, so only the errors from this
            // attempt are shown.
            requireView().findViewById<TextInputLayout>(R.id.emailTextLayout).error = null
            requireView().findViewById<TextInputLayout>(R.id.passwordTextLayout).error = null
            if (verifyForm()) {
                awaitingPasswordCheck = true
                // checkPassword is called only after all local checks pass; the result comes back
                // through viewModel.state, not as a return value.
                viewModel.checkPassword(
                    requireView().findViewById<TextInputLayout>(R.id.emailTextLayout).editText!!.text.toString(),
                    requireView().findViewById<TextInputLayout>(R.id.passwordTextLayout).editText!!.text.toString()
                )
            }

        }
        requireView().findViewById<MaterialButton>(R.id.googleButton).setOnClickListener {
            signInGoogle()
        }
        // The password hint bubble is shown only while the password field has focus and is hidden
        // whenever it loses focus.
        requireView().findViewById<TextInputLayout>(R.id.passwordTextLayout).editText?.onFocusChangeListener =
            View.OnFocusChangeListener { view, hasFocus ->
                val bubble = requireView().findViewById<RelativeLayout>(R.id.passwordBubble)
                bubble.visibility =
                    if (view == requireView().findViewById<TextInputLayout>(R.id.passwordTextLayout).editText && hasFocus) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

            }
    }

    /**
     * The checks run in order and stop at the first failure, which gets the error message and the
     * focus. First comes a non-null message from EmailVerifier, then an empty email, then an empty
     * password, then a password that differs from the confirm field. For example, with a valid
     * email, password "abc" and confirm "abd", the password field gets passwod_no_coincide and the
     * method returns false.
     */
    private fun verifyForm(): Boolean {
        EmailVerifier.validate(
            context,
            requireView().findViewById<TextInputLayout>(R.id.emailTextLayout).editText?.text.toString()
        )?.also {
            requireView().findViewById<TextInputLayout>(R.id.emailTextLayout).error = it
            requireView().findViewById<TextInputLayout>(R.id.emailTextLayout).requestFocus()
            return false
        }
        // This check is reached only when EmailVerifier returned null for the text.
        if (requireView().findViewById<TextInputLayout>(R.id.emailTextLayout).editText?.text?.length == 0) {
            requireView().findViewById<TextInputLayout>(R.id.emailTextLayout).error =
                this.getString(R.string.compo_obligatorio)
            requireView().findViewById<TextInputLayout>(R.id.emailTextLayout).requestFocus()
            return false
        }
        if (requireView().findViewById<TextInputLayout>(R.id.passwordTextLayout).editText?.text?.length == 0) {
            requireView().findViewById<TextInputLayout>(R.id.passwordTextLayout).error =
                this.getString(R.string.compo_obligatorio)
            requireView().findViewById<TextInputLayout>(R.id.passwordTextLayout).requestFocus()
            return false
        }
        if (requireView().findViewById<TextInputLayout>(R.id.passwordTextLayout).editText?.text.toString()
            != requireView().findViewById<TextInputLayout>(R.id.confirmPasswordTextLayout).editText?.text.toString()
        ) {
            requireView().findViewById<TextInputLayout>(R.id.passwordTextLayout).error =
                this.getString(R.string.passwod_no_coincide)
            requireView().findViewById<TextInputLayout>(R.id.passwordTextLayout).requestFocus()
            return false
        }
        return true
    }

    /**
     * When getDialog returns null for this error, nothing is shown.
     */
    private fun displayError(error: UIOnboardingStep2.Error) {
        val dialog =
            CodeErrorAlertDialog.getDialog(requireContext(), error.error, error.exception)
        dialog?.show()

    }

    /**
     * The dialog cannot be cancelled by Back or an outside tap, so it closes only when an item is
     * picked. selectListener gets the index of the chosen item in list, and dismiss runs after the
     * dialog closes.
     */
    fun displayDialogList(
        title: String, list: List<String>,
        selectListener: (index: Int) -> Unit, dismiss: () -> Unit
    ) {
        AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setTitle(title).setItems(
                list.toTypedArray()
            ) { _, which ->
                selectListener(which)
            }
            .setOnDismissListener {
                dismiss()
            }
            .create().show()

    }

    /**
     * Stores the profile fields and goes straight to step one, skipping verifyForm and
     * checkPassword. The password argument is whatever is currently typed in the password field.
     */
    override fun facebookResult(
        name: String,
        surname: String,
        email: String,
        birthday: String,
        token: String
    ) {
        this.email = email
        this.name = name
        this.birthday = birthday
        this.surname = surname
        val fragment =
            NoMemberKirbySocialFragmentDirections.actionNoMemberKirbySocialFragmentToNoKirbyMemberStep1Fragment(
                email,
                name,
                requireView().findViewById<TextInputLayout>(R.id.passwordTextLayout).editText?.text.toString(),
                birthday,
                surname
            )
        view?.findNavController()?.navigate(fragment)
    }

    /**
     * Does the same as facebookResult for results delivered through googleResult.
     */
    override fun googleResult(
        name: String,
        surname: String,
        email: String,
        birthday: String,
        token: String
    ) {
        this.email = email
        this.name = name
        this.birthday = birthday
        this.surname = surname
        val fragment =
            NoMemberKirbySocialFragmentDirections.actionNoMemberKirbySocialFragmentToNoKirbyMemberStep1Fragment(
                email,
                name,
                requireView().findViewById<TextInputLayout>(R.id.passwordTextLayout).editText?.text.toString(),
                birthday,
                surname
            )
        view?.findNavController()?.navigate(fragment)
    }

    override fun onResume() {
        super.onResume()
        // The toolbar and up arrow are shown again on every resume, not only on first display.
        showToolbar()
        showUp()

    }

}
