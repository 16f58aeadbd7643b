/*
 * Pairs code and message strings with a required GetEncryptCodeResult data value.
 */
package com.eldero.android.hljqss.activity.model

data class GetEncryptCodeResultBefore(
        var code:String="",
        var data: GetEncryptCodeResult,
        var message:String=""
)
