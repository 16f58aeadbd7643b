package com.eldero.android.hljqss.activity.net;

/**
 * The server's JSON answer: a code above 0 is success, message explains any other code.
 */
public class Result<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
