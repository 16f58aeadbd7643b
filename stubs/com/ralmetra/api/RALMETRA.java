// Plain stand-in for the bank's H5 SDK (not rebuilt here). Start-up fails with "not available"
// unless a test lets it succeed; the bank's pages can't be opened here, so intoH5Activity only
// keeps what it was asked to open.
package com.ralmetra.api;

import android.app.Activity;

import java.util.Map;

public class RALMETRA {
    private static final RALMETRA instance = new RALMETRA();
    /** Set only by a test. */
    public static boolean initSucceedsForTest;
    /** The product and parameters of the last page asked for. */
    public static String openedProductId;
    public static Map<String, Object> openedParams;

    public static RALMETRA instance() {
        return instance;
    }

    public void initSDK(Activity activity, String appKey, String bPublicUrl, String bPublicKey, String sPublicUrl,
                        String sPublicKey, SDKInitListener listener) {
        if (initSucceedsForTest) {
            listener.onSuccess("");
        } else {
            listener.onFailed("本机无此服务");
        }
    }

    public void intoH5Activity(Activity activity, String productId, String scnId, Map<String, Object> params, Object extra) {
        openedProductId = productId;
        openedParams = params;
    }
}
