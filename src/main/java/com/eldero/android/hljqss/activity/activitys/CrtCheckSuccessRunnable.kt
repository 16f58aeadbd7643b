/*
 * Calls the page's JavaScript handler crtCheckSuccess through the bridge with empty data, and the
 * reply goes to WebActivityCrtCheckSuccessCallback. It runs on the UI thread because
 * CrtCheckFinishListener posts it there.
 */
package com.eldero.android.hljqss.activity.activitys

import com.github.lzyzsd.jsbridge.CallBackFunction

internal class CrtCheckSuccessRunnable(val listener: CrtCheckFinishListener) : Runnable {
    override fun run() {
        listener.activity.webView.callHandler("crtCheckSuccess", "", WebActivityCrtCheckSuccessCallback)
    }
}
