/*
 * Stores only the ticket from the web page's JSON under the SHARE_NAME_TICKET key and sends no
 * reply. Unlike SetTicketAndTokenHandler, it leaves token and card id untouched.
 */
package com.eldero.android.hljqss.activity.activitys

import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import com.eldero.android.hljqss.activity.model.TicketByH5
import com.eldero.android.hljqss.activity.utils.SHARE_NAME_TICKET
import com.eldero.android.hljqss.activity.utils.SharedPreferencesUtils

object SetTicketHandler: BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        // Gson maps the JSON onto TicketByH5, and only its ticket field is used.
        val ticket = Gson().fromJson(data, TicketByH5::class.java)
        SharedPreferencesUtils.setGlobalParam(SHARE_NAME_TICKET, ticket.ticket)
    }
}
