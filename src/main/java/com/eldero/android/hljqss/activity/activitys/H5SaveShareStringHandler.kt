/*
 * Saves the key and msg sent by the web page as a global parameter, the write side of the key
 * lookup in H5GetShareStringHandler. It never answers the callback.
 */
package com.eldero.android.hljqss.activity.activitys

import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import com.eldero.android.hljqss.activity.model.ShareByH5
import com.eldero.android.hljqss.activity.utils.SharedPreferencesUtils

object H5SaveShareStringHandler: BridgeHandler {

    override fun handler(data: String?, function: CallBackFunction?) {
        val h5 = Gson().fromJson(data, ShareByH5::class.java)
        SharedPreferencesUtils.setGlobalParam(h5.key, h5.msg)
    }
}
