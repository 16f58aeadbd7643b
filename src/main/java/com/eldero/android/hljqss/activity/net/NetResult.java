package com.eldero.android.hljqss.activity.net;

/**
 * One request's outcome: resultCode 1000 with the parsed data, or a negative code with its message.
 * position is the request's index in the task's params list.
 */
public class NetResult<T> {
    private int resultCode;
    private String errorMessage;
    private T data;
    private int position;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
