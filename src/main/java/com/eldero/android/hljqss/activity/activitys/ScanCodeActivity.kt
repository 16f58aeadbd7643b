/*
 * Runs a camera screen that decodes only QR codes and returns the decoded text to the calling
 * activity as a result extra. Lifecycle callbacks drive mZXingView: spotting starts in onCreate
 * and onResume, stops in onPause, the camera stops in onStop, and the view is released in
 * onDestroy, with the flashlight switched off in each of the last three. Delegate callbacks handle
 * the outcomes, and a gallery pick offers a second image source.
 */
package com.eldero.android.hljqss.activity.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.provider.MediaStore
import android.util.Log
import android.widget.TextView

import com.eldero.android.hljqss.activity.R
import com.eldero.android.hljqss.activity.scancode.BarcodeType
import com.eldero.android.hljqss.activity.scancode.QRCodeView
import com.eldero.android.hljqss.activity.scancode.ZXingView
import com.eldero.android.hljqss.activity.utils.EXTRAS_RESULT_SCANERURL
import com.eldero.android.hljqss.activity.view.CustomToast

class ScanCodeActivity : BaseActivity(), QRCodeView.Delegate {

    /**
     * Assigned in onCreate; every later callback reads it.
     */
    private lateinit var mZXingView: ZXingView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_code)
        findViewById<TextView>(R.id.left_icon).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.select_fromalbum).setOnClickListener {
            val innerIntent = Intent(Intent.ACTION_PICK)
            innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            // 1002 must match the code checked in onActivityResult.
            startActivityForResult(innerIntent, 1002)
        }
        mZXingView = findViewById(R.id.zxingview)
        // The delegate is set before the camera starts, so callbacks raised once it runs have a
        // receiver.
        mZXingView.setDelegate(this)
        mZXingView.startCamera()
        mZXingView.changeToScanQRCodeStyle()
        mZXingView.setType(BarcodeType.ONLY_QR_CODE, null)
        mZXingView.startSpotAndShowRect()
    }

    override fun onResume() {
        // Restarts spotting that onPause stopped; on first launch this repeats the call made in
        // onCreate.
        mZXingView.startSpotAndShowRect()
        super.onResume()
    }

    override fun onPause() {
        mZXingView.stopSpot();
        mZXingView.closeFlashlight();
        super.onPause()
    }

    override fun onStop() {
        mZXingView.stopCamera()
        mZXingView.closeFlashlight()
        super.onStop()
    }

    override fun onDestroy() {
        mZXingView.onDestroy()
        mZXingView.closeFlashlight()
        super.onDestroy()
    }

    private fun vibrate(){
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)
    }
    override fun onScanQRCodeSuccess(result: String?) {
        mZXingView.closeFlashlight()
        vibrate()
        Log.i("wh",result)
        // setResult must come before finish. A null result is stored as a null extra.
        setResult(RESULT_OK, Intent().putExtra(EXTRAS_RESULT_SCANERURL, result))
        finish()
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        // Only dark readings act; a brighter reading leaves the flashlight as it is.
        if(isDark){
            mZXingView.openFlashlight()
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        CustomToast.showToast(this, "打开相机错误，请重试！")
        mZXingView.closeFlashlight()
        // Finishing without setResult returns RESULT_CANCELED to the caller.
        finish()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are ignored, and a cancelled pick has null data, so nothing runs.
        when (requestCode) {
            1002 -> {
                // The picked image is decoded like a camera frame, and its text returned the same way.
                data?.data?.let { analyzeBitmap(it.toString(), AlbumAnalyzeCallback(this)) }
            }
        }
    }
}
