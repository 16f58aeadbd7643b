/*
 * Holds the fields of the update server's version answer, exposed only through package-private
 * getters. verCode is numeric, while version, apkSize and updateDate stay as text.
 */
package com.galnevel.common.update;

/**
 * The update server's version JSON.
 */
class ShareUpdate {
    private int verCode;
    private String md5;
    private String updateMessage;
    private String version;
    private String apkSize;
    private String updateDate;
    private boolean forceUpdate;

    int getVerCode() {
        return verCode;
    }

    String getMd5() {
        return md5;
    }

    String getUpdateMessage() {
        return updateMessage;
    }

    String getVersion() {
        return version;
    }

    String getApkSize() {
        return apkSize;
    }

    String getUpdateDate() {
        return updateDate;
    }

    boolean getForceUpdate() {
        return forceUpdate;
    }
}
