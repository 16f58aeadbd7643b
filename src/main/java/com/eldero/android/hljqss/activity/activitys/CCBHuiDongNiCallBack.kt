/*
 * Handles the reply to the CCBHuiDongNi request. A successful reply that carries data has six
 * third-party parameters copied into a map, and then starts RALMETRA SDK initialisation.
 * CCBInitListener receives the result and the map, so it can open the H5 page once initialisation
 * succeeds. Every other outcome ends with a toast on the WebActivity.
 */
package com.eldero.android.hljqss.activity.activitys

import com.ralmetra.api.RALMETRA
import com.eldero.android.hljqss.activity.model.CCBHuiDongNiResult
import com.eldero.android.hljqss.activity.net.ICallBack
import com.eldero.android.hljqss.activity.net.NetResult
import com.eldero.android.hljqss.activity.net.Result
import com.eldero.android.hljqss.activity.view.CustomToast

internal class CCBHuiDongNiCallBack(val activity: WebActivity): ICallBack<CCBHuiDongNiResult> {
    override fun onFinishCallback(netResult: NetResult<Result<CCBHuiDongNiResult>>?) {
        // resultCode 1000 marks a completed transport step, and netResult must be non-null or the
        // !! throws. Any other code shows the transport errorMessage instead.
        if(netResult!!.resultCode == 1000) {
            // A positive business code with null data falls through to the failure toast below,
            // and a code of zero or less goes there directly. For example, code 0 shows 请求失败(0).
            if (netResult.data.code > 0) {
                if (netResult.data.data != null) {
                    val result = netResult.data.data
                    val map = HashMap<String, Any>()
                    map.put("sdkdetail", result.thirdParametersMap.sdkdetail)
                    map.put("type", result.thirdParametersMap.type)
                    map.put("pubcustnum", result.thirdParametersMap.pubcustnum)
                    map.put("hasdata", result.thirdParametersMap.hasdata)
                    map.put("lv1brno", result.thirdParametersMap.lv1brno)
                    map.put("sdktype", result.thirdParametersMap.sdktype)
                    RALMETRA.instance().initSDK(activity, result.appKey, result.bPublicUrl, result.bPublicKey, result.sPublicUrl, result.sPublicKey, CCBInitListener(this, result, map))
                    // The return skips the failure toast. The rest of the flow continues in
                    // CCBInitListener once the SDK reports back.
                    return
                }
            }
            CustomToast.showToast(activity, "请求失败(${netResult.data.code})")
        } else {
            CustomToast.showToast(activity, netResult.errorMessage)
        }
    }

    /**
     * Progress updates are ignored.
     */
    override fun onProgressCallback(netResult: NetResult<Result<CCBHuiDongNiResult>>?) {

    }

}
