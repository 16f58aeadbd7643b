// Plain stand-in for the bank's identity SDK (not rebuilt here): the comparison result listener.
package com.ccb.framework.signcontract;

import com.ccb.framework.signcontract.model.SignContractSJPX03Model;

public class CcbUploadIDcardHelper {
    public interface ISignContractResultListener {
        void openFinish(boolean isSuccess, SignContractSJPX03Model model);
    }
}
