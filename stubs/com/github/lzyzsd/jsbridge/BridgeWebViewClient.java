// Stand-in (working replacement) for the jsbridge library's BridgeWebViewClient: defines
// window.WebViewJavascriptBridge in each page that finishes loading.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Unlike the library's client, this one does not watch URL loads for bridge messages and sends no
 * queued startup calls after injecting the script.
 */
public class BridgeWebViewClient extends WebViewClient {
    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var n=window." + BridgeWebView.NATIVE_NAME + ",cbs={},hs={},id=0;"
            + "function s(d){return typeof d==='string'?d:JSON.stringify(d);}"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(h,d,cb){var c='';if(cb){c='cb_'+(++id);cbs[c]=cb;}n.send(h,s(d),c);},"
            + "registerHandler:function(h,f){hs[h]=f;},"
            + "_handleResponse:function(c,d){var cb=cbs[c];if(cb){delete cbs[c];cb(d);}},"
            + "_handleMessageFromNative:function(h,d,c){var f=hs[h];if(f)f(d,function(r){if(c)n.response(c,s(r));});}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.evaluateJavascript(BRIDGE_JS, null);
    }
}
