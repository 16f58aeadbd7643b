/*
 * Holds one mutable token string, empty by default, with value equality.
 */
package com.eldero.android.hljqss.activity.model

data class GetToken(
    var token:String=""//  令牌
)
