/*
 * Pairs a page name, which defaults to empty, with a required UserInfo.
 */
package com.eldero.android.hljqss.activity.model

data class StartSgatFaceCallBackForH5(
    var pageName:String="",
    var userInfo: UserInfo
)
