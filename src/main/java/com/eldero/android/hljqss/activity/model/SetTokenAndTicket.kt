/*
 * Carries a token, ticket and cardId as mutable strings that start empty.
 */
package com.eldero.android.hljqss.activity.model

data class SetTokenAndTicket(
    var token: String = "",
    var ticket: String = "",
    var cardId: String = ""
)
