/*
 * Two mutable strings, ticket and type, both empty by default, so construction needs no arguments.
 */
package com.eldero.android.hljqss.activity.model

data class CCBPayCostRequest(
    var ticket: String = "",
    var type: String = ""
)
