package com.eldero.android.hljqss.activity.model

/**
 * 设置返回信息
 */
data class NetResponse<Data>(
    var status: ErrCode,
    var resultSet: Data
)
