/*
 * Bridge handler for scan requests from the page. It stores the JavaScript callback on WebActivity
 * so the scan outcome can be answered later. It then requests storage and camera permissions, and
 * ScanPermissionConsumer acts on the answer.
 */
package com.eldero.android.hljqss.activity.activitys

import android.Manifest
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.tbruyelle.rxpermissions2.RxPermissions

internal class ScanBridgeHandler(val activity: WebActivity): BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        // The callback is stored before the request because the consumer reads it back when
        // permission is denied.
        activity.scanCodeFunction = function
        var rxPermissions = RxPermissions(activity);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(ScanPermissionConsumer(this))
    }
}
