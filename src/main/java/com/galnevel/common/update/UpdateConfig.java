/*
 * Keeps one process-wide instance that drives the app's self-update. init stores the server, apk
 * name and version-json settings in static fields and starts a long-running CheckUpdateAsyncTask,
 * unless SharedPreferences already record a newer pending version. Check results are kept in the
 * SharedPreferences file named by shareName. checkUpdate and isHaveUpdate compare the stored
 * version code against the installed one, and clear the pending flag once the app has caught up.
 * Downloading goes through excecuteDownloadAsyncTask, and installApk then hands the finished file
 * to the system installer.
 */
package com.galnevel.common.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/***
 * 全局单例 {@link UpdateConfig#getInstance() }
 *
 * 初始化后打开长期检查更新 {@link UpdateConfig#init(Activity, String, String, String, String) }
 * 主动查询更新  {@link UpdateConfig#startOnceCheckUpdateAsync(Activity, ICheckUpdateCallback) }
 * 检查到有更新包  出现 自定义弹框={@link UpdateConfig#checkUpdate(Activity, ICheckUpdateCallback)}
 * 点击升级按钮下载apk 并安装={@link UpdateConfig#excecuteDownloadAsyncTask(Activity, IDownloadApkCallback) }
 {@link UpdateConfig#installApk(Activity, String)}
 *
 */

public class UpdateConfig {

    /**
     * Public keys under which callers read update details back through getShareMessage or
     * getShareBooleanMessage.
     */
    public static final String UPDATE_VER_KEY = "version";
    public static final String UPDATE_MESSAGE_KEY = "updateMessage";
    public static final String UPDATE_DATE_KEY = "updateDate";
    public static final String UPDATE_SIZE_KEY = "apkSize";
    public static final String UPDATE_FORCE_UPDATE_KEY = "forceUpdate";

    public static long progress;
    public static long filelength;

    /**
     * HASUPDATE_KEY holds the boolean that a newer version is pending. VERSION_CODE_KEY holds that
     * version's code as a string, which getShareVersionCode parses. PRINT_STACK_TRACE is used as a
     * log tag.
     */
    static final String HASUPDATE_KEY = "updateFlag";
    static final String VERSION_CODE_KEY = "verCode";
    static final String VERSION_MD5_KEY = "md5";
    static final String PRINT_STACK_TRACE = "PrintStackTrace";

    private static UpdateConfig mInstance;
    /**
     * Cached pool handed to the async tasks through getExecutor; it belongs to the instance, so
     * each new instance made after cleanUpdateConfig gets its own pool.
     */
    private Executor executor = Executors.newCachedThreadPool();

    /**
     * Configuration is static, so it is shared by every instance and survives cleanUpdateConfig;
     * each init call that passes the pending-update check overwrites it.
     */
    private static String update_server;

    private static String update_apkname;
    private static String update_verjson;
    /**
     * Values are in milliseconds: 10000 is 10 s, 30000 is 30 s, and 300000*3 = 900000 is 15 min.
     */
    private static int update_network_timeout = 10000;  //网络超时时间
    private static int checknet_sleep_time = 30000;   //检查网络状态间隔 30s
    private static int sleep_time = 300000*3;         //长期检查时间      15min
    private static String shareName;

    //比较版本，弹框,不弹框
    private boolean updateDialogFlag = true;
    /**
     * References to the latest one-shot check and download, so the stop methods can cancel them;
     * starting another replaces the reference without stopping the earlier task.
     */
    private CheckUpdateAsyncTask checkUpdateAsyncTask;
    private DownloadUpdateAsyncTask downloadAsyncTask;

    /**
     * Lazily creates the singleton; synchronized so concurrent first calls share one instance.
     */
    public static synchronized UpdateConfig getInstance() {
        if (mInstance == null) {
            mInstance = new UpdateConfig();
        }
        return mInstance;
    }

    /**
     * Drops the singleton, so the next getInstance starts with updateDialogFlag true and no task
     * references; the static configuration is kept.
     */
    public static void cleanUpdateConfig() {
        mInstance = null;
    }

    /**
     * 配置 更新 信息
     * 打开 长期检查更新
     *
     * @param activity          调用 该Activity
     * @param shareName         SharedPreferences name
     * @param update_server     远程服务器配置文件 地址
     * @param update_apkname    Apk_name
     * @param update_verjson    Apk_json
     */
    public void init(Activity activity, String shareName, String update_server, String update_apkname, String update_verjson) {
        // A newer version is already recorded, so init returns before storing settings or starting
        // the long check, and the static fields keep whatever values they held before.
        if (isHaveUpdate(activity))
            return;
        UpdateConfig.shareName = shareName;
        UpdateConfig.update_apkname = update_apkname;
        UpdateConfig.update_server = update_server;
        UpdateConfig.update_verjson = update_verjson;
        //启动时 检查更新
        startLongCheckUpdateAsync(activity);
    }

    /**
     * 长期检查更新
     *
     * @param activity
     */
    private void startLongCheckUpdateAsync(Activity activity) {
        // The long-running check is not stored in checkUpdateAsyncTask, so
        // stopCheckUpdateAsyncTask does not reach it.
        CheckUpdateAsyncTask updateTask = new CheckUpdateAsyncTask(activity, null, true);
        updateTask.executeTask();
    }

    /**
     *   调用后注意 关闭检查更新{@link UpdateConfig#stopCheckUpdateAsyncTask()}
     * 提供给 主动通知更新的 监听检查更新
     *
     * @param activity
     * @param mICheckUpdateCallback 外部回调接口
     */
    public void startOnceCheckUpdateAsync(Activity activity, ICheckUpdateCallback mICheckUpdateCallback) {
        checkUpdateAsyncTask = new CheckUpdateAsyncTask(activity, mICheckUpdateCallback, false);
        checkUpdateAsyncTask.executeTask();
    }

    public void stopCheckUpdateAsyncTask() {

        // Acts only on a task that exists and is still running; null or finished tasks are
        // ignored.
        if (checkUpdateAsyncTask != null && checkUpdateAsyncTask.isRunning()) {
            checkUpdateAsyncTask.stopTask();
        }
    }

    public void excecuteDownloadAsyncTask(Activity activity, IDownloadApkCallback mIDownloadApkCallback) {
        // checkUpdate reads this field to hold back haveUpdate while this download runs.
        downloadAsyncTask = new DownloadUpdateAsyncTask(activity, mIDownloadApkCallback);
        downloadAsyncTask.executeTask();
    }

    public void stopDownloadAsyncTask() {

        if (downloadAsyncTask != null && downloadAsyncTask.isRunning()) {
            downloadAsyncTask.stopTask();
        }
    }

    /**
     * 安装apk
     */
    public void installApk(Activity activity, String path) {
        File file = new File(path);
        Uri fileuri = Uri.fromFile(file);
        // 通过Intent安装APK文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileuri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The grant flags let the installer activity open the content Uri without holding storage
        // permission itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//授予uri读写权限
        intent.setDataAndType(fileuri, "application/vnd.android.package-archive");  //设置fileuri 替换原有的file
        activity.startActivity(intent);
    }

    /**
     * Clears the pending-update flag; apply writes to disk asynchronously.
     */
    private void setShareUpdateFlagFalse(Activity activity) {
        SharedPreferences sp_updateDetail = activity.getApplicationContext().getSharedPreferences(getShareName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor update_detail_edit = sp_updateDetail.edit();
        update_detail_edit.putBoolean(HASUPDATE_KEY, false);
        update_detail_edit.apply();
    }

    /**
     * Returns "" when the key is missing.
     */
    public String getShareMessage(String key, Activity activity) {
        SharedPreferences sp_updateDetail = activity.getApplicationContext().getSharedPreferences(getShareName(), Context.MODE_PRIVATE);
        return sp_updateDetail.getString(key, "");
    }

    public boolean getShareBooleanMessage(String key, Activity activity) {
        SharedPreferences sp_updateDetail = activity.getApplicationContext().getSharedPreferences(getShareName(), Context.MODE_PRIVATE);
        // Returns false when the key is missing.
        return sp_updateDetail.getBoolean(key, false);
    }

    public void setShareBooleanMessage(String key, boolean value, Activity activity) {
        SharedPreferences sp_updateDetail = activity.getApplicationContext().getSharedPreferences(getShareName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor update_detail_edit = sp_updateDetail.edit();
        update_detail_edit.putBoolean(key, value);
        update_detail_edit.apply();
    }

    //获取 定制弹框 checkUpdateCallback != null
    public void checkUpdate(Activity activity, ICheckUpdateCallback checkUpdateCallback) {
        // haveUpdate fires only when dialogs are enabled, the pending flag is set, the stored code
        // exceeds the installed one, and no download is running; for example, stored 12 with
        // installed 12 clears the flag and calls nothing, while stored 13 calls haveUpdate, so the
        // callback must not be null then.
        if (updateDialogFlag && getShareUpdateFlag(activity)) {
            if (getShareVersionCode(activity) <= getAppVersionCode(activity)) {
                setShareUpdateFlagFalse(activity);
            } else {
                if (!(downloadAsyncTask != null && downloadAsyncTask.isRunning())) { //定制 回调
                    checkUpdateCallback.haveUpdate();
                }
            }
        }
    }

    /**
     * Makes the same decision as checkUpdate without a callback: true only for a newer stored
     * version, and a stale flag is cleared as a side effect.
     */
    private boolean isHaveUpdate(Activity activity) {
        if (updateDialogFlag && getShareUpdateFlag(activity)) {
            if (getShareVersionCode(activity) <= getAppVersionCode(activity)) {
                setShareUpdateFlagFalse(activity);
            } else {
                return true;
            }
        }
        return false;
    }

    private boolean getShareUpdateFlag(Activity activity) {
        SharedPreferences sp_updateDetail = activity.getApplicationContext().getSharedPreferences(getShareName(), Context.MODE_PRIVATE);
        return sp_updateDetail.getBoolean(HASUPDATE_KEY, false);
    }

    private int getShareVersionCode(Activity activity) {
        SharedPreferences sp_updateDetail = activity.getApplicationContext().getSharedPreferences(getShareName(), Context.MODE_PRIVATE);
        // A missing key parses as 0, so it never exceeds a non-negative installed code; a
        // non-numeric stored value makes Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(sp_updateDetail.getString(VERSION_CODE_KEY, "0"));
    }

    public String getShareVersionName(Activity activity) {
        SharedPreferences sp_updateDetail = activity.getApplicationContext().getSharedPreferences(getShareName(), Context.MODE_PRIVATE);
        // Unlike getShareMessage, a missing version name defaults to "0".
        return sp_updateDetail.getString(UPDATE_VER_KEY, "0");
    }

    int getAppVersionCode(Activity activity) {
        PackageManager manager = activity.getPackageManager();
        int code = 0;
        try {
            // versionCode is the integer compared with the stored code; if the package lookup
            // fails, the failure is logged and 0 is returned.
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(PRINT_STACK_TRACE, "UpdateConfig getAppVersionCode Exception " + e.getMessage());
        }
        return code;
    }

    boolean checkNet(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null and so false; otherwise the result is whether that network
        // is connected.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    public boolean isUpdateDialogFlag() {
        return updateDialogFlag;
    }

    /**
     * Setting false makes checkUpdate and isHaveUpdate report nothing, so init always stores its
     * settings and starts the long check.
     */
    public void setUpdateDialogFlag(boolean updateDialogFlag) {
        this.updateDialogFlag = updateDialogFlag;
    }


    String getUpdate_server() {
        return update_server;
    }

    String getUpdate_apkname() {
        return update_apkname;
    }

    String getUpdate_verjson() {
        return update_verjson;
    }

    int getUpdate_network_timeout() {
        return update_network_timeout;
    }

    String getShareName() {
        return shareName;
    }

    int getChecknet_sleep_time() {
        return checknet_sleep_time;
    }

    int getSleep_time() {
        return sleep_time;
    }

    Executor getExecutor() {
        return executor;
    }

    /**
     * These static setters change the intervals for every instance; values are milliseconds, like
     * the defaults above.
     */
    public static void setChecknet_sleep_time(int checknet_sleep_time) {
        UpdateConfig.checknet_sleep_time = checknet_sleep_time;
    }

    public static void setSleep_time(int sleep_time) {
        UpdateConfig.sleep_time = sleep_time;
    }

    public static void setUpdate_network_timeout(int update_network_timeout) {
        UpdateConfig.update_network_timeout = update_network_timeout;
    }

}
