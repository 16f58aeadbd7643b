/*
 * Fetches a version JSON from the configured update server and compares its version code with the
 * installed app's. The outcome is recorded in SharedPreferences, where the download task later
 * reads the MD5. In one-shot mode it fails at once without a network and reports through
 * ICheckUpdateCallback. In continuous mode it polls until an update is found or the thread is
 * interrupted, and reports nothing. Result codes: 20000 no network, 20001 update available, 20002
 * no update or failure.
 */
package com.galnevel.common.update;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检查更新的任务类
 */
class CheckUpdateAsyncTask extends AsyncTask<String, String, CheckUpdateResult> {
    private final String ERROR_MSG_NO_NET = "无网络";
    private final String ERROR_MSG_NO_UPDATE = "当前是最新版本";
    private final String ERROR_MSG_UPDATE_FAIL = "检查更新失败";
    /**
     * Used both as the reader charset and as the value of the custom "Charsert" request header.
     */
    private final String CHARSERT = "UTF-8";
    private ICheckUpdateCallback iCallback;
    private Activity activity;
    private CheckUpdateResult checkUpdateResult;
    /**
     * When true, doInBackground polls in continueCheckUpdate and onPostExecute skips the
     * callbacks.
     */
    private boolean isContinue;
    private UpdateConfig config;

    CheckUpdateAsyncTask(Activity activity , ICheckUpdateCallback iCallback,boolean isContinue){
        this.activity = activity;
        this.iCallback = iCallback;
        this.isContinue = isContinue;
        checkUpdateResult = new CheckUpdateResult();
        config = UpdateConfig.getInstance();
    }

    void executeTask(){
        // Runs on the executor supplied by UpdateConfig, not AsyncTask's default serial executor.
        executeOnExecutor(config.getExecutor());
    }
    void stopTask(){
        // cancel(true) interrupts the worker thread. A sleep in continueCheckUpdate then throws
        // and the loop returns null, while getCheckUpdateResult also checks isCancelled between
        // steps.
        cancel(true);
    }
    boolean isRunning(){
        return getStatus()== Status.RUNNING;
    }



    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // onPreExecute runs on the UI thread before any background work.
        if(iCallback!=null)
            iCallback.startCheckUpdate();
    }

    @Override
    protected CheckUpdateResult doInBackground(String... params) {
        // In polling mode a missing network only causes a wait; it never produces code 20000.
        if(isContinue){
            return continueCheckUpdate();
        }else{
            if(!UpdateConfig.getInstance().checkNet(activity)){
                checkUpdateResult.setResultCode(20000);
                checkUpdateResult.setErrorMessage(ERROR_MSG_NO_NET);
                return checkUpdateResult;
            }else {
                return getCheckUpdateResult();
            }
        }
    }

    /**
     * Each pass with a network runs one check. A 20001 result ends the loop with null, since
     * hasUpdate has already stored the details. Any other result sleeps for sleep_time and tries
     * again. Without a network, it sleeps for checknet_sleep_time instead. Interruption during
     * either sleep restores the interrupt flag and returns null.
     */
    private CheckUpdateResult continueCheckUpdate(){
        while(true){
            if(UpdateConfig.getInstance().checkNet(activity)){
                // This local shadows the field but refers to the same object, because
                // getCheckUpdateResult returns the field.
                CheckUpdateResult checkUpdateResult = getCheckUpdateResult();
                if(checkUpdateResult.getResultCode()==20001){
                    return null;
                }else{
                    try {
                        Thread.sleep(config.getSleep_time());
                    }catch (InterruptedException e){
                        Thread.currentThread().interrupt();
                        return null;
                    }
                }
            }else{
                try {
                    Thread.sleep(config.getChecknet_sleep_time());
                }catch (InterruptedException e){
                    Log.i(UpdateConfig.PRINT_STACK_TRACE, "CheckUpdateAsyncTask continueCheckUpdate Exception " + e.getMessage());
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
        }
    }

    private CheckUpdateResult getCheckUpdateResult(){
        try {
            if(isCancelled()){
                checkUpdateResult.setResultCode(20002);
                checkUpdateResult.setErrorMessage(ERROR_MSG_UPDATE_FAIL);
                return checkUpdateResult;
            }
            // The URL is a plain concatenation of the server and the JSON name, so any "/" between
            // them must be part of one of those values.
            String content = getContent(config.getUpdate_server() + config.getUpdate_verjson());
            if(isCancelled()){
                checkUpdateResult.setResultCode(20002);
                checkUpdateResult.setErrorMessage(ERROR_MSG_UPDATE_FAIL);
                return checkUpdateResult;
            }
            // A non-200 response yields an empty body. Gson then returns null, and the dereference
            // below throws into the catch, giving 20002.
            ShareUpdate update = new Gson().fromJson(content, ShareUpdate.class);
            // For example, server code 12 against installed code 11 stores the update and returns
            // 20001. Equal codes of 11 and 11 return 20002 "当前是最新版本".
            if (update.getVerCode()> config.getAppVersionCode(activity)) {
                hasUpdate(true,String.valueOf(update.getVerCode()),update.getMd5(),update.getUpdateMessage(),update.getVersion(),update.getApkSize(),update.getUpdateDate(),update.getForceUpdate());
                checkUpdateResult.setResultCode(20001);
                return checkUpdateResult;
            }else{//服务器版本不高于当前版本
                // Only the false flag is written here; hasUpdate ignores the remaining arguments
                // when the flag is false.
                hasUpdate(false,"0",null,update.getUpdateMessage(),update.getVersion(),update.getApkSize(),update.getUpdateDate(),update.getForceUpdate());
                checkUpdateResult.setResultCode(20002);
                checkUpdateResult.setErrorMessage(ERROR_MSG_NO_UPDATE);
                return checkUpdateResult;
            }
        }catch(Exception e){
            // Any failure, whether network, parsing or a missing field, clears the stored update
            // flag.
            hasUpdate(false,"0",null,null,null,null,null,false);
            checkUpdateResult.setResultCode(20002);
            checkUpdateResult.setErrorMessage(ERROR_MSG_UPDATE_FAIL);
            return checkUpdateResult;
        }
    }

    @Override
    protected void onPostExecute(CheckUpdateResult result) {
        super.onPostExecute(result);
        if(!isContinue){
            if(iCallback!=null){
                if(result.getResultCode()==20001){
                    iCallback.haveUpdate();
                }else{
                    iCallback.checkUpdateFail(result);
                }
            }
        }
    }

    /**
     * The flag is always written, but the details only when it is true, so details from an earlier
     * update stay stored after a false result. apply() writes asynchronously.
     */
    private void hasUpdate(boolean updateFlag,String verCode,String md5,String updateMessage,String  version,String  apkSize,String updateDate,boolean forceUpdate){
        String shareName = config.getShareName();
        SharedPreferences.Editor editor = activity.getSharedPreferences(shareName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(UpdateConfig.HASUPDATE_KEY, updateFlag);
        if(updateFlag){
            editor.putString(UpdateConfig.VERSION_CODE_KEY, verCode);
            editor.putString(UpdateConfig.VERSION_MD5_KEY, md5);
            editor.putString(UpdateConfig.UPDATE_MESSAGE_KEY, updateMessage);
            editor.putString(UpdateConfig.UPDATE_VER_KEY, version);
            editor.putString(UpdateConfig.UPDATE_SIZE_KEY, apkSize);
            editor.putString(UpdateConfig.UPDATE_DATE_KEY, updateDate);
            editor.putBoolean(UpdateConfig.UPDATE_FORCE_UPDATE_KEY, forceUpdate);
        }
        editor.apply();
    }
    /**
     * Blocking GET with connect and read timeouts taken from config. A response other than 200
     * returns an empty string. On 200, each line is appended followed by "\n".
     */
    private String getContent(String path) throws Exception {
        StringBuilder result = new StringBuilder();
        URL url = new URL(path);
        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
        urlConn.setConnectTimeout(config.getUpdate_network_timeout());
        urlConn.setReadTimeout(config.getUpdate_network_timeout());
        urlConn.setUseCaches(true);
        urlConn.setRequestMethod("GET");
        urlConn.addRequestProperty("Connection", "Keep-Alive");// 维持长连接
        urlConn.setRequestProperty("Charsert", CHARSERT);// utf-8编码
        urlConn.connect();
        if (urlConn.getResponseCode() == 200) {
            InputStream is = urlConn.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is, CHARSERT), 8 * 1024);
            String line = null;
            while ((line = br.readLine()) != null) {
                result.append(line).append("\n");
            }
            br.close();
        }
        return result.toString();
    }

}
