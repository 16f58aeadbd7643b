/*
 * Holds six mutable string parameters, each defaulting to an empty string, so any can be omitted.
 */
package com.eldero.android.hljqss.activity.model

data class ThirdParameters(
    var sdkdetail:String = "", //详情
    var type:String = "", //点击按钮时的回传类型
    var pubcustnum:String = "", //公众号
    var hasdata:String = "", //有无级别
    var lv1brno:String = "", //含级别后的业务键
    var sdktype:String = "",
)
