// Plain stand-in for the bank's identity SDK (not rebuilt here): face capture. No camera capture runs here: verify
// fails with "not available" unless a test has handed in the face image to succeed with.
package com.ccb.framework.security.facerecognition;

import android.content.Context;

import com.ccb.framework.security.facerecognition.listener.IFaceRecognitionListener;

public class FaceModelForSignContractUtils {
    /** Set only by a test: the captured face that verify then reports. */
    public static byte[] faceImageForTest;

    public abstract static class ISignContractResultListener {
        public abstract void success(IFaceRecognitionListener.SuccessResult successResult);

        public void failed(Context context, String errCode, String errMsg) {
        }

        public void cancel() {
        }

        public IFaceRecognitionListener.FaceActionParamBean getInitFaceActionParamBean() {
            return null;
        }
    }

    public static void verify(Context context, ISignContractResultListener listener) {
        listener.getInitFaceActionParamBean();
        if (faceImageForTest != null) {
            listener.success(new IFaceRecognitionListener.SuccessResult(faceImageForTest));
        } else {
            listener.failed(context, "NA", "本机不支持人脸检测");
        }
    }
}
