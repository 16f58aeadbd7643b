/*
 * Acts on the permission answer for the liveness face check started by
 * StartSgatFaceIdentificationHandler. A grant opens SilentLivenessActivity for a result. A denial
 * replies to the page callback with code -1 and the permission message, then shows the same text
 * as a toast.
 */
package com.eldero.android.hljqss.activity.activitys

import android.content.Intent
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.eldero.android.hljqss.activity.utils.INTENT_FACECHECK_REQUEST
import com.eldero.android.hljqss.activity.utils.callback
import com.eldero.android.hljqss.activity.view.CustomToast
import com.sensetime.liveness.silent.SilentLivenessActivity
import io.reactivex.functions.Consumer

internal class SgatFacePermissionConsumer(val handler: StartSgatFaceIdentificationHandler, val function: CallBackFunction?):Consumer<Boolean> {
    override fun accept(permission: Boolean) {
        if(!permission) {
            // function must be non-null here or the !! throws before the toast. The early return
            // keeps the liveness activity from starting.
            callback(function!!, "-1", "请开启读写文件权限和拍照权限", null)
            CustomToast.showToast(handler.activity, "请开启读写文件权限和拍照权限")
            return
        }
        // INTENT_FACECHECK_REQUEST identifies the liveness result, apart from scanning's request.
        handler.activity.startActivityForResult(Intent(handler.activity, SilentLivenessActivity::class.java), INTENT_FACECHECK_REQUEST)
    }

}
