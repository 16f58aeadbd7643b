/*
 * Holds three mutable strings, each empty by default, so an instance can be built with no
 * arguments.
 */
package com.eldero.android.hljqss.activity.model

data class SaveUserAuth( //验证结果保存入参
    var UserAuthentication: String = "",
    var papersNumber: String = "",
    var picture: String = ""
)
