/*
 * Shows a URL passed in the "URL" intent extra in a full-screen WebView built in code, and
 * forwards pause, resume and destroy from the activity to that WebView.
 */
package com.calladex.kirby.view.folletos

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient

class PDFWebViewer: Activity() {

    /**
     * Setting any WebViewClient keeps navigation inside this WebView instead of handing links to
     * another app.
     */
    class FolletoWebViewClient : WebViewClient() {

    }

    private lateinit var url: String
    private lateinit var mWebView: WebView
    private var mIsWebViewAvailable: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mWebView = WebView(this)
        mWebView.webViewClient = FolletoWebViewClient()
        setContentView(mWebView)
        mIsWebViewAvailable = true
        val arguments = intent.getStringExtra("URL")
        // A missing extra loads about:blank instead.
        url = arguments?.toString() ?: "about:blank"
        Log.i("WEBVIEW", "Loading web: $url")
        // The extra headers are sent with the request for the URL.
        mWebView.loadUrl(url,
                hashMapOf("Content-Type" to "application/pdf",
                    "Accept" to "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8"))
    }

    override fun onPause() {
        super.onPause()
        mWebView.onPause();
    }

    override fun onResume() {
        mWebView.onResume();
        super.onResume()
    }

    override fun onDestroy() {
        // The WebView is destroyed before the activity finishes tearing down.
        mWebView.destroy()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
