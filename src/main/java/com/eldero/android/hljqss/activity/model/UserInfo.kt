package com.eldero.android.hljqss.activity.model

/**
 * Every field has a default, so this builds with no arguments. Unset numbers stay at -1 and unset
 * text stays empty. Generated equals and toString cover all fields, including token and ticket.
 */
data class UserInfo (

    var loginName : String = "", // 登录名
    var userName : String = "", // 用户名
    var code : String = "", // 统一社会信用代码
    var userType: Int = -1, //用户类型
    var mobile: String = "", //手机号码
    var email: String = "", //邮箱
    var cardId: String = "", //用户身份证号码
    var corType: Int = -1, //企业类型
    var corName: String = "", //公司名称
    var corNumber: String = "", //工商注册号
    var nation: String = "", //国家
    var cardType: Int = -1, //证件类型
    var authLevel: Int = -1, //用户认证等级
    var uuid: String = "", //用户唯一id
    var token: String = "", //用户Token
    var ticket: String = "", //用户Ticket
    var isRealNameAuth: Int = -1, //是否实名认证
    var UserRealLvl: Int = -1, //实名认证等级
    var UserAuthentication: String = "", //实名账号
    var idNumber: String = "", //证件号码
    var idType: String = "", //证件类型

)
