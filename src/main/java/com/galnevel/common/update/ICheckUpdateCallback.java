/*
 * Callbacks a caller supplies to learn an update check started, found an update, or failed.
 */
package com.galnevel.common.update;

public interface ICheckUpdateCallback {

    //开始检查更新
    void startCheckUpdate();

    //有app更新包
    void haveUpdate();

    //app更新包获取失败
    void checkUpdateFail(CheckUpdateResult checkUpdateResult);
}
