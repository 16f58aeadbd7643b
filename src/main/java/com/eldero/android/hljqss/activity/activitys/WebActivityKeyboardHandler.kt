/*
 * Shows or hides the soft keyboard as the page's command asks, then schedules
 * WebActivityKeyboardCallbackRunnable to fix the content height and send the reply.
 */
package com.eldero.android.hljqss.activity.activitys

import android.os.Handler
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction

class WebActivityKeyboardHandler( val activity: WebActivity): BridgeHandler {

    override fun handler(data: String?, function: CallBackFunction?) {
        // Only "1" shows the keyboard, after first focusing the web view; "0", "2" and any other
        // value, including null, hide it.
        when (data) {
            "0" -> activity.hideKeyBoard()
            "1" -> {
                activity.webView.requestFocus()
                activity.showKeyBoard()
            }
            "2" -> activity.hideKeyBoard()
            else -> activity.hideKeyBoard()
        }
        // Handler() binds to the calling thread's Looper. The page is answered 50 ms later from
        // the runnable, not from this method.
        Handler().postDelayed(WebActivityKeyboardCallbackRunnable(this,function), 50)
    }
}
