/*
 * Mutable holder for three strings, fwdx, taskCode and taskName, each empty by default.
 */
package com.eldero.android.hljqss.activity.model

data class H5WebviewExternalResult(
    var fwdx: String = "",
    var taskCode: String = "",
    var taskName: String = ""
)
