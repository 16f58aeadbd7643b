package com.eldero.android.hljqss.activity.activitys

import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import com.eldero.android.hljqss.activity.utils.CERT_NAME
import com.eldero.android.hljqss.activity.utils.HOST_NAME
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import java.security.cert.CertificateFactory

/**
 * The main page's WebViewClient. When a TLS handshake fails it accepts the server only if the host
 * is HOST_NAME and the certificate is the one shipped as CERT_NAME, and tells the page either way.
 */
class WebActivityWebViewClient(val activity: WebActivity) : BridgeWebViewClient(activity.webView) {

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        activity.buttonClickedListener?.listener()
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        val listener = CrtCheckFinishListener(activity)
        if (Uri.parse(error.url).host == HOST_NAME && isShippedCertificate(error)) {
            handler.proceed()
            listener.crtCheckSuccess()
        } else {
            handler.cancel()
            listener.crtCheckFail()
        }
    }

    private fun isShippedCertificate(error: SslError): Boolean {
        val serverCertificate = error.certificate?.x509Certificate ?: return false
        val shipped = activity.assets.open(CERT_NAME).use {
            CertificateFactory.getInstance("X.509").generateCertificate(it)
        }
        return shipped.encoded.contentEquals(serverCertificate.encoded)
    }
}
