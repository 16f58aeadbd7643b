package com.eldero.android.hljqss.activity.activitys

import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.eldero.android.hljqss.activity.utils.logJson

/**
 * Passes the web page's payload to logJson and never replies; a null payload throws at data!!.
 */
object PrintLogHandler: BridgeHandler {

    override fun handler(data: String?, function: CallBackFunction?) {
        logJson(data!!,"zyy11")
    }
}
