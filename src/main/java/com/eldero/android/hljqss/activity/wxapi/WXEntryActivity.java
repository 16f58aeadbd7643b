/*
 * Shares a link to WeChat and reports the result. onCreate creates and registers the WeChat API.
 * If WeChat is found, it sends a webpage message built from the serializable "shareInfo" extra;
 * otherwise it shows a toast and closes. Responses that WeChat delivers through handleIntent,
 * either in onCreate or in onNewIntent, reach onResp, which toasts the outcome, unregisters the
 * app and finishes.
 */
package com.eldero.android.hljqss.activity.wxapi;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.eldero.android.hljqss.activity.R;
import com.eldero.android.hljqss.activity.model.ShareLinkContent;
import com.eldero.android.hljqss.activity.utils.ContantsKt;
import com.eldero.android.hljqss.activity.view.CustomToast;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    // APPID赋值
    private String APP_ID = ContantsKt.APPID;

    private IWXAPI iwxapi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        iwxapi = WXAPIFactory.createWXAPI(this, APP_ID, false);
        // 将该app注册到微信
        iwxapi.handleIntent(getIntent(), this);
        iwxapi.registerApp(APP_ID);
        // The check must run after iwxapi is created, because isWeChatAppInstalled asks the SDK
        // first.
        if (isWeChatAppInstalled()) {
            share();
        } else {
            CustomToast.showToast(this, "您还没有安装微信，请先安装微信客户端");
            finish();
        }
    }
    private void share() {
        // If the extra is missing, the activity closes without sending anything.
        ShareLinkContent shareInfo = (ShareLinkContent)getIntent().getSerializableExtra("shareInfo");
        if (shareInfo == null) {
            finish();
            return;
        }
        //初始化WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareInfo.getLink();

        //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareInfo.getTitle();
        msg.description = shareInfo.getAbstract();
        // The thumbnail is the app's dot_focus image, PNG-encoded; the bitmap is recycled once
        // encoded.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.dot_focus);
        msg.thumbData = bmpToByteArray(thumb, true);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // For example, a clock reading of 12345 ms gives the transaction id "Req12345".
        req.transaction = buildTransaction("Req");
        req.message = msg;
        // Type "1" posts to the timeline (朋友圈) and "2" sends to a chat (好友). Any other value
        // leaves req.scene at its default.
        switch (shareInfo.getType()) {
            case "1":
                //朋友圈
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case "2":
                //好友
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
        }
        iwxapi.sendReq(req);
        // The activity closes right after handing the request to WeChat.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
    }

    /**
     * The SDK's check is tried first. If it says no, the installed packages are scanned for
     * WeChat's package name, ignoring case.
     */
    public boolean isWeChatAppInstalled() {
        if (iwxapi.isWXAppInstalled()) {
            return true;
        }
        PackageManager pm = getPackageManager();
        List<PackageInfo> pkgList = pm.getInstalledPackages(0);
        if (pkgList != null) {
            for (int i = 0; i < pkgList.size(); i++) {
                String pn = pkgList.get(i).packageName;
                if (pn.equalsIgnoreCase("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    // app发送到微信之后的回调方法
    @Override
    public void onResp(BaseResp resp) {
        // 用getType值区分回调类型
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData =launchMiniProgramResp.extMsg ;

        }

        String result;
        // Maps the SDK result code to a message: for example ERR_USER_CANCEL gives "取消分享", and any
        // unlisted code gives "发送返回".
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "分享成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "取消分享";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "分享被拒绝";
                break;
            default:
                result = "发送返回";
                break;
        }

        // This uses a plain system toast, not CustomToast.
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        iwxapi.unregisterApp();
        finish();
    }


    /**
     * 构造唯一标识
     */
    private String buildTransaction( String type) {
        // The ternary binds before the concatenation. A null type yields only the milliseconds;
        // "Req" yields "Req" followed by the milliseconds.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * 图片压缩
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            Log.i("WXEntryActivity", "bmpToByteArray Exception:" + e.getMessage());
        }
        return result;
    }
}
