package com.galnevel.common.update;

/**
 *更新apk 时 自定义下载框
 */
public interface IDownloadApkCallback {

    //创建下载框
    void createDownloadProgress();

    //更新下载进度
    void updateDownloadProgress(int progress);

    //下载成功 返回apk 下载地址
    void downloadSuccess(String filePath);

    //下载失败 返回错误码
    void downloadFail(int exceptionCode);
}
