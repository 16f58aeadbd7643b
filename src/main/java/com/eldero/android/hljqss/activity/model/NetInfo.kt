package com.eldero.android.hljqss.activity.model

/**
 * 设置网络信息
 */
data class NetInfo(
    var networkAvailable: String = ""
)
