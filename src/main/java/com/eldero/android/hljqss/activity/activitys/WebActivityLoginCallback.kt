/*
 * Converts the network result of an ID-number login into a bridge reply for the web page. Only the
 * finish callback acts; progress is ignored.
 */
package com.eldero.android.hljqss.activity.activitys

import com.github.lzyzsd.jsbridge.CallBackFunction
import com.eldero.android.hljqss.activity.model.StartSgatFaceCallBackForH5
import com.eldero.android.hljqss.activity.model.UserInfo
import com.eldero.android.hljqss.activity.net.ICallBack
import com.eldero.android.hljqss.activity.net.NetResult
import com.eldero.android.hljqss.activity.net.Result
import com.eldero.android.hljqss.activity.utils.callback

/**
 * 按身份证号登录后把结果回传给 H5
 */
class WebActivityLoginCallback(private val pageName :String, private val function: CallBackFunction) : ICallBack<UserInfo> {
    override fun onProgressCallback(netResult: NetResult<Result<UserInfo>>?) {}

    override fun onFinishCallback(netResult: NetResult<Result<UserInfo>>?) {
        // A null netResult throws here. resultCode 1000 is the transport-success case; any other
        // code replies "-1" with errorMessage.
        if (netResult!!.resultCode == 1000) {
            // The business code must be positive for success, which returns the page name and user
            // data together. For example, code 0 or -2 is forwarded as "0" or "-2" along with its
            // message.
            if(netResult.data.code>0){
                function.callback("1", "", StartSgatFaceCallBackForH5(pageName,netResult.data.data))
            }else{
                function.callback(netResult.data.code.toString(), netResult.data.message, null)
            }
        }else{
            function.callback("-1", netResult.errorMessage, null)
        }
    }
}
