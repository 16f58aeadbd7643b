/*
 * Sends each kind of server request through one shared instance. Every request method picks a URL
 * and a Gson TypeToken for the expected Result payload, then hands both to a new NetAsyncTask
 * along with the caller's params and callback, and starts it. The instance also serves as the
 * task's IDialogControl, so showDialog and closeDialog here decide whether a closable progress
 * dialog appears. getInstance must run first, since it stores the Activity that both the tasks and
 * the dialog use.
 */
package com.eldero.android.hljqss.activity.net;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.eldero.android.hljqss.activity.model.CCBHuiDongNiResult;
import com.eldero.android.hljqss.activity.model.CCBPayCostResult;
import com.eldero.android.hljqss.activity.model.DecodeDataRst;
import com.eldero.android.hljqss.activity.model.GetAuthInfoResult;
import com.eldero.android.hljqss.activity.model.GetOrderInfoResult;
import com.eldero.android.hljqss.activity.model.UserInfo;
import com.eldero.android.hljqss.activity.utils.ContantsKt;
import com.galnevel.dialoglibrary.dialogs.CustomDialog;
import com.galnevel.dialoglibrary.dialogs.IDialogWithCloseResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetOper  implements IDialogControl{
    /**
     * Held statically and overwritten on every getInstance call, so all tasks and dialogs use the
     * Activity passed most recently, not the one that was current when the instance was made.
     */
    private static Activity activity;
    private static NetOper instance = null;

    /**
     * Gates showDialog and closeDialog. It is false at creation, and within this class only
     * setShowDialog can set it back to false.
     */
    private boolean isShowDialog = false;

    private NetOper() {
    }

    /**
     * Creates the single instance lazily on the first call. There is no locking around the null
     * check, so two threads calling at once could each create one.
     */
    public static NetOper getInstance(Activity _act) {
        activity = _act;

        if (instance == null) {
            instance = new NetOper();
        }

        return instance;
    }

    public boolean isShowDialog() {
        return isShowDialog;
    }

    public void setShowDialog(boolean showDialog) {
        isShowDialog = showDialog;
    }

    public void verifySgatImage(List<NetParams> params, ICallBack callBack){
        // The anonymous TypeToken subclass keeps the generic argument, so the task receives the
        // full parameterized Result<Void> type rather than the erased Result class.
        Type type = new TypeToken<Result<Void>>(){}.getType();

        // An empty tip is passed and isShowDialog is left untouched here, as in the next four
        // methods.
        NetAsyncTask netAsyncTask = new NetAsyncTask(ContantsKt.getVERIFY_SGAT_IMAGE_URL(),"",type,this,activity, params, callBack);
        netAsyncTask.executeTask();
    }

    public void verifyYmjImage(List<NetParams> params, ICallBack callBack){
        Type type = new TypeToken<Result<Void>>(){}.getType();

        NetAsyncTask netAsyncTask = new NetAsyncTask(ContantsKt.getVERIFY_YMJ_IMAGE_URL(),"",type,this,activity, params, callBack);
        netAsyncTask.executeTask();
    }

    public void loginByCardId(List<NetParams> params, ICallBack callBack){
        Type type = new TypeToken<Result<UserInfo>>(){}.getType();

        NetAsyncTask netAsyncTask = new NetAsyncTask(ContantsKt.getLOGIN_BYCARDID_URL(),"",type,this,activity, params, callBack);
        netAsyncTask.executeTask();
    }

    public void loginByUsername(List<NetParams> params, ICallBack callBack){
        Type type = new TypeToken<Result<UserInfo>>(){}.getType();

        NetAsyncTask netAsyncTask = new NetAsyncTask(ContantsKt.getLOGIN_BYUSERNAME_URL(),"",type,this,activity, params, callBack);
        netAsyncTask.executeTask();
    }

    public void saveUserAuth(List<NetParams> params, ICallBack callBack){
        Type type = new TypeToken<Result<UserInfo>>(){}.getType();

        NetAsyncTask netAsyncTask = new NetAsyncTask(ContantsKt.getSAVE_USER_AUTH_URL(),"",type,this,activity, params, callBack);
        netAsyncTask.executeTask();
    }

    public void startCCBPayCost(List<NetParams> params, ICallBack callBack){
        Type type = new TypeToken<Result<CCBPayCostResult>>(){}.getType();

        // From here on, each request passes tip text and sets isShowDialog to true after
        // executeTask. Later showDialog and closeDialog calls then act until setShowDialog(false)
        // is called.
        NetAsyncTask netAsyncTask = new NetAsyncTask(ContantsKt.getSTART_CCB_PAYCOST(),"正在加载数据",type,this,activity, params, callBack);
        netAsyncTask.executeTask();
        isShowDialog = true;
    }

    public void startCCBHuiDongNi(List<NetParams> params, ICallBack callBack){
        Type type = new TypeToken<Result<CCBHuiDongNiResult>>(){}.getType();

        NetAsyncTask netAsyncTask = new NetAsyncTask(ContantsKt.getSTART_CCB_HUIDONGNI(),"正在加载数据",type,this,activity, params, callBack);
        netAsyncTask.executeTask();
        isShowDialog = true;
    }

    public void startDecodeData(List<NetParams> params, ICallBack callBack){
        Type type = new TypeToken<Result<DecodeDataRst>>(){}.getType();

        NetAsyncTask netAsyncTask = new NetAsyncTask(ContantsKt.getSTART_DECODE_DATA(),"正在加载数据",type,this,activity, params, callBack);
        netAsyncTask.executeTask();
        isShowDialog = true;
    }

    public void getCodeUserMsg(List<NetParams> params, ICallBack callBack){
        // Expects the same response type as startDecodeData; only the URL differs.
        Type type = new TypeToken<Result<DecodeDataRst>>(){}.getType();

        NetAsyncTask netAsyncTask = new NetAsyncTask(ContantsKt.getSTART_DECODE_USER_DATA(),"正在加载数据",type,this,activity, params, callBack);
        netAsyncTask.executeTask();
        isShowDialog = true;
    }

    public void saveCodeLog(List<NetParams> params, ICallBack callBack){
        Type type = new TypeToken<Result<Void>>(){}.getType();

        NetAsyncTask netAsyncTask = new NetAsyncTask(ContantsKt.getSAVE_CODE_LOG(),"正在加载数据",type,this,activity, params, callBack);
        netAsyncTask.executeTask();
        isShowDialog = true;
    }

    public void getAuthInfo(List<NetParams> params, ICallBack callBack){
        Type type = new TypeToken<Result<GetAuthInfoResult>>(){}.getType();

        // Unlike the methods above, this URL is written inline rather than read from ContantsKt.
        NetAsyncTask netAsyncTask = new NetAsyncTask("https://www.service-portal.example/portalhcp/f/alipay/sign","正在加载数据",type,this,activity, params, callBack);
        netAsyncTask.executeTask();
        isShowDialog = true;
    }

    public void getOrderInfo(List<NetParams> params, ICallBack callBack){
        Type type = new TypeToken<Result<GetOrderInfoResult>>(){}.getType();

        NetAsyncTask netAsyncTask = new NetAsyncTask("https://www.service-portal.example/portalhcp/f/alipay/getOrderInfo","正在加载数据",type,this,activity, params, callBack);
        netAsyncTask.executeTask();
        isShowDialog = true;
    }

    public void goAuthLogin(List<NetParams> params, ICallBack callBack){
        Type type = new TypeToken<Result<UserInfo>>(){}.getType();

        NetAsyncTask netAsyncTask = new NetAsyncTask("https://www.service-portal.example/portalhcp/f/alipay/login","正在加载数据",type,this,activity, params, callBack);
        netAsyncTask.executeTask();
        isShowDialog = true;
    }

    @Override
    public void showDialog(String msg, final NetAsyncTask netAsyncTask) {
        if (isShowDialog) {
            // Closing the dialog calls cancel(true) on the task that asked for it, so dismissing
            // the progress dialog also stops that request.
            IDialogWithCloseResult iDialogWithCloseResult = new IDialogWithCloseResult() {
                @Override
                public void closeDialog() {
                    netAsyncTask.cancel(true);
                }
            };

            // Raw Map because the values mix types: a dialog type, an Activity, a callback and a
            // String.
            Map dialogParams = new HashMap<>();
            dialogParams.put(CustomDialog.Companion.getDIALOGTYPE_KEY(), CustomDialog.Companion.getPROGRESS_WITH_CLOSE_DIALOG());
            dialogParams.put(CustomDialog.Companion.getACTIVITY_KEY(), activity);
            dialogParams.put(CustomDialog.Companion.getIDIALOGWITHCLOSERESULT_KEY(), iDialogWithCloseResult);
            dialogParams.put(CustomDialog.Companion.getTIP_KEY(), msg);
            CustomDialog.Companion.getInstance().showDialog(dialogParams);
        }
    }

    @Override
    public void closeDialog() {
        // Closes through CustomDialog's companion rather than through a reference to the shown
        // dialog. It runs only when the flag is set, matching the check in showDialog.
        if (isShowDialog) {
            CustomDialog.Companion.closeDialog();
        }
    }
}
