/*
 * Wraps a single securityKey string, empty by default, in a mutable data class.
 */
package com.eldero.android.hljqss.activity.model

data class SecurityData(
    var securityKey: String = ""
)
