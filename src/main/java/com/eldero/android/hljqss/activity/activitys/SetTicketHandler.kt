package com.eldero.android.hljqss.activity.activitys

import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import com.eldero.android.hljqss.activity.model.TicketByH5
import com.eldero.android.hljqss.activity.utils.SharedPreferencesUtils

object SetTicketHandler: BridgeHandler {
    override fun handler(s: String?, callBackFunction: CallBackFunction?) {
        val ticket = Gson().fromJson(s, TicketByH5::class.java)
        SharedPreferencesUtils.setGlobalParam("ticket", ticket.ticket)
    }
}
