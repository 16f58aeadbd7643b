/*
 * Holds one mutable order string, empty by default, with value equality.
 */
package com.eldero.android.hljqss.activity.model

data class GetOrderInfoResult(
    var order:String=""//  签名参数
)
