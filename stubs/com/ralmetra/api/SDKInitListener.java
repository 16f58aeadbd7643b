// Plain stand-in for the bank's H5 SDK (not rebuilt here): its start-up listener.
package com.ralmetra.api;

import java.util.Map;

public interface SDKInitListener {
    void onSuccess(String message);

    void onReceiveH5Result(String result);

    void onFailed(String message);

    void invokeOtherSDKWithHandle(String type, String data, ResponseThirdSDKListener listener);

    void invokeOtherSDKWithHandle(String type, String data, String extra, Map<Object, Object> params);
}
