// Plain stand-in for the bank's H5 SDK (not rebuilt here): its page handler answers nothing.
package com.ralmetra.ui.h5.js;

import android.content.Context;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

public class CloudObject implements BridgeHandler {
    /** "1" lets the page's text be copied. */
    public static String isCopy = "0";

    public CloudObject(Context context, WebView webView) {
    }

    @Override
    public void handler(String data, CallBackFunction function) {
    }
}
