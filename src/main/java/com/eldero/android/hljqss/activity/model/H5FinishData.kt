/*
 * Mutable holder for statusBarHeight and deviceUuid, both stored as strings, empty by default.
 */
package com.eldero.android.hljqss.activity.model

data class H5FinishData(
    var statusBarHeight: String = "",
    var deviceUuid: String = ""
)
