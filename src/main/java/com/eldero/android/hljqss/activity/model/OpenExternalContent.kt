package com.eldero.android.hljqss.activity.model

/**打开外部网页 */
data class OpenExternalContent(
    var url: String = "",
    var title: String = "", // 标题
    var ticket: String = "",
    var iSNativePage: String = "" // 是否是应用内的页面
)
