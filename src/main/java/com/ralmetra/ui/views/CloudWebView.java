/*
 * A WebView subclass that applies one fixed set of WebSettings from every constructor and installs
 * a JavaScript bridge handler, a download listener and a chrome client. It also controls the
 * text-selection action menu. handleActionMode empties that menu unless CloudObject.isCopy is "1",
 * and keeps the mode it was given. The chrome-client callbacks, the menu action and both
 * startActionMode overrides pass their arguments and a fixed integer to JniLib1595995998, and
 * return or cast its result unchanged.
 */
package com.ralmetra.ui.views;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bangcle.andJni.JniLib1595995998;
import com.ralmetra.core.download.WebDownloadListener;
import com.ralmetra.core.web.bridge.BaseBridgeWebView;
import com.ralmetra.ui.h5.js.CloudObject;

public class CloudWebView extends BaseBridgeWebView implements MenuItem.OnMenuItemClickListener {
    /**
     * Appended to the app's files directory to form the app-cache path.
     */
    private static final String webCacheDir = "/webcache";
    /**
     * The last non-null mode passed to handleActionMode.
     */
    private ActionMode actionMode;
    public ValueCallback<Uri[]> filePathCallback;
    long timestamp = 0L;
    private Context context;
    private String logTag = "CloudWebView";
    /**
     * The constructors store the context before initSettings because initSettings passes it to
     * CloudObject and WebDownloadListener and builds the cache path from it. The chromeClient
     * field initializer runs after super() and before this body, so the client is already built
     * when initSettings installs it.
     */
    public CloudWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initSettings();
    }
    public CloudWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSettings();
    }
    public CloudWebView(Context context) {
        super(context);
        this.context = context;
        initSettings();
    }
    /**
     * A null mode is returned as is, and actionMode is left unchanged. Otherwise the menu is
     * cleared unless isCopy equals "1", and the mode is stored either way.
     */
    public ActionMode handleActionMode(ActionMode mode) {
        if (mode != null) {
            if(!CloudObject.isCopy.equals("1")){
                Menu menu = mode.getMenu();
                menu.clear();
            }
            actionMode = mode;
        }
        return mode;
    }
    public void initSettings() {
        WebSettings setting = getSettings();
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {//android5.0以上可以使用
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        setting.setJavaScriptEnabled(true);
        // The bridge handler receives both the context and this view.
        setDefaultHandler(new CloudObject(context,this));
        setting.setPluginState(WebSettings.PluginState.ON);
        // Keeps the default user agent and appends a fixed suffix to it.
        setting.setUserAgentString(setting.getUserAgentString() + "/ccbcsdk");
        setting.setUseWideViewPort(true);                                 //将图片调整到适合webview的大小
        setting.setLoadWithOverviewMode(true);                            // 缩放至屏幕的大小
        setting.setSupportZoom(false);                                    //支持缩放，默认为true。是下面那个的前提。
        setting.setBuiltInZoomControls(false);                            //设置内置的缩放控件。若上面是false，则该WebView不可缩放，这个不管设置什么都不能缩放。
        setting.setDisplayZoomControls(true);
        setting.setTextZoom(100);                                         // text zoom
        setting.setAllowFileAccess(true);                                 //设置可以访问文件
        //网页会自动弹出窗口
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setLoadsImagesAutomatically(true);                        //支持自动加载图片
        setting.setDefaultTextEncodingName("UTF-8");                      //设置编码格式
        // Each load skips the HTTP cache, while the DOM storage, database and app-cache settings
        // below stay enabled.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setDomStorageEnabled(true);       // 打开web端本地存储
        setting.setDatabaseEnabled(true);         //打开web端数据库存储
        setting.setAppCacheEnabled(true);         // 打开web应用本地缓存

        // For a files directory of /x/files, the cache path becomes /x/files/webcache.
        setting.setAppCachePath(context.getFilesDir().getAbsolutePath()+ webCacheDir);  //设置缓存路径
        setDownloadListener(new WebDownloadListener(context));
        setWebChromeClient(chromeClient);
    }

    // The callback bodies run in native code through JniLib1595995998.
    WebChromeClient chromeClient = new WebChromeClient(){

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Each callback passes its own arguments plus a distinct trailing integer; this class
            // uses the numbers 168 to 175.
            JniLib1595995998.cV(this, view, newProgress, 170);
        }

        // Both openFileChooser overloads carry no @Override because the public WebChromeClient
        // declares no such methods.
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            JniLib1595995998.cV(this, valueCallback, acceptType, capture, 169);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The boolean returned by cZ becomes the callback's answer unchanged.
            return JniLib1595995998.cZ(this, webView, filePathCallback, fileChooserParams, 172);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            JniLib1595995998.cV(this, uploadMsg, acceptType, 168);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            JniLib1595995998.cV(this, view, title, 171);
        }
    };
    public void performMenuAction() {
        JniLib1595995998.cV(this, 173);
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every item click runs the same action and reports the click as handled, whatever item
        // was clicked.
        this.performMenuAction();
        return true;
    }
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // Neither startActionMode override calls super; the object returned by cL is cast to
        // ActionMode and returned as is.
        return (ActionMode) JniLib1595995998.cL(this, callback, 174);
    }
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback,int type) {
        return (ActionMode) JniLib1595995998.cL(this, callback, type, 175);
    }
}
