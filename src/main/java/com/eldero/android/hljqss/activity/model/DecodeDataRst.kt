/*
 * Wraps one string, encryptCode, empty by default; equality compares only it.
 */
package com.eldero.android.hljqss.activity.model

data class DecodeDataRst(
    var encryptCode: String = ""
)
