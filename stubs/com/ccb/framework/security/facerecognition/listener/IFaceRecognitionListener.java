// Plain stand-in for the bank's identity SDK (not rebuilt here): the face capture's result types.
package com.ccb.framework.security.facerecognition.listener;

public interface IFaceRecognitionListener {

    class SuccessResult {
        private final byte[] faceInfoImgByte;

        public SuccessResult(byte[] faceInfoImgByte) {
            this.faceInfoImgByte = faceInfoImgByte;
        }

        public byte[] getFaceInfoImgByte() {
            return faceInfoImgByte;
        }
    }

    class FaceActionParamBean {
        public int actionCount;
        public int[] selectAction;
    }
}
