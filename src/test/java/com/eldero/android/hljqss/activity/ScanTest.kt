/*
 * Checks that the scan screen returns the text of a QR code, both from a camera preview frame and
 * from an image picked from the album. The camera path builds an NV21 frame by hand and feeds it
 * through the shadow camera's preview callback. The album path answers the PICK intent with a file
 * URI to a PNG made by qrPngFile. Both paths must finish the activity with RESULT_OK and put the
 * text under the extra extras_result_scanerurl.
 */
package com.eldero.android.hljqss.activity

import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.net.Uri
import android.view.View
import com.eldero.android.hljqss.activity.activitys.ScanCodeActivity
import com.eldero.android.hljqss.activity.scancode.ZXingView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanTest {

    @Test
    fun qrCodeInACameraFrameIsReturned() {
        val activity = Robolectric.buildActivity(ScanCodeActivity::class.java).setup().get()
        // ZXingView keeps its camera in a private field named camera, so reflection reads it to
        // reach the shadow camera that the frame is fed through.
        val camera = ReflectionHelpers.getField<Camera>(activity.findViewById<ZXingView>(R.id.zxingview), "camera")
        val size = camera.parameters.previewSize
        // An NV21 frame: the luminance plane holds the code on white, the chroma plane is neutral.
        val frame = ByteArray(size.width * size.height * 3 / 2) { 128.toByte() }
        // The code is a square as wide as the shorter side, drawn in the top-left corner; for
        // 640×480 that is 480×480, and the 160 columns to its right stay white.
        val side = minOf(size.width, size.height)
        val matrix = qrMatrix("https://scan.example/frame", side)
        for (y in 0 until size.height) for (x in 0 until size.width) {
            val dark = x < side && y < side && matrix[x, y]
            // Only the luminance plane, the first width*height bytes, is written: 0 for a dark
            // module and 255 for everything else.
            frame[y * size.width + x] = if (dark) 0 else 255.toByte()
        }
        shadowOf(camera).invokePreviewCallback(frame)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("https://scan.example/frame", shadowOf(activity).resultIntent.getStringExtra("extras_result_scanerurl"))
    }

    @Test
    fun qrCodeInAPickedImageIsReturned() {
        val activity = Robolectric.buildActivity(ScanCodeActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.select_fromalbum).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals("android.intent.action.PICK", pick.intent.action)
        // The picked URI points at a real PNG file in the cache directory, so the screen decodes
        // an actual image.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(qrPngFile("https://scan.example/album"))))
        // The result is not ready when receiveResult returns, so the main looper is run until the
        // screen finishes.
        idleUntil { activity.isFinishing }
        assertEquals("https://scan.example/album", shadowOf(activity).resultIntent.getStringExtra("extras_result_scanerurl"))
    }
}
