/*
 * Mutable holder of three strings, each empty by default, so construction needs no arguments.
 */
package com.eldero.android.hljqss.activity.model

data class AliAuthInfo(
    var forLoginOrAuth: String = "",
    /**页面名称*/
    var pageName: String = "",
    var cardId: String = ""
)
