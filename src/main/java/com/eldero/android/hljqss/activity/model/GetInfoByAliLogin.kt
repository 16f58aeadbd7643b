/*
 * Holds appid, auth_code, user_id and phoneId strings, all empty by default.
 */
package com.eldero.android.hljqss.activity.model

data class GetInfoByAliLogin(
        var appid :String = "",
        var auth_code:String = "",
        var user_id:String = "",
        var phoneId:String = ""
)
