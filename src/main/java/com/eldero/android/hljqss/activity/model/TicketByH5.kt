/*
 * Wraps one required ticket string, which has no default value.
 */
package com.eldero.android.hljqss.activity.model

data class TicketByH5 (

    var ticket : String //登录凭证

)
