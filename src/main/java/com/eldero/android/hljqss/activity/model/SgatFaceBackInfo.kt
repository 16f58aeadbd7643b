/*
 * Pairs a pageName with a userInfo string; both start empty and can be reassigned.
 */
package com.eldero.android.hljqss.activity.model

data class SgatFaceBackInfo(
    var pageName: String = "",
    var userInfo: String = ""
)
