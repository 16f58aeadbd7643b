// Plain stand-in for the bank's H5 SDK (not rebuilt here): its pages' downloads are not taken here.
package com.ralmetra.core.download;

import android.content.Context;
import android.webkit.DownloadListener;

public class WebDownloadListener implements DownloadListener {
    public WebDownloadListener(Context context) {
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    }
}
