package com.eldero.android.hljqss.activity.activitys

import android.graphics.Bitmap
import com.eldero.android.hljqss.activity.view.CustomToast

/**
 * The album pick's decode result: a code's text ends the scan as a camera frame's would.
 */
class AlbumAnalyzeCallback(private val activity: ScanCodeActivity) : BaseActivity.AnalyzeCallback {

    override fun onAnalyzeSuccess(mBitmap: Bitmap?, result: String?) {
        activity.onScanQRCodeSuccess(result)
    }

    override fun onAnalyzeFailed() {
        CustomToast.showToast(activity, "未识别到有效二维码")
    }
}
