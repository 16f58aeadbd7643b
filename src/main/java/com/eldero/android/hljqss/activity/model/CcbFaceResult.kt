/*
 * Mutable data holder with two string fields, each defaulting to empty.
 */
package com.eldero.android.hljqss.activity.model

data class CcbFaceResult( // 人脸识别结果
    var base64: String = "",
    var isTrue: String = ""
)
