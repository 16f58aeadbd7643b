/*
 * Holds a required key and message, both non-null strings.
 */
package com.eldero.android.hljqss.activity.model

data class ShareByH5(
    var key: String,
    var msg: String
)
