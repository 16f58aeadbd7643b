/*
 * Four mutable string identifiers, each empty by default, compared by value.
 */
package com.eldero.android.hljqss.activity.model

data class GetAuthInfo(
    var pid: String = "",
    var appid: String = "",
    var targetid: String = "",
    var phoneId: String = ""
)
