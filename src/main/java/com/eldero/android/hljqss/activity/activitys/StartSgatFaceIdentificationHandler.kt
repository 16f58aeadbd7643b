/*
 * Handles a JavaScript bridge call that starts a face check for a name and ID number sent by a web
 * page, and answers the page through its CallBackFunction. The handler checks the network, parses
 * the JSON into StartSgatFaceInfo, and stores both the callback and the parsed info on the
 * WebActivity, so later steps, including results that return to the activity, can reach them. It
 * then requests storage, phone-state and camera permissions. Depending on the type field, it hands
 * off to SgatFacePermissionConsumer, runs a face capture followed by a server comparison, or opens
 * SilentLivenessActivity.
 */
package com.eldero.android.hljqss.activity.activitys

import android.Manifest
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.ccb.common.log.MbsLogManager
import com.ccb.framework.security.facerecognition.FaceModelForSignContractUtils
import com.ccb.framework.security.facerecognition.listener.IFaceRecognitionListener
import com.ccb.framework.signcontract.CcbUploadIDcardHelper
import com.ccb.framework.signcontract.model.SignContractSJPX03Model
import com.ccb.identityverify.controller.IdentityVerifyController
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import com.eldero.android.hljqss.activity.model.StartSgatFaceInfo
import com.eldero.android.hljqss.activity.net.ConnectionDetector
import com.eldero.android.hljqss.activity.utils.AndroidLogUtils
import com.eldero.android.hljqss.activity.utils.INTENT_FACECHECK_REQUEST
import com.eldero.android.hljqss.activity.utils.callback
import com.eldero.android.hljqss.activity.view.CustomToast
import com.sensetime.liveness.silent.SilentLivenessActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import java.util.Locale

/**
 * Keeps no request state of its own; everything goes onto the shared WebActivity. A second call
 * therefore replaces the callback and info that an earlier, unfinished call left there.
 */
class StartSgatFaceIdentificationHandler(val activity: WebActivity) : BridgeHandler {
    /**
     * Every rejection and failure reply shown here uses code "-1" with a message. Replies after a
     * successful comparison are left to the activity methods called below.
     */
    override fun handler(data: String?, function: CallBackFunction?) {
        AndroidLogUtils.json("startSgatFaceIdentification data:$data")
        // The network is checked before anything is written to the activity, so an offline call
        // leaves the previous callback and info in place.
        val isConnected = ConnectionDetector(activity).isConnectingToInternet;
        if (!isConnected) {
            callback(function!!, "-1", "当前无网络，请检查您的网络后重试", null);
            return;
        }
        // The callback is stored before validation, so even a request rejected just below replaces
        // the activity's stored callback.
        activity.imageVerifyFunction = function
        // Gson gives null for null or empty input. In that case both safe-call reads below are
        // null, TextUtils.isEmpty treats them as empty, and the page gets the missing-name reply.
        activity.startSgatFaceInfo =  Gson().fromJson(data, StartSgatFaceInfo::class.java)
        // Name and card ID must both be non-empty. A request with a name but no card ID is
        // rejected the same way as one with neither.
        if (TextUtils.isEmpty(activity.startSgatFaceInfo?.name) ||
            TextUtils.isEmpty(activity.startSgatFaceInfo?.cardId)
        ) {
            callback(function!!, "-1", "请输入姓名和身份证号", null);
            return;
        }

        // type "1" and "3": silent liveness detection, type "2": CCB face comparison
        if (TextUtils.equals(activity.startSgatFaceInfo?.type,"1")) {
            // Type is matched as an exact string, so "01" or " 1" matches none of the three
            // branches.
            RxPermissions(activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA
                )
                .subscribe(SgatFacePermissionConsumer(this, function))
        }else if (TextUtils.equals(activity.startSgatFaceInfo?.type,"2")){
            RxPermissions(activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA
                )
                .subscribe { granted ->
                    if (!granted!!) {
                        // On denial, the page gets the error reply and the user also sees the same
                        // text as a toast.
                        callback(function!!, "-1", "请开启读写文件、获取手机状态、拍照权限", null);
                        CustomToast.showToast(activity,"请开启读写文件、获取手机状态、拍照权限")
                        return@subscribe
                    }
                    // The capture ends in exactly one of success, failed or cancel. The failed and
                    // cancel paths reply at once; the success path replies only after the
                    // comparison below answers.
                    FaceModelForSignContractUtils.verify(activity,object : FaceModelForSignContractUtils.ISignContractResultListener() {
                        override fun success(successResult: IFaceRecognitionListener.SuccessResult) {
                            // These captured bytes are both sent for comparison and, on a
                            // successful auth save, Base64-encoded.
                            val faceInfoImgByte = successResult.faceInfoImgByte;
                            try {
                                val instance = IdentityVerifyController.getInstance(activity.application,"YOUR_CCB_IDENTIFICATION_KEY")
                                // The card ID is upper-cased with the default locale before it is
                                // sent. For example, "11010119900101123x" goes out ending in "X".
                                // The name is passed unchanged.
                                instance.startFaceRecognition(activity,"ccb_verify_image",  activity.startSgatFaceInfo!!.name, activity.startSgatFaceInfo!!.cardId!!.uppercase(Locale.getDefault()), "13123456789", faceInfoImgByte, object : CcbUploadIDcardHelper.ISignContractResultListener {
                                    override fun openFinish(
                                        result: Boolean,
                                        signContractSJPX03Model: SignContractSJPX03Model
                                    ) {
                                        AndroidLogUtils.i("result boolean data:$result")
                                        AndroidLogUtils.json("startSgatFaceIdentification data:" + Gson().toJson(signContractSJPX03Model))
                                        MbsLogManager.logD("openFinish " + signContractSJPX03Model.cmp_Rslt_Ind)
                                        if (result) {
                                            // Only result true together with a result indicator equal
                                            // to "success" in any letter case counts as a match.
                                            // Every other outcome falls through to the failure
                                            // reply below.
                                            if (signContractSJPX03Model.cmp_Rslt_Ind.lowercase(Locale.getDefault()) == "success") {
                                                // forLoginOrAuth "1": login, "2": save the authentication
                                                if (TextUtils.equals(activity.startSgatFaceInfo!!.forLoginOrAuth,"1")) {
                                                    // In the login branch, the original card ID (not the
                                                    // upper-cased one) and the page name are passed on
                                                    // together with the callback.
                                                    activity.loginByCardId(activity.startSgatFaceInfo!!.cardId,activity.startSgatFaceInfo!!.pageName,function!!)
                                                } else if (TextUtils.equals(activity.startSgatFaceInfo!!.forLoginOrAuth,"2")) {
                                                    // NO_WRAP keeps the Base64 text on a single line
                                                    // with no inserted line breaks.
                                                    val base64StringImage = Base64.encodeToString(faceInfoImgByte, Base64.NO_WRAP);
                                                    activity.saveUserAuth(base64StringImage,activity.startSgatFaceInfo!!.pageName,"H03",activity.startSgatFaceInfo!!.cardId,function!!,null)
                                                }else {
                                                    if (function != null) {
                                                        callback(function, "-1", "传入参数错误", null);
                                                    }
                                                }
                                                // Returning here keeps a successful match from also
                                                // falling into the failure reply below.
                                                return;
                                            }
                                        }
                                        // A failure adds the service's content text after the base
                                        // message when that text is present. An empty or null
                                        // content gives just the base message.
                                        if (TextUtils.isEmpty(signContractSJPX03Model.content)) {
                                            if (function != null) {
                                                callback(function, "-1", "人脸信息比对失败", null);
                                            }
                                        }else {
                                            if (function != null) {
                                                callback(function, "-1", "人脸信息比对失败，" + signContractSJPX03Model.content, null);
                                            }
                                        }
                                    }
                                }
                                )
                            } catch (e: Exception) {
                                // This catch covers exceptions thrown while getting the controller
                                // or starting the recognition call. Any such exception becomes the
                                // exception-message reply.
                                Log.i("WebActivity","FaceModelForSignContractUtils.verify success Exception:${e.message}")
                                if (function != null) {
                                    callback(function, "-1", "人脸信息比对发生异常", null);
                                }
                            }
                        }

                        // The page gets the capture error message followed by its reference code,
                        // for example "<errMsg>，参考码：<errCode>".
                        override fun failed(context: Context?, errCode: String, errMsg: String) {
                            // The base listener's handling runs first, then the page is answered.
                            super.failed(context, errCode, errMsg)
                            if (function != null) {
                                callback(function, "-1", "$errMsg，参考码：$errCode", null);
                            }
                        }

                        override fun cancel() {
                            super.cancel()
                            if (function != null) {
                                callback(function, "-1", "人脸检测已取消", null);
                            }
                        }
                    })

                }
        }
        else if (TextUtils.equals(activity.startSgatFaceInfo?.type,"3")){
            // This branch only launches the activity. The page gets no reply here; the stored
            // callback and info wait on the activity for the returned result.
            RxPermissions(activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA
                )
                .subscribe { granted ->
                    if (!granted!!) {
                        // This denial message names only the file and camera permissions, although
                        // phone state is requested as well.
                        callback(function!!, "-1", "请开启读写文件权限和拍照权限", null);
                        CustomToast.showToast(activity,"请开启读写文件权限和拍照权限")
                        return@subscribe
                    }
                    // The request code INTENT_FACECHECK_REQUEST marks this liveness result when it
                    // comes back to the activity.
                    activity.startActivityForResult(Intent(activity, SilentLivenessActivity::class.java), INTENT_FACECHECK_REQUEST)
                }

        }
    }
}
