package com.eldero.android.hljqss.activity.activitys

import com.github.lzyzsd.jsbridge.CallBackFunction

/**
 * Accepts a bridge reply and ignores whatever data it carries.
 */
object WebActivityNewIntentCallback: CallBackFunction {

    override fun onCallBack(data: String?) {
    }
}
