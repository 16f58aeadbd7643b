/*
 * Wraps one mutable url string, empty by default, in a data class.
 */
package com.eldero.android.hljqss.activity.model

data class BrowserUrl(
    var url: String = ""
)
