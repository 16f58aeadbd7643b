/*
 * Receives the result of the phone-state permission request started by
 * WebActivityDeviceInfoHandler and answers the web page. On a refusal it shows a toast and replies
 * "-1". On a grant it fills a DeviceInfo with system version, brand or emulator marker, device id,
 * MAC, network type and root state, then replies "1" with that object as JSON.
 */
package com.eldero.android.hljqss.activity.activitys

import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import com.eldero.android.hljqss.activity.model.DeviceInfo
import com.eldero.android.hljqss.activity.utils.DeviceIdUtils
import com.eldero.android.hljqss.activity.utils.callback
import com.eldero.android.hljqss.activity.utils.getAPNType
import com.eldero.android.hljqss.activity.utils.getDeviceBrand
import com.eldero.android.hljqss.activity.utils.getNewMac
import com.eldero.android.hljqss.activity.utils.getSystemVersion
import com.eldero.android.hljqss.activity.utils.isDeviceRooted
import com.eldero.android.hljqss.activity.utils.isSimulator
import com.eldero.android.hljqss.activity.utils.logJson
import com.eldero.android.hljqss.activity.view.CustomToast
import io.reactivex.functions.Consumer

class WebActivityDeviceInfoConsumer(
        private val handler: WebActivityDeviceInfoHandler,
        private val function: CallBackFunction?
) : Consumer<Boolean> {

    override fun accept(granted: Boolean) {
        // The refusal text is used both for the toast and as the reply message, and no data is
        // sent.
        if (!granted) {//没有权限
            CustomToast.showToast(handler.activity, "请开启读取手机状态权限")
            // function is nullable, so when there is no callback the toast still shows but the
            // page gets no answer.
            function?.callback("-1", "请开启读取手机状态权限", null)
        } else{
            val deviceInfo = DeviceInfo()
            deviceInfo.operationSystemVersion = getSystemVersion()
            // Emulator detection takes priority over the brand: on an emulator, equipmentNumber is
            // the literal "Simulator".
            if(isSimulator(handler.activity)){
                deviceInfo.equipmentNumber = "Simulator"
            } else {
                deviceInfo.equipmentNumber = getDeviceBrand()
            }
            deviceInfo.uuid = DeviceIdUtils.getDeviceId(handler.activity)
            deviceInfo.devicMAC = getNewMac()
            deviceInfo.netReach = getAPNType(handler.activity)
            deviceInfo.root = isDeviceRooted()
            // The object is serialized once for the log and again for the reply, and both produce
            // the same JSON text.
            logJson(Gson().toJson(deviceInfo))
            function?.callback("1", "", Gson().toJson(deviceInfo))
        }
    }

}
