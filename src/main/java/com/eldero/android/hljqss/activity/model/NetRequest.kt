package com.eldero.android.hljqss.activity.model

/**
 * 封装请求体数据格式
 */
data class NetRequest<T>(
    var changeableData: T
)
