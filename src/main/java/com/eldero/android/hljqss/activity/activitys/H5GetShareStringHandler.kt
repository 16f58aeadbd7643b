/*
 * Answers the web page's request for a stored string: the JSON payload names a key, and the value
 * stored under it is returned in the same object's msg field.
 */
package com.eldero.android.hljqss.activity.activitys

import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import com.eldero.android.hljqss.activity.model.ShareByH5
import com.eldero.android.hljqss.activity.utils.SharedPreferencesUtils
import com.eldero.android.hljqss.activity.utils.callback

object H5GetShareStringHandler: BridgeHandler {

    override fun handler(data: String?, function: CallBackFunction?) {
        val h5 = Gson().fromJson(data, ShareByH5::class.java)
        // The stored value is cast with as String, so a missing (null) or non-string entry throws
        // here rather than producing an empty reply.
        h5.msg = SharedPreferencesUtils.getGlobalParam(h5.key, SharedPreferencesUtils.ShareType.STRING) as String
        // The reply always carries status "1" and an empty message.
        function!!.callback("1", "", h5)
    }
}
