/*
 * Calls the page's crtCheckFail handler with an empty payload through the activity's web view; the
 * reply goes to a no-op callback.
 */
package com.eldero.android.hljqss.activity.activitys

class WebActivityCrtCheckFailRunnable (private val handler: WebActivityWebViewClient): Runnable {

    override fun run() {
        handler.activity.webView.callHandler("crtCheckFail", "", WebActivityCrtCheckFailCallback)
    }
}
