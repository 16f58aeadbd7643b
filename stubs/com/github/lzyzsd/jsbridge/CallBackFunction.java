// Stand-in (working replacement) for the jsbridge library's CallBackFunction: one answer on the bridge.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
