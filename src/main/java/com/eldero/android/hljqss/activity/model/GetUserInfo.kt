/*
 * Mutable holder for userName and idCard strings, both defaulting to empty.
 */
package com.eldero.android.hljqss.activity.model

data class GetUserInfo(
    var userName: String = "",
    var idCard: String = ""
)
