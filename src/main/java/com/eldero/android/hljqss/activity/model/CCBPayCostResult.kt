/*
 * Five mutable string fields, each empty by default, so an instance can be built with no
 * arguments.
 */
package com.eldero.android.hljqss.activity.model

data class CCBPayCostResult(
    var versionFlag: String = "",
    var url: String = "",
    var Tprt_Mode: String = "",
    var Tprt_Parm: String = "",
    var Bsn_Data: String = ""
)
