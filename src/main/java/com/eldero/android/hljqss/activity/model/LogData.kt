/*
 * Mutable record of four strings: name, cardId and two result-log fields, all empty by default.
 */
package com.eldero.android.hljqss.activity.model

data class LogData(
    var name: String = "",
    var cardId: String = "",
    var ccb_result_log: String = "",
    var hsoft_verify_result: String = ""
)
