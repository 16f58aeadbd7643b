// Plain stand-in for the bank's H5 SDK (not rebuilt here): its WebView, the jsbridge one.
package com.ralmetra.core.web.bridge;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public class BaseBridgeWebView extends BridgeWebView {
    public BaseBridgeWebView(Context context) {
        super(context);
    }

    public BaseBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
