/*
 * Bundles a name, idNumber and base64 string, each empty unless set.
 */
package com.eldero.android.hljqss.activity.model

data class SgatImageVerify( //识别后图片对比接口
    var name: String = "",
    var idNumber: String = "",
    var base64: String = ""
)
