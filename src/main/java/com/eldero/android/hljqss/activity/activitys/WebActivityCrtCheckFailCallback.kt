/*
 * Receives the page's reply to the crtCheckFail call and ignores it.
 */
package com.eldero.android.hljqss.activity.activitys

import com.github.lzyzsd.jsbridge.CallBackFunction

object WebActivityCrtCheckFailCallback: CallBackFunction {

    override fun onCallBack(data: String?) {
    }
}
