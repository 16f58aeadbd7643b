package com.eldero.android.hljqss.activity.model

/**
 * 实名认证
 * **/

data class YmjImageVerify(
    var idType: String = "",
    var name: String = "",
    var idNumber: String = "",
    var picture: String = "",
    var nation: String = ""
)
