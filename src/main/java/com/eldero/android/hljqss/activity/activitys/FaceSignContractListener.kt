/*
 * Takes the face image captured during contract signing and compares it through
 * IdentityVerifyController against the name and upper-cased card id from the GetEncryptCodeResult.
 * Each path that gets a comparison result, or throws while starting it, passes saveLogCode a
 * SetEncryptCodeResult with the Base64 image and a status flag. The flag is "1" for a match and
 * "0" for a mismatch or an exception. Capture failure or cancellation only adds a toast after the
 * base class handles it.
 */
package com.eldero.android.hljqss.activity.activitys

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.ccb.common.log.MbsLogManager
import com.ccb.framework.security.facerecognition.FaceModelForSignContractUtils
import com.ccb.framework.security.facerecognition.listener.IFaceRecognitionListener
import com.ccb.framework.signcontract.CcbUploadIDcardHelper
import com.ccb.framework.signcontract.model.SignContractSJPX03Model
import com.ccb.identityverify.controller.IdentityVerifyController
import com.google.gson.Gson
import com.eldero.android.hljqss.activity.model.SetEncryptCodeResult
import com.eldero.android.hljqss.activity.utils.AndroidLogUtils
import com.eldero.android.hljqss.activity.view.CustomToast

internal class FaceSignContractListener(val consumer: FaceCCBConsumer) : FaceModelForSignContractUtils.ISignContractResultListener() {
    override fun success(result: IFaceRecognitionListener.SuccessResult) {
        // The image is read before the try, so the catch block can still encode it into the
        // failure record.
        val img = result.faceInfoImgByte
        try {
            // The controller is built from the application context and a fixed configuration
            // string.
            val instance = IdentityVerifyController.getInstance(consumer.activity.application, "8PPrlOYWm4b/JAx2cGVhkqPzoAcbxuwrs/nmNqDZrHilh7YOEtvf6XOsoxCI1Ji9u7rb0cni6/dyA2HmtifRnlRdIbM7cwq1DvxFV0ho7e28v7kTph5jvdch6joYM0ze0ZeyDXdaOMkMKD/3qeAtGst8QO64/5ovkH9AJ6wyKuu6mtKRtHz9HIJt6PDpnqa7FlvvVwek55qOwxR6qlDDsFp3B60GFDRVdJtogUOFMvrjB1JFqungDor+FLzJvzC0DDBZ0Xe9bbDc7Kk/uOUP7Wd1pWwDeurC+rvu5KqsLimZSMrN4sm8Mc+UDyz7LCYRVNGbdZQMCAb0z0bxWrgrd6NeauIfZCSn08btHcKe11uxrc0JDuc3fKBeRJuIlEpm8JL2zLtYfjugDCQ5XDaK0AtH4lwY3+PbrywiEYaPrBYXeGT3zrOR1/ydccFvqWbvan1l7hXqFL2XnU3QW4Kz/NTGuv7ZbvIBd/gsN/1vf2vpg7//fAbYFUPlzybV44b5b/8U19Pd4STzJYsQJBqegAZIk2qqlNB3J+/85wIJiDVtfqUu1MER5/YGgvg27ktZUDsFEIVZR5lNKIrHGPlhDAtinVDl3ofvwQBDcc99JfmaiRXQzC6S7QH5upu9A35HaHHIFMK1YJbPt7u5OYpTjceYRlMCq1wNk3TONVLzYA4lR9pkYK1L4+wjf6HTFL2F/ETSHJMWJvbda/+FL+Ow89OhrMfdt8xZe2E66CY1bP3ld3iUx2Bl56bgOVS4L1KE6To2zave6ps8p3SlUNzK+UydimlYUP30y62zICjNtu6W3x4DtKXIu7KBNSI/mBrqgEfApJPF1OLL+omkXLxjsHdcCe5uOXn7B3llAkCc8I5gBveiC1Bto6dK2Tuq4KtX1Td/fERYBxEIFFDezYsCr29apDoiYkd1ClQiR3gADpIlwtKUtTaC0m2uWNeVFM4L")
            // The card id is upper-cased before comparison, so a trailing lower-case x in an id is
            // sent as X.
            instance.startFaceRecognition(consumer.activity, "ccb_verify_image", consumer.result.name, consumer.result.cardId.toUpperCase(), "13123456789", img,
                    object : CcbUploadIDcardHelper.ISignContractResultListener {
                        override fun openFinish(
                            result: Boolean,
                            signContractSJPX03Model: SignContractSJPX03Model
                        ) {
                            AndroidLogUtils.i("result boolean data:$result")
                            AndroidLogUtils.json("startSgatFaceIdentification data:" + Gson().toJson(signContractSJPX03Model))
                            MbsLogManager.logD("openFinish " + signContractSJPX03Model.cmp_Rslt_Ind)
                            // A match needs the boolean flag to be true and cmp_Rslt_Ind to equal
                            // "success" ignoring case. So "SUCCESS" counts as a match, while a
                            // true flag with any other indicator is treated as a mismatch.
                            if (result && "success".equals(signContractSJPX03Model.cmp_Rslt_Ind.toLowerCase())) {
                                // Status "1" marks a match. NO_WRAP keeps the Base64 image on one
                                // line with no inserted newlines.
                                consumer.activity.saveLogCode(SetEncryptCodeResult(consumer.result.source, consumer.result.cardId, consumer.result.name, consumer.result.type, consumer.result.purpose, consumer.result.pictureType, android.util.Base64.encodeToString(img, Base64.NO_WRAP), "1", consumer.result.uuid))
                            } else {
                                // The comparison's content text is appended after the comma only
                                // when it is non-empty.
                                if (TextUtils.isEmpty(signContractSJPX03Model.content)) {
                                    CustomToast.showToast(consumer.activity, "人脸信息比对失败")
                                } else {
                                    CustomToast.showToast(consumer.activity, "人脸信息比对失败，" + signContractSJPX03Model.content)
                                }
                                // This record is the same as the success record except for status
                                // "0".
                                consumer.activity.saveLogCode(SetEncryptCodeResult(consumer.result.source, consumer.result.cardId, consumer.result.name, consumer.result.type, consumer.result.purpose, consumer.result.pictureType, android.util.Base64.encodeToString(img, Base64.NO_WRAP), "0", consumer.result.uuid))
                            }
                        }
                    })
        } catch (e: Exception) {
            // Exceptions from creating the controller or starting recognition land here.
            Log.i("WebActivity", "FaceModelForSignContractUtils.verify success Exception:" + e.message)
            CustomToast.showToast(consumer.activity, "人脸信息比对发生异常")
            // The exception path passes saveLogCode the same status "0" record as a mismatch.
            consumer.activity.saveLogCode(SetEncryptCodeResult(consumer.result.source, consumer.result.cardId, consumer.result.name, consumer.result.type, consumer.result.purpose, consumer.result.pictureType, android.util.Base64.encodeToString(img, Base64.NO_WRAP), "0", consumer.result.uuid))
        }
    }

    override fun failed(context: Context?, errCode: String, errMsg: String) {
        // The base class runs first, then the toast joins the message and the code. For example,
        // errMsg 超时 with errCode E01 shows 超时，参考码：E01.
        super.failed(context, errCode, errMsg)
        CustomToast.showToast(consumer.activity, errMsg + "，参考码：" + errCode)
    }

    override fun cancel() {
        super.cancel()
        // Cancelling only notifies the user, and no record is passed to saveLogCode.
        CustomToast.showToast(consumer.activity, "人脸检测已取消")
    }
}
