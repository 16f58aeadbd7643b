/*
 * Owns the camera and a SurfaceView preview, and drives scanning from the preview callback.
 * startCamera opens the camera and starts the preview once the surface exists, either at once or
 * later from surfaceCreated. startSpotAndShowRect then registers for frames and draws the scan
 * box. Each frame is first checked for brightness, with only changes reported, and then decoded by
 * the subclass's processData. The first decoded text stops spotting and goes to the delegate, so
 * startSpotAndShowRect must be called again for another scan.
 */
package com.eldero.android.hljqss.activity.scancode

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.hardware.Camera
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout

/**
 * A camera preview that, while spotting, hands each preview frame to processData and reports the
 * first code found to its delegate, along with changes of the scene's brightness.
 */
@Suppress("DEPRECATION")
abstract class QRCodeView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    Camera.PreviewCallback, SurfaceHolder.Callback {

    interface Delegate {
        fun onScanQRCodeSuccess(result: String?)
        fun onCameraAmbientBrightnessChanged(isDark: Boolean)
        fun onScanQRCodeOpenCameraError()
    }

    private val surfaceView = SurfaceView(context)
    private var delegate: Delegate? = null
    private var camera: Camera? = null
    /**
     * This is read on each frame. stopSpot clears it, so a frame already queued is ignored.
     */
    private var spotting = false
    private var showRect = false
    /**
     * This is null until the first frame, so the first frame always reports its brightness.
     */
    private var isDark: Boolean? = null
    private val boxPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 3 * resources.displayMetrics.density
        color = Color.GREEN
    }

    init {
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        surfaceView.holder.addCallback(this)
        setWillNotDraw(false)
    }

    fun setDelegate(delegate: Delegate) {
        this.delegate = delegate
    }

    fun startCamera() {
        // A second open is skipped, and the camera already held is kept.
        if (camera != null) return
        try {
            camera = Camera.open()
        } catch (e: Exception) {
            Log.i("QRCodeView", "startCamera exception: ${e.message}")
        }
        // A thrown exception and a null return from Camera.open both end here and are reported as
        // an open error.
        if (camera == null) {
            delegate?.onScanQRCodeOpenCameraError()
            return
        }
        // If the surface already exists, surfaceCreated will not be called again, so the preview
        // is started here. Otherwise surfaceCreated starts it later.
        if (surfaceView.holder.surface?.isValid == true) surfaceCreated(surfaceView.holder)
    }

    fun stopCamera() {
        stopSpot()
        camera?.stopPreview()
        camera?.release()
        camera = null
    }

    /** The QR style's scan box: a centred square. */
    fun changeToScanQRCodeStyle() {
        invalidate()
    }

    fun startSpotAndShowRect() {
        showRect = true
        spotting = true
        // The callback is set on the current camera only, so this must come after startCamera for
        // frames to arrive.
        camera?.setPreviewCallback(this)
        invalidate()
    }

    fun stopSpot() {
        spotting = false
        camera?.setPreviewCallback(null)
    }

    fun openFlashlight() = setFlashMode(Camera.Parameters.FLASH_MODE_TORCH)

    fun closeFlashlight() = setFlashMode(Camera.Parameters.FLASH_MODE_OFF)

    private fun setFlashMode(mode: String) {
        val camera = camera ?: return
        try {
            val parameters = camera.parameters
            // A mode the camera does not list is ignored, and so is a camera with no flash, which
            // returns a null list.
            if (parameters.supportedFlashModes?.contains(mode) == true) {
                parameters.flashMode = mode
                camera.parameters = parameters
            }
        } catch (e: Exception) {
            Log.i("QRCodeView", "flash exception: ${e.message}")
        }
    }

    fun onDestroy() {
        stopCamera()
        delegate = null
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        val camera = camera ?: return
        try {
            camera.setPreviewDisplay(holder)
            camera.startPreview()
        } catch (e: Exception) {
            delegate?.onScanQRCodeOpenCameraError()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // The camera stays open; only the preview stops, and surfaceCreated restarts it on the new
        // surface.
        camera?.stopPreview()
    }

    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        if (!spotting || data == null || camera == null) return
        val size = camera.parameters.previewSize
        // The first width × height bytes of an NV21 frame are the Y plane. A mean below 60 on the
        // 0–255 scale counts as dark.
        val dark = averageLuminance(data, size.width * size.height) < 60
        if (dark != isDark) {
            isDark = dark
            delegate?.onCameraAmbientBrightnessChanged(dark)
        }
        val result = processData(data, size.width, size.height)
        if (result != null) {
            // Spotting stops before the delegate is called, so later frames do not report the same
            // code again.
            stopSpot()
            delegate?.onScanQRCodeSuccess(result)
        }
    }

    /** The mean of a sample of the frame's Y (luminance) bytes. */
    private fun averageLuminance(data: ByteArray, pixels: Int): Int {
        // This takes about 1000 samples. For example, 640 × 480 = 307200 pixels gives a step of
        // 307 and 1001 samples; a frame under 2000 pixels uses every byte.
        val step = maxOf(1, pixels / 1000)
        var sum = 0L
        var count = 0
        var i = 0
        while (i < pixels && i < data.size) {
            // Masking with 0xff reads the signed byte as a value from 0 to 255.
            sum += data[i].toInt() and 0xff
            count++
            i += step
        }
        // An empty frame gives 0, which counts as dark.
        return if (count == 0) 0 else (sum / count).toInt()
    }

    /** Decodes an NV21 preview frame; null when it holds no code. */
    protected abstract fun processData(data: ByteArray, width: Int, height: Int): String?

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (!showRect) return
        // For example, a 1080 × 1920 view gets a 756-pixel square with its top-left corner at
        // (162, 582).
        val side = minOf(width, height) * 0.7f
        val left = (width - side) / 2
        val top = (height - side) / 2
        canvas.drawRect(left, top, left + side, top + side, boxPaint)
    }
}
