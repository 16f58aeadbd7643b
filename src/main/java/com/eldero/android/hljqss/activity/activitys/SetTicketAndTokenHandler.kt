/*
 * Saves the ticket, token and card id sent by the web page into global parameters under fixed
 * keys, and sends no reply through the callback.
 */
package com.eldero.android.hljqss.activity.activitys

import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import com.eldero.android.hljqss.activity.model.SetTokenAndTicket
import com.eldero.android.hljqss.activity.utils.SharedPreferencesUtils
import com.eldero.android.hljqss.activity.utils.logI

object SetTicketAndTokenHandler: BridgeHandler {

    override fun handler(data: String?, function: CallBackFunction?) {

        // Both log lines are fixed text, so the payload itself never reaches the log.
        logI("ticket1", "zyy11")
        logI("setTicketAndToken----", "zyy11")
        val ticket = Gson().fromJson(data, SetTokenAndTicket::class.java)
        SharedPreferencesUtils.setGlobalParam("hsoftTicket", ticket.ticket)
        SharedPreferencesUtils.setGlobalParam("hsoftToken", ticket.token)
        // The card id is upper-cased before saving, so anything reading hsoftCardId sees the
        // upper-case form.
        SharedPreferencesUtils.setGlobalParam("hsoftCardId", ticket.cardId.toUpperCase())
    }
}
