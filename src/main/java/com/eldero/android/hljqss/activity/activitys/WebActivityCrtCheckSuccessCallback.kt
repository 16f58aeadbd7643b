/*
 * Accepts a bridge reply and discards it without acting on it.
 */
package com.eldero.android.hljqss.activity.activitys

import com.github.lzyzsd.jsbridge.CallBackFunction

object WebActivityCrtCheckSuccessCallback: CallBackFunction {

    override fun onCallBack(data: String?) {
    }
}
