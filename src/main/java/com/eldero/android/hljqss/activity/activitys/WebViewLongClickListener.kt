/*
 * Reacts to a long press on the web view. If the hit target is an image or an image link, its
 * extra value is passed to the activity's bitmap analysis with a WebViewAnalyzeCallback.
 */
package com.eldero.android.hljqss.activity.activitys

import android.view.View
import android.webkit.WebView

class WebViewLongClickListener( val activity: WebActivity) : View.OnLongClickListener {

    override fun onLongClick(v: View?): Boolean {
        // The cast requires that the listener is attached only to a WebView.
        val webView = v as WebView
        val result = webView.hitTestResult
        if (result.type == WebView.HitTestResult.IMAGE_TYPE ||
                result.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE ||
                result.type == WebView.HitTestResult.IMAGE_ANCHOR_TYPE
        ) {
            activity.analyzeBitmap(result.extra, WebViewAnalyzeCallback(this))
        }
        // Returning false leaves the long click unconsumed, so default long-press handling still
        // runs.
        return false
    }
}
