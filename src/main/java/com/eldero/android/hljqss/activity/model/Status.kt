/*
 * Holds a required code and description, with the code kept as a string.
 */
package com.eldero.android.hljqss.activity.model

data class Status(
    var code: String,
    var desc: String
)
