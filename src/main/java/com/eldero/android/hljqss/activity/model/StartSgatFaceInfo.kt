/*
 * Carries eight string fields, all defaulting to empty, so callers can pass any subset by name.
 */
package com.eldero.android.hljqss.activity.model

data class StartSgatFaceInfo(
    var pageName:String="",
    var name :String="",
    var cardId:String="",
    var type: String="",
    var forLoginOrAuth:String="",
    var idType: String="",
    var idNumber: String="",
    var nation: String=""
)
