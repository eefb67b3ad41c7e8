/*
 * Shows a sign-in page in a WebView that is built in code, loading the URL passed as an intent
 * extra by createIntent. Each navigation is checked. The done redirect is sent back as the
 * "redirectUrlReturnedBuilt" extra with result code 20, and the activity finishes. A back press or
 * a missing URL also returns code 20, but with a null extra.
 */
package com.ralvalor.sdk.accountkit2.internal.webview.apple

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback

internal class AppleSignInActivity : ComponentActivity() {

    companion object {
        fun createIntent(application: Application, url: String): Intent =
            Intent(application.applicationContext, AppleSignInActivity::class.java)
                .also { it.putExtra("appleSignInUrl", url) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val url = intent.getStringExtra("appleSignInUrl")

        val myWebView = WebView(this)
        myWebView.settings.javaScriptEnabled = true
        myWebView.settings.loadsImagesAutomatically = true

        myWebView.webChromeClient = WebChromeClient()

        myWebView.webViewClient = object : WebViewClient() {
            // Each branch returns false. Ordinary URLs are also loaded explicitly into the same
            // view.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                request?.url?.let {
                    if (it.toString().contains("account-auth-flow://done")) {
                        // The extra is put on the launching intent, which is then returned as the
                        // result data.
                        intent.putExtra("redirectUrlReturnedBuilt", it.toString())
                        setResult(20, intent)
                        finish()
                        return false
                    }
                    // A cancel only logs, so the page stays open until the user presses back.
                    if (it.toString().contains("auth-canceled")) {
                        Log.i("AppleSignInScreen", "Canceled by Apple")
                        return false
                    }
                    view?.loadUrl(it.toString())
                }
                return false
            }
        }
        url?.let {
            myWebView.loadUrl(it)
            registerBackPressedCallback()
            setContentView(myWebView)
        } ?: run {
            setEmptyResult()
            finish()
        }
    }

    private fun registerBackPressedCallback() {
        this.onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                setEmptyResult()
                finish()
            }
        })
    }

    private fun setEmptyResult() {
        val intent = Intent().also {
            // The launcher turns this null extra into "", which it treats as failure.
            it.putExtra("redirectUrlReturnedBuilt", null as String?)
        }
        setResult(20, intent)
    }

}
