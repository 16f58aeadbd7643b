// Plain stand-in for the bank's identity SDK (not rebuilt here): the bank's identity and face comparison service.
// No service is reached here: every call finishes unsuccessfully unless a test has handed in the result.
package com.ccb.identityverify.controller;

import android.app.Application;
import android.content.Context;

import com.ccb.framework.signcontract.CcbUploadIDcardHelper;
import com.ccb.framework.signcontract.model.SignContractSJPX03Model;

public class IdentityVerifyController {
    private static final IdentityVerifyController instance = new IdentityVerifyController();
    /** Set only by a test: the result every call then finishes with, as a success. */
    public static SignContractSJPX03Model resultForTest;

    public static IdentityVerifyController getInstance(Application application, String key) {
        return instance;
    }

    private void finish(CcbUploadIDcardHelper.ISignContractResultListener listener) {
        if (resultForTest != null) {
            listener.openFinish(true, resultForTest);
        } else {
            listener.openFinish(false, new SignContractSJPX03Model("fail", "本机无此服务"));
        }
    }

    public void startFaceRecognition(Context context, String type, String name, String cardId, String phone,
                                     byte[] faceImage, CcbUploadIDcardHelper.ISignContractResultListener listener) {
        finish(listener);
    }

    public void startIdentityVerify(Context context, String title, String cardId, String phone, String name,
                                    int type, CcbUploadIDcardHelper.ISignContractResultListener listener) {
        finish(listener);
    }

    public void startIdentityVerifyForOCR(Context context, String title, String cardId,
                                          CcbUploadIDcardHelper.ISignContractResultListener listener) {
        finish(listener);
    }
}
