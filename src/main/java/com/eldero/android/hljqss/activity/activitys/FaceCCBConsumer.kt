/*
 * Receives the runtime-permission answer for face verification. When permission is granted, it
 * starts the contract-signing face capture with FaceSignContractListener, which holds this
 * consumer to reach the activity and the GetEncryptCodeResult fields. When permission is denied,
 * it only shows a toast asking for file, phone-state and camera permissions.
 */
package com.eldero.android.hljqss.activity.activitys

import com.ccb.framework.security.facerecognition.FaceModelForSignContractUtils
import com.eldero.android.hljqss.activity.model.GetEncryptCodeResult
import com.eldero.android.hljqss.activity.view.CustomToast
import io.reactivex.functions.Consumer

internal class FaceCCBConsumer(val activity: WebActivity, val result: GetEncryptCodeResult) : Consumer<Boolean> {
    override fun accept(permission: Boolean) {
        if(!permission) {
            CustomToast.showToast(activity, "请开启读写文件、获取手机状态、拍照权限")
            return
        }
        FaceModelForSignContractUtils.verify(activity, FaceSignContractListener(this))
    }

}
