/*
 * Reacts to the RALMETRA initialisation that CCBHuiDongNiCallBack starts. On success it opens the
 * SDK's H5 activity with the product and scene ids from the same result, plus the parameter map
 * built earlier. On failure it toasts the SDK message. H5 results and requests to invoke other
 * SDKs are only logged.
 */
package com.eldero.android.hljqss.activity.activitys

import android.util.Log
import com.ralmetra.api.RALMETRA
import com.ralmetra.api.ResponseThirdSDKListener
import com.ralmetra.api.SDKInitListener
import com.eldero.android.hljqss.activity.model.CCBHuiDongNiResult
import com.eldero.android.hljqss.activity.view.CustomToast

internal class CCBInitListener(val callback: CCBHuiDongNiCallBack, val result: CCBHuiDongNiResult, val map: HashMap<String, Any>): SDKInitListener {
    override fun onSuccess(message: String?) {
        RALMETRA.instance().intoH5Activity(callback.activity, result.productId, result.scnId, map, null)
    }

    override fun onReceiveH5Result(h5Result: String?) {
        Log.i("wh", h5Result)
    }

    override fun onFailed(message: String?) {
        CustomToast.showToast(callback.activity, message)
    }

    /**
     * Neither overload answers the request, and each logs only its first argument.
     */
    override fun invokeOtherSDKWithHandle(p0: String?, p1: String?, p2: ResponseThirdSDKListener?) {
        Log.i("wh1", p0)
    }

    override fun invokeOtherSDKWithHandle(p0: String?, p1: String?, p2: String?, p3: MutableMap<Any, Any>?) {
        Log.i("wh2", p0)
    }
}
