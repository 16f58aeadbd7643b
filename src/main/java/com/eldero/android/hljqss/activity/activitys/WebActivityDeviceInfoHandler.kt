/*
 * Entry point for the page's device-info request. It asks for READ_PHONE_STATE through
 * RxPermissions and hands the granted flag, together with the page's callback, to
 * WebActivityDeviceInfoConsumer, which builds the reply.
 */
package com.eldero.android.hljqss.activity.activitys

import android.Manifest
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.tbruyelle.rxpermissions2.RxPermissions

class WebActivityDeviceInfoHandler( val activity: WebActivity): BridgeHandler {

    override fun handler(data: String?, function: CallBackFunction?) {
       RxPermissions(activity).request(Manifest.permission.READ_PHONE_STATE).subscribe(WebActivityDeviceInfoConsumer(this,function))
    }


}
