/*
 * Mutable pair of strings, source and data, both defaulting to empty.
 */
package com.eldero.android.hljqss.activity.model

data class DecodeDataRec(
    var source: String = "",
    var data: String = ""
)
