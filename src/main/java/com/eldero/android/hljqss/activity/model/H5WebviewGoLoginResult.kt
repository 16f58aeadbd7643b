/*
 * Wraps a single url string, empty by default, so a no-argument constructor exists.
 */
package com.eldero.android.hljqss.activity.model

data class H5WebviewGoLoginResult(
    var url:String = ""
)
