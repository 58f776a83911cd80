/*
 * Runs Google sign-in for subclasses and hands them the account's given name, family name, email
 * and ID token through googleResult. onCreate builds the sign-in client. signInGoogle starts the
 * sign-in screen with request code GG_SIGN_IN. onActivityResult sends results with that code to
 * handleSignInResult, which reads the account, reports it and then signs the client out.
 */
package com.calladex.kirby.core

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.fragment.app.Fragment

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

abstract class GgFbFragment : Fragment() {
    private val TAG = GgFbFragment::class.java.canonicalName
    /**
     * Set in onCreate, so calling signInGoogle before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mGoogleSignInClient : GoogleSignInClient


    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build()
        mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)

    }

    /**
     * Only results with this request code are handled in onActivityResult; any other code goes to
     * super only.
     */
    val GG_SIGN_IN = 1003
    /**
     * handleSignInResult always passes an empty birthday. Any missing field arrives as an empty
     * string, never null.
     */
    abstract fun googleResult(name : String,
                       surname : String,
                       email :String,
                       birthday : String,
                       token : String)

    abstract fun facebookResult(name : String,
                         surname : String,
                         email :String,
                         birthday : String,
                         token : String)


    override fun onActivityResult(requestCode : Int, resultCode : Int, data : Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == GG_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)

            try {
                handleSignInResult(task)
            } catch (e : ApiException) {
                Log.w(TAG, "Google sign in failed", e)
            }
        }
    }

    private fun handleSignInResult(completedTask : Task<GoogleSignInAccount>) {
        try {
            // A failed sign-in throws ApiException here, so the catch below logs its status code
            // and googleResult is not called.
            val account = completedTask.getResult(ApiException::class.java)
            Log.i(TAG,
                    "Logged in! ${account?.displayName} ${account?.email} ${account?.familyName} ${account?.givenName}")
            var givenName = account?.givenName ?: ""
            var surname = account?.familyName ?: ""
            var email = account?.email ?: ""
            // The literal text "null" is treated like a missing value. A given name of "null"
            // therefore reaches googleResult as "", the same as an absent one.
            if (givenName == "null")
                givenName = ""
            if (surname == "null")
                surname = ""
            if (email == "null")
                email = ""

            val tokenId = account?.idToken ?: ""
            googleResult(givenName,
                    surname, email, "", tokenId)
            // Signing out after reporting clears the cached account. A later signInGoogle call
            // then finds no last signed-in account.
            mGoogleSignInClient.signOut()
        } catch (e : ApiException) {

            Log.w(TAG, "signInResult:failed code=" + e.statusCode)
        }

    }

    fun signInGoogle() {
        // With a cached account this call signs out first and then opens the sign-in screen.
        val account = GoogleSignIn.getLastSignedInAccount(requireContext())

        if (account == null) {
            val signInIntent = mGoogleSignInClient.signInIntent
            startActivityForResult(signInIntent, GG_SIGN_IN)
        } else {
            mGoogleSignInClient.signOut().addOnCompleteListener {
                // Sign-out finishes asynchronously, so the fragment may already be detached.
                // Starting an activity from a detached fragment would throw.
                if (isAdded)
                    startActivityForResult(mGoogleSignInClient.signInIntent, GG_SIGN_IN)
            }
        }

    }
}
