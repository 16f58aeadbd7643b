/*
 * Wraps the system DownloadManager. download builds a request that saves to a local file path,
 * enqueues it and returns the task id; clearCurrentTask removes a task by that id. Both methods
 * look up the service through the Context given to the constructor, so an id from download is what
 * clearCurrentTask expects.
 */
package com.eldero.android.hljqss.activity.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import com.eldero.android.hljqss.activity.activitys.MyApplication;

import java.io.File;

/**
 * DownloadManager下载工具箱
 */
public class DownloadManagerUtil {

    private Context mContext;

    public DownloadManagerUtil(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 开始下载
     *
     * @param downloadUrl 下载地址
     * @param title 标题
     * @param description 描述
     * @param destPath    指定目录
     *
     * @return 任务id
     */
    public long download(String downloadUrl, String title, String description, String destPath) {
        // 管理下载的系统服务
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // android 7.0 适配安装，即允许在通过 Action 安装一个程序时,在package:URL里面执行本地文件,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        // 创建下载任务
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setTitle(title);
        request.setDescription(description);
        // android 7.0 设置下载限制条件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            request.setRequiresDeviceIdle(false);//不idle的时候也可以用
            request.setRequiresCharging(false);//不充电的时候也可以用
        }
        // 通知栏样式
        request.setMimeType("application/vnd.android.package-archive");
        // The notification shows during the download and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // 在手机上的存放路径
        request.setDestinationUri(Uri.fromFile(new File(destPath)));

        // 允许被媒体扫描器扫描
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
        }
        // 打开系统下载列表
        Activity activity=MyApplication.getCurrentActivity();
        // Without a current activity the list is not shown, but the download is still enqueued.
        if (activity!=null){
            activity.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
        }
        // 开始下载
        return downloadManager.enqueue(request);
    }

    /**
     * 根据Id删除下载任务
     *
     * @param id 任务id
     */
    public void clearCurrentTask(long id) {
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            // An IllegalArgumentException from remove is printed and swallowed, so the caller gets
            // no failure signal.
            downloadManager.remove(id);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

}
