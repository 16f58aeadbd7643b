package com.eldero.android.hljqss.activity.model

import com.google.gson.annotations.SerializedName

/**
 * thirdParametersMap has no default, so this class has no no-argument constructor.
 */
data class CCBHuiDongNiResult(
    var appKey: String = "",
    var sPublicUrl: String = "",
    var bPublicUrl: String = "",
    var bPublicKey: String = "",
    var sPublicKey: String = "",
    var productId: String = "",
    var scnId: String = "",
    @SerializedName("dathirdParametersMapta") var thirdParametersMap: ThirdParameters
)
