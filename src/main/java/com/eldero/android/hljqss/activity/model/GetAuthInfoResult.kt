/*
 * Holds one mutable sign string, empty by default, with value equality.
 */
package com.eldero.android.hljqss.activity.model

data class GetAuthInfoResult(
    var sign:String=""//  签名参数
)
