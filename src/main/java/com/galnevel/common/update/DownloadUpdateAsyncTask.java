/*
 * Downloads the update APK whose MD5 the check task stored. If a file at the target path already
 * matches that MD5, the download is skipped. Otherwise the file is fetched with
 * FileMultiPartDownLoad and its MD5 is checked again. A Handler polls the static
 * UpdateConfig.progress and filelength every second to publish percent progress to
 * IDownloadApkCallback. Result codes: 20003 success, 20005 MD5 mismatch after download, 20000 no
 * network; other codes come from the downloader. Cancellation deletes the file.
 */
package com.galnevel.common.update;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 下载更新的任务
 */
class DownloadUpdateAsyncTask extends AsyncTask<Void, Integer, CheckUpdateResult> {

    private File mFile;
    private Activity mActivity;
    private IDownloadApkCallback iCallback;
    private UpdateConfig config;
    /**
     * The handler is bound to the looper of the thread that constructs the task.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // The background thread or stopTask may clear the field meanwhile.
            Handler current = handler;
            if (current == null) {
                return true;
            }
            // The next tick is scheduled first, so polling continues until the handler's messages
            // are removed.
            current.sendEmptyMessageDelayed(1, 1000);
            Log.i("wh","看看进度"+UpdateConfig.progress+"文件大小"+UpdateConfig.filelength);
            // For example, progress 512 of filelength 2048 gives 25. With both at 0 the float
            // result is NaN, and the int cast gives 0.
            int updateProgress = (int) (UpdateConfig.progress / (float) UpdateConfig.filelength * 100);
            // publishProgress forwards the value to onProgressUpdate on the UI thread.
            publishProgress(updateProgress);
            // Polling stops once 100 percent is reached.
            if (updateProgress >= 100) {
                current.removeCallbacksAndMessages(null);
            }
            return true;
        }
    });

    DownloadUpdateAsyncTask(Activity activity, IDownloadApkCallback iCallback) {
        mActivity = activity;
        this.iCallback = iCallback;
        this.config = UpdateConfig.getInstance();
    }

    void executeTask() {
        executeOnExecutor(config.getExecutor());
    }


    boolean isRunning() {
        return getStatus() == Status.RUNNING;
    }


    void stopTask(){
        // Stops polling and resets the shared counters before cancelling. onCancelled then deletes
        // mFile if it is set.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
            UpdateConfig.progress = 0;
            UpdateConfig.filelength = 0;
        }
        cancel(true);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(!UpdateConfig.getInstance().checkNet(mActivity)){
            if(iCallback!=null)
                iCallback.downloadFail(20000);

            // The task is cancelled here, so onCancelled runs instead of onPostExecute. mFile is
            // still null at this point, so nothing is deleted.
            stopTask();
        }else{
            if(iCallback!=null)
                iCallback.createDownloadProgress();
        }
    }


    @Override
    protected CheckUpdateResult doInBackground(Void... voids) {
        mFile = getFile();
        // An existing file that already matches the stored MD5 is reported as success without
        // downloading.
        if(checkFileMD5(mFile)){
            CheckUpdateResult checkUpdateResult = new CheckUpdateResult();
            checkUpdateResult.setResultCode(20003);
            return checkUpdateResult;
        }else{
            try {
                // createNewFile returns false when a file already exists, for example one left
                // from an earlier attempt. The download proceeds either way.
                boolean newFile = mFile.createNewFile();
                if(!newFile){
                    Log.i("result","DownloadUpdateAsyncTask createNewFile fail");
                }
            } catch (IOException e) {
            }
            CheckUpdateResult checkUpdateResult = downFile(config.getUpdate_server() + config.getUpdate_apkname());
            if(checkUpdateResult.getResultCode()==20003){
                // getFile resolves the same path as mFile, so this verifies the file just
                // downloaded.
                if(checkFileMD5(getFile())){
                    checkUpdateResult.setResultCode(20003);
                }else{
                    checkUpdateResult.setResultCode(20005);
                }
            }
            // Stops the progress polling and resets the shared counters once the download returns.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
                UpdateConfig.progress = 0;
                UpdateConfig.filelength = 0;
            }

            return checkUpdateResult;
        }
    }

    /**
     * 检查下载的apk的文件MD5值是否正确
     */
    private boolean checkFileMD5(File file){
        String shareName = config.getShareName();
        SharedPreferences preferences = mActivity.getSharedPreferences(shareName, Context.MODE_PRIVATE);
        String md5 = preferences.getString(UpdateConfig.VERSION_MD5_KEY, "");
        if(file.exists()&& TextUtils.equals(md5,getFileMD5(file))){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 获取apk的文件
     */
    private File getFile(){
        // The folder name comes from the app's BuildConfig.BASIC_PATH field when present,
        // otherwise "ZWT". It is used only under external storage.
        Object obj=getBuildConfigValue(mActivity,"BASIC_PATH");
        String basicPath;
        if(obj!=null){
            basicPath=(String)obj;
        }else{
            basicPath="ZWT";
        }
        File file;
        // External app-specific storage is used when it is mounted; otherwise the internal files
        // directory. The file name is update_apkname in both cases.
        if(TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())){
            file = new File(mActivity.getExternalFilesDir(basicPath)
                    .getAbsolutePath(), config.getUpdate_apkname());
        }else{
            File filesDir = mActivity.getFilesDir();
            file = new File(filesDir, config.getUpdate_apkname());
        }
        return file;
    }
    private String getFileMD5(File file) {
        String result = "";
        // The file is read in 8 KB chunks, so its size does not affect memory use.
        byte[] buffer = new byte[8 * 1024];
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            int numRead;
            while ((numRead = fileInputStream.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, numRead);
            }
            result = Base64.encodeToString(messageDigest.digest(), Base64.NO_WRAP);
        } catch (IOException e) {
            Log.i(UpdateConfig.PRINT_STACK_TRACE, "DownloadUpdateAsyncTask getFileMD5 Exception1 " + e.getMessage());
        } catch (NoSuchAlgorithmException e2) {
            Log.i(UpdateConfig.PRINT_STACK_TRACE, "DownloadUpdateAsyncTask getFileMD5 Exception2 " + e2.getMessage());
        }
        return result;
    }

    @Override
    protected void onPostExecute(CheckUpdateResult result) {
        super.onPostExecute(result);

        // 20003 passes the file's absolute path to downloadSuccess. Any other code goes to
        // downloadFail.
        if(result.getResultCode()==20003){
            iCallback.downloadSuccess(mFile.getAbsolutePath());
        }else{
            iCallback.downloadFail(result.getResultCode());
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
            UpdateConfig.progress = 0;
            UpdateConfig.filelength = 0;
        }
        if(mFile!=null&&!mFile.delete()){
            Log.i("result","DownloadUpdateAsyncTask delete file fail");
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if(iCallback!=null){
            // values[0] is the percent computed in the handler callback.
            iCallback.updateDownloadProgress(values[0]);
        }
    }

    /**
     * Polling starts 200 ms after the download begins. The downloader writes into mFile's
     * directory under mFile's name and returns the result code.
     */
    private CheckUpdateResult downFile(String url) {
        //下载的文件: mFile, whose folder getFile chose
        Handler current = handler;
        if (current != null) {
            current.sendEmptyMessageDelayed(1, 200);
        }
        return FileMultiPartDownLoad.downLoad(url,
                mFile.getParent(),
                mFile.getName());
    }

    /**
     * Closes the stream, logging any close error, and returns result code 20004.
     */
    private CheckUpdateResult getErrorResult(FileOutputStream fos){
        if(fos!=null){
            try {
                fos.close();
            } catch (IOException e) {
                Log.i(UpdateConfig.PRINT_STACK_TRACE, "DownloadUpdateAsyncTask getErrorResult Exception " + e.getMessage());
            }
        }
        CheckUpdateResult checkUpdateResult = new CheckUpdateResult();
        checkUpdateResult.setResultCode(20004);
        return checkUpdateResult;
    }

    /**
     * Reads a public static field of the app's BuildConfig class by reflection. It returns null if
     * the class or field is missing or the read fails.
     */
    public static Object getBuildConfigValue(Context context, String fieldName) {
        Object obj = null;
        try {
            Class<?> clazz = Class.forName(context.getPackageName() + ".BuildConfig");
            Field field = clazz.getField(fieldName);
            obj = field.get(null);
        } catch (Exception e) {
            Log.i(UpdateConfig.PRINT_STACK_TRACE, "DownloadUpdateAsyncTask getBuildConfigValue Exception " + e.getMessage());
        }
        return obj;
    }
}
