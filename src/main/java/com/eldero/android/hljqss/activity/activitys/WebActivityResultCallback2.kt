package com.eldero.android.hljqss.activity.activitys

import com.github.lzyzsd.jsbridge.CallBackFunction

/**
 * Bridge callback whose onCallBack discards the reply data it receives.
 */
object WebActivityResultCallback2: CallBackFunction {

    override fun onCallBack(data: String?) {
    }
}
