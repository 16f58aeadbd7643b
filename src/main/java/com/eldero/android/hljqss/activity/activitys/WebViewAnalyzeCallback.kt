/*
 * Handles the QR decoding result for a long-pressed web image. Decoded text opens the activity's
 * code dialog, a failure shows a toast saying no valid QR code was found, and a null success
 * result does nothing.
 */
package com.eldero.android.hljqss.activity.activitys

import android.graphics.Bitmap
import com.eldero.android.hljqss.activity.view.CustomToast

class WebViewAnalyzeCallback(private val listener: WebViewLongClickListener) : BaseActivity.AnalyzeCallback {

    override fun onAnalyzeSuccess(mBitmap: Bitmap?, result: String?) {
        result?.let { listener.activity.showCodeDialog(it) }
    }

    override fun onAnalyzeFailed() {
        CustomToast.showToast(listener.activity, "未识别到有效二维码")
    }
}
