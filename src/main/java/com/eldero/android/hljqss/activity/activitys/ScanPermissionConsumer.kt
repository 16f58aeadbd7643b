/*
 * Acts on the scan permission answer. A grant opens ScanCodeActivity for a result. A denial
 * answers the stored page callback with code -1 and a failure message, then shows a toast.
 */
package com.eldero.android.hljqss.activity.activitys

import android.content.Intent
import com.eldero.android.hljqss.activity.utils.INTENT_SCANER_REQUEST
import com.eldero.android.hljqss.activity.utils.callback
import com.eldero.android.hljqss.activity.view.CustomToast
import io.reactivex.functions.Consumer

internal class ScanPermissionConsumer(val handler: ScanBridgeHandler): Consumer<Boolean> {
    /**
     * permission must be non-null. Request code INTENT_SCANER_REQUEST separates the scan result
     * from the liveness capture's INTENT_FACECHECK_REQUEST.
     */
    override fun accept(permission: Boolean?) {
        if(permission!!) {
            handler.activity.startActivityForResult(Intent(handler.activity, ScanCodeActivity::class.java), INTENT_SCANER_REQUEST)
        } else {
            val function = handler.activity.scanCodeFunction
            // scanCodeFunction holds whatever callback ScanBridgeHandler received, which may be
            // null. In that case the reply is skipped, but the toast still shows.
            if(function != null)
                callback(function, "-1", "扫码失败", null)
            CustomToast.showToast(handler.activity, "请开启照相、读写文件权限")
        }
    }

}
