/*
 * Splash fragment that asks its view model for the session state and reacts only to a LoginResult,
 * ignoring Loading. On that result it navigates to the main activity and finishes the hosting
 * activity so the splash is not left behind on the back stack.
 */
package com.calladex.kirby.view.splash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.calladex.kirby.R
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SplashFragment : Fragment() {

    companion object {
        fun newInstance() = SplashFragment()
    }

    private lateinit var viewModel: SplashViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Obtained through Koin here, so it is ready before onViewCreated starts observing it.
        viewModel = getViewModel()

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.splash_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeModel()
    }

    private fun observeModel() {
        // Bound to viewLifecycleOwner, so the observer is removed when the fragment's view is
        // destroyed.
        viewModel.sessionState.observe(viewLifecycleOwner) { sessionState ->
            if (sessionState !is SplashViewModel.UISplash.Loading) {
                if (sessionState is SplashViewModel.UISplash.LoginResult) {
                    performAction(sessionState.logged)
                }
            }
        }
        viewModel.checkSessionState()
    }

    private fun performAction(logged: Boolean) {
        // The safe calls skip navigation and finishing when the view or activity is already gone.
        view?.findNavController()?.navigate(R.id.action_splashFragment_to_mainActivity)
        activity?.finish()
    }
}
