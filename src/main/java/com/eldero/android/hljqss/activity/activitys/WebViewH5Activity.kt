/*
 * Shows one page named in the intent extras, in a plain WebView with JavaScript on, under the
 * given title. WebActivity opens it for the user agreement and the privacy policy.
 */
package com.eldero.android.hljqss.activity.activitys

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.eldero.android.hljqss.activity.R

/**
 * Shows the page at the "url" extra in a WebView under the "title" extra.
 */
class WebViewH5Activity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_h5)
        findViewById<TextView>(R.id.h5_title).text = intent.getStringExtra("title")
        val webView = findViewById<WebView>(R.id.h5_webview)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser.
        webView.webViewClient = WebViewClient()
        // A missing url extra loads an empty address.
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
