package com.eldero.android.hljqss.activity.model

/**
 * 登录请求
 */
data class LoginRequestByUsername(
    var appUuid: String = "YOUR_APP_UUID",
    var appMark: String = "YOUR_APP_MARK",
    var appSecret: String = "YOUR_APP_SECRET",
    var sm2: String = "YOUR_SM2_KEY",
    var loginName: String = "",
    var pwd: String = "",
    var userType: Int = 1
)
