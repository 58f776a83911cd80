/*
 * Hosts the main screen: a navigation fragment container, a bottom bar, and a toolbar with cart
 * and profile buttons, all driven by MainViewModel. onCreate clears stale sessions, registers
 * observers and asks for notification permission. onResume calls checkSessionState, whose
 * UserStatus and HasCartItems states switch the bottom bar between logged-in navigation and login
 * redirects. Errors show a dialog and arm a one-shot network callback that rechecks the session
 * when connectivity returns. A biometric prompt guards biometric sessions and logs out on error or
 * failure. Results from NewCartActivity with code 1527 route to myCard and profileActivity.
 */
package com.calladex.kirby.view.main

import android.Manifest
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.LayerDrawable
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.biometric.BiometricPrompt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI

import com.calladex.kirby.R
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.torvevel.common.view.newcart.NewCartActivity
import com.torvevel.common.view.util.BadgeDrawable
import com.torvevel.common.view.util.CodeErrorAlertDialog
import com.torvevel.common.view.util.ShopperActivity
import com.torvevel.common.view.util.safeClick

import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.concurrent.atomic.AtomicReference


  /**
   * These hold the same values as the literals 9048 and 15325 passed below for the cart activity
   * and the notification permission request.
   */
  const val REQUEST_CODE_NEWORDER = 9048
  const val REQUEST_POST_NOTIFICATIONS_PERMISSION = 15325

class MainActivity : ShopperActivity(), ToolbarKirby {

    /**
     * Resolved from Koin on first access, which is the checkKeepSessionInitiated call in onCreate.
     */
    internal val viewModel: MainViewModel by lazy { getViewModel() }

    /**
     * Holds the network callback that is registered and still waiting, or null. Both onAvailable
     * and onDestroy clear it atomically, so only one of them unregisters a given callback.
     */
    private val networkCallback = AtomicReference<ConnectivityManager.NetworkCallback?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)
        // Runs before bindUi, so the isBiometric check there reads the session after any logout
        // done here.
        viewModel.checkKeepSessionInitiated()
        // Needs the inflated layout, so it must follow setContentView.
        removePaddingFromMenuIconText()
        bindUi()
        checkNotificationPermission()
    }

    /**
     * The request is made only while POST_NOTIFICATIONS is not yet granted.
     */
    private fun checkNotificationPermission() {
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            notificationPermissionRequest()
        }
    }

    private fun notificationPermissionRequest() {
        // The request is sent only when the system says no rationale should be shown. After a
        // denial that makes shouldShowRequestPermissionRationale return true, no further request
        // is made.
        if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 15325)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        return super.onCreateView(name, context, attrs)
    }


    private fun bindUi() {
        // Every generic error posted by the view model shows a dialog and arms the reconnect
        // listener.
        viewModel.errorgeneric.observe(this){
            displayError(it)
            Log.d("INFO", "ERROR GENERIC")
        }
        // The biometric prompt appears only when the stored session has biometric set to true.
        if(viewModel.isBiometric()) {
            biometricAccess()
        }
        viewModel.state.observe( this) { UIMain ->
            when (UIMain) {
                is MainViewModel.UIMain.Loading -> {
                    findViewById<FrameLayout>(R.id.loading).isVisible = true
                }
                is MainViewModel.UIMain.HasCartItems -> {
                    // Update cart badge
                    findViewById<ImageButton>(R.id.goCartButton).isVisible = true
                    // A null count leaves the badge unchanged, while the button is still shown.
                    UIMain.hasCartItems?.let { prepareCartBadge(it) }
                    findViewById<ImageButton>(R.id.goCartButton).safeClick {
                        startActivityForResult(Intent(applicationContext, NewCartActivity::class.java), 9048)
                    }
                }
                is MainViewModel.UIMain.UserStatus -> {
                    // The menu item controls whether newCart can be selected; its view is dimmed
                    // separately through alpha.
                    val item = findViewById<BottomNavigationView>(R.id.bottomBar).menu.findItem(R.id.newCart)
                    val view = findViewById<View>(R.id.newCart)

                    if(UIMain.logged) {
                        // This reconnects the bottom bar to the NavController, which replaces the
                        // listener that disableMenuItems installs for logged-out users.
                        setupNavigationView()
                        findViewById<ImageButton>(R.id.goCartButton).isGone = true
                        findViewById<ImageButton>(R.id.profileButton).isGone = true
                        // A null center or a false shopperAssistant both disable newCart and dim
                        // it to half opacity.
                        if (UIMain.center?.shopperAssistant == true) {
                            item.isEnabled = true
                            view.alpha = 1f
                        } else {
                            item.isEnabled = false
                            view.alpha = 0.5f
                        }
                    } else {
                        val navController = findNavController(R.id.fragment)
                        // A logged-out user may stay only on home or more; any other destination,
                        // or none, navigates to home.
                        if (navController.currentDestination?.id != R.id.home &&
                            navController.currentDestination?.id != R.id.more) {
                            navController.navigate(R.id.home)
                        }
                        findViewById<ImageButton>(R.id.goCartButton).isGone = true
                        findViewById<ImageButton>(R.id.profileButton).isVisible = true
                        findViewById<ImageButton>(R.id.profileButton).safeClick {
                            findNavController(R.id.fragment).navigate(R.id.loginRegisterActivity)
                        }
                        disableMenuItems()
                        // newCart stays enabled while logged out, and the listener from
                        // disableMenuItems sends its tap to login.
                        item.isEnabled = true
                        view.alpha = 1f
                    }
                    // The first child fragment of the nav host is assumed to be HomeFragment. A
                    // null host, an empty list or a different fragment throws, and that exception
                    // is only printed.
                    try {
                        (supportFragmentManager.findFragmentById(R.id.fragment)!!.childFragmentManager.fragments.get(0) as HomeFragment).reloadUserInfo()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The loading overlay is hidden only on UserStatus, not on HasCartItems.
                    findViewById<FrameLayout>(R.id.loading).isGone = true
                }
            }
        }
    }

    private fun displayError(error: HomeViewModel.ErrorGeneric) {
        // A new dialog is built only when CodeErrorAlertDialog's dialog flag is false. getDialog
        // may return null, in which case nothing is shown.
        if(!CodeErrorAlertDialog.dialog) {
            val dialog = CodeErrorAlertDialog.getDialog(
                this@MainActivity,
                error.type, error.e
            )
            dialog?.show()
        }

        // registerDefaultNetworkCallback needs API 24, so on older devices an error never triggers
        // a reconnect check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            listenForConnection()
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private fun listenForConnection() {
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A callback is already waiting, so repeated errors do not stack registrations.
        if (networkCallback.get() != null) return
        val callback = object :
            ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // Unregistering on the first onAvailable makes each registration trigger one
                // session check. A new callback is registered only when none is pending.
                if (networkCallback.compareAndSet(this, null)) {
                    connectivityManager.unregisterNetworkCallback(this)
                    viewModel.checkSessionState()
                    Log.d("INFO", "CHECK SESSION STATE MAIN")
                }
            }
        }
        // compareAndSet wins only if no other call stored a callback after the check above; the
        // loser returns without registering.
        if (!networkCallback.compareAndSet(null, callback)) return
        connectivityManager.registerDefaultNetworkCallback(callback)
    }

    override fun onDestroy() {
        // getAndSet clears the reference first, so a late onAvailable fails its compareAndSet and
        // does not unregister a second time or check the session.
        networkCallback.getAndSet(null)?.let {
            (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                .unregisterNetworkCallback(it)
        }
        super.onDestroy()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }




    private fun removePaddingFromMenuIconText() {
        // Assumes the first child of the BottomNavigationView is its menu view. Items without a
        // largeLabel TextView are skipped by the safe cast.
        val bottomNavigationMenuView = findViewById<BottomNavigationView>(R.id.bottomBar).getChildAt(0) as BottomNavigationMenuView
        for (position in 0 until bottomNavigationMenuView.childCount) {
            ((bottomNavigationMenuView.getChildAt(position) as BottomNavigationItemView)
                .findViewById<View>(R.id.largeLabel) as? TextView)?.setPadding(0,0,0,0)
        }
    }

    private fun setupNavigationView() {

        // Throws when the layout has no container with id fragment.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.fragment)
            ?: throw Exception("This Activity expects to have a fragment container with Id 'fragment'")
        NavigationUI.setupWithNavController(findViewById<BottomNavigationView>(R.id.bottomBar), navHostFragment.findNavController())

        findViewById<ConstraintLayout>(R.id.bottomBarConstraintLayout).findViewById<ImageView>(R.id.cardImage).safeClick {
            navHostFragment.findNavController().navigate(R.id.myCard)
        }
        // Item index 3 gets its own click listener, which opens NewCartActivity with code 9048.
        // Returning true consumes the click, so NavigationUI does not navigate for it.
        findViewById<BottomNavigationView>(R.id.bottomBar).menu.getItem(3)
            .setOnMenuItemClickListener {
                startActivityForResult(Intent(applicationContext, NewCartActivity::class.java),
                    9048)
                true
            }
    }

    private fun disableMenuItems() {

        // Returning true marks the tapped item as selected, even when the tap is redirected to
        // login.
        findViewById<BottomNavigationView>(R.id.bottomBar).setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.more -> {
                    findNavController(R.id.fragment).navigate(R.id.more)
                }
                R.id.home -> {
                    findNavController(R.id.fragment).navigate(R.id.home)
                }
                else -> {
                    // Every item other than more and home leads to login.
                    findNavController(R.id.fragment).navigate(R.id.loginRegisterActivity)
                }
            }
            true
        }

        val navHostFragment = supportFragmentManager.findFragmentById(R.id.fragment)
            ?: throw Exception("This Activity expects to have a fragment container with Id 'fragment'")

        // While logged out, the card image leads to login instead of myCard.
        findViewById<ConstraintLayout>(R.id.bottomBarConstraintLayout).findViewById<ImageView>(R.id.cardImage).safeClick {
            navHostFragment.findNavController().navigate(R.id.loginRegisterActivity)
        }
    }


    override fun onResume() {
        super.onResume()

        // Refreshes the session on every resume, including the return from NewCartActivity or the
        // login screen.
        reloadBottomBar()
    }

    protected fun pushFragment(fragment: Fragment?) {
        // A null fragment leaves the container unchanged.
        if (fragment == null)
            return

        val ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.fragment, fragment)
        // commit is asynchronous, so the replacement appears only after the fragment manager runs
        // its pending transactions.
        ft.commit()
    }

    fun reloadBottomBar() {
        viewModel.checkSessionState()
    }

    fun biometricAccess() {

        // Error and failure both navigate to login, set the biometric cancel flag and log out,
        // which ends any pending re-login in checkSessionState. Success does nothing beyond the
        // base class.
        val callback: BiometricPrompt.AuthenticationCallback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int,
                                               errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                // Cancelling with the negative button also reports an error, so it lands here as
                // well.
                findNavController(R.id.fragment).navigate(R.id.loginRegisterActivity)
                Toast.makeText(applicationContext,
                    errString, Toast.LENGTH_LONG).show()
                viewModel.setBiometricCancel(true)
                viewModel.logout()
            }

            override fun onAuthenticationSucceeded(
                result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
            }

            override fun onAuthenticationFailed() {
                // The library calls this for each rejected biometric attempt while the prompt
                // stays open, so a single mismatch logs the user out.
                super.onAuthenticationFailed()
                findNavController(R.id.fragment).navigate(R.id.loginRegisterActivity)
                viewModel.setBiometricCancel(true)
                viewModel.logout()
            }
        }

        // Device credentials are not allowed, so the library requires a negative button text.
        // Confirmation is off, so passive biometrics succeed without an extra tap.
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.biometric_title))
            .setSubtitle(getString(R.string.biometric_subtitle))
            .setDescription(getString(R.string.biometric_description))
            .setNegativeButtonText(getString(R.string.biometric_cancel))
            .setConfirmationRequired(false)
            .setDeviceCredentialAllowed(false)
            .build()

        val biometricPrompt = BiometricPrompt(this, callback)
        biometricPrompt.authenticate(promptInfo)
    }

    /**
     * This satisfies ToolbarKirby by writing directly to the toolbar's title view.
     */
    override fun setTitle(title: String) {
        findViewById<TextView>(R.id.titleBar).text = title
    }

    /**
     * Looked up on each access, not cached.
     */
    override val profileImageView: ImageButton get() {
        return findViewById(R.id.profileButton)
    }

    override val cartImageView: ImageButton get() {
        return findViewById(R.id.goCartButton)
    }

    /**
     * Assumes the cart button's drawable is a LayerDrawable with a badge layer.
     */
    private fun prepareCartBadge(numItems: Int) {
        // Reuse drawable if possible
        val layerDrawable: LayerDrawable = findViewById<ImageButton>(R.id.goCartButton).drawable as LayerDrawable
        val reuse = layerDrawable.findDrawableByLayerId(R.id.badge)
        val badgeDrawable: BadgeDrawable =
            if (reuse != null && reuse is BadgeDrawable) reuse else BadgeDrawable(this)
        // mutate stops the badge change from reaching other views that share this drawable's
        // constant state.
        layerDrawable.mutate()
        layerDrawable.setDrawableByLayerId(R.id.badge, badgeDrawable)
        findViewById<ImageButton>(R.id.goCartButton).setImageDrawable(layerDrawable)
        // Set the number and update the drawable
        badgeDrawable.setCount(numItems)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Applies only to the cart activity started with 9048 that returns 1527. myCard is
        // navigated to first, so it is the screen under profileActivity.
        if (requestCode == 9048 && resultCode == 1527) {
            findNavController(R.id.fragment).navigate(R.id.myCard)
            findNavController(R.id.fragment).navigate(R.id.profileActivity)
        }
    }
}
