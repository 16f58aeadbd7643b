package com.galnevel.common.update;

/**
 * A check or download outcome: 20000 no network, 20001 update found, 20002 none or failed,
 * 20003 file complete, 20004 download failed, 20005 wrong MD5.
 */
public class CheckUpdateResult {
    private int resultCode;
    private String errorMessage;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
