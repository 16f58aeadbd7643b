/*
 * Four empty-default string fields; Serializable allows java.io serialization of instances.
 */
package com.eldero.android.hljqss.activity.model

import java.io.Serializable

data class CheckFaceBack(//人脸识别结果
    var resultCode: String = "",
    var message: String = "",
    var imageUrl: String = "",
    var smallImageUrl: String = ""
) : Serializable
