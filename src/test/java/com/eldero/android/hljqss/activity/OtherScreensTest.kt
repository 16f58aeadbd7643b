/*
 * Drives several secondary screens and helpers under Robolectric: a QR code long-pressed in the
 * main web view, sharing when WeChat isn't installed, the identity demo buttons, base64 image and
 * icon font fallbacks, and the download manager helper. Each test builds its activity through
 * Robolectric or startWebActivity, acts on views or shadows, and then reads the outcome from
 * shadows: started intents, toasts, queued download requests, or the shared
 * CustomDialog.customDialog field. The identity demo test sets static test hooks, and tearDown
 * clears them so they don't carry into later tests in the same process.
 */
package com.eldero.android.hljqss.activity

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.brinolin.main.CloudAuthenticationActivity
import com.ccb.framework.security.facerecognition.FaceModelForSignContractUtils
import com.ccb.framework.signcontract.model.SignContractSJPX03Model
import com.ccb.identityverify.controller.IdentityVerifyController
import com.eldero.android.hljqss.activity.activitys.WebViewH5Activity
import com.eldero.android.hljqss.activity.model.ShareLinkContent
import com.eldero.android.hljqss.activity.utils.DownloadManagerUtil
import com.eldero.android.hljqss.activity.utils.base64ToBitmap
import com.eldero.android.hljqss.activity.view.IconfontTextView
import com.eldero.android.hljqss.activity.wxapi.WXEntryActivity
import com.galnevel.dialoglibrary.dialogs.CustomDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView

/**
 * Native graphics mode gives Bitmap real pixels, which the PNG drawn by qrPngFile needs so that
 * the code can be read back from it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OtherScreensTest {

    @After
    fun tearDown() {
        // Both hooks are static, so a value left here would change what the face button does in
        // any later test.
        FaceModelForSignContractUtils.faceImageForTest = null
        IdentityVerifyController.resultForTest = null
    }

    @Test
    fun longPressedQrImageOffersItsLinkAndOpensIt() {
        val activity = startWebActivity(agreed = true)
        val image = qrPngFile("https://scan.example/page")
        // The hit test result reports an image whose extra is the PNG's path, as a long press on a
        // page image would, and the long-click handler reads the image from that path.
        shadowOf(activity.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image.absolutePath))
        shadowOf(activity.webView).onLongClickListener.onLongClick(activity.webView)
        // The dialog is not up when onLongClick returns, so idleUntil runs the main looper, for up
        // to 10 s, until the shared dialog field is set.
        idleUntil { CustomDialog.customDialog != null }
        // The prompt text ends with the link read from the QR image.
        assertEquals("是否打开二维码链接：https://scan.example/page", CustomDialog.customDialog!!.findViewById<TextView>(R.id.alert_double_tv).text.toString())
        CustomDialog.customDialog!!.findViewById<View>(R.id.alert_double_positive).performClick()
        // This drains every started intent, and single fails unless exactly one of them targets
        // WebViewH5Activity.
        val opened = generateSequence { shadowOf(activity).nextStartedActivity }.single { it.component?.className == WebViewH5Activity::class.java.name }
        assertEquals("https://scan.example/page", opened.getStringExtra("url"))
    }

    @Test
    fun weChatShareWithoutWeChatTellsTheUser() {
        // The five ShareLinkContent values only need to form a valid share; the test checks the
        // path taken when WeChat is missing.
        val intent = Intent(RuntimeEnvironment.getApplication(), WXEntryActivity::class.java)
            .putExtra("shareInfo", ShareLinkContent("标题", "摘要", "https://share.example", "", "2"))
        // The toast and finish both happen during setup, so nothing needs to be clicked.
        val activity = Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup().get()
        assertEquals("您还没有安装微信，请先安装微信客户端", toastText())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bankDemoButtonsReachTheStandIns() {
        val activity = Robolectric.buildActivity(CloudAuthenticationActivity::class.java).setup().get()
        for (id in listOf(R.id.btn_identity_verify, R.id.btn_ocr_front, R.id.btn_ocr_back, R.id.btn_ocr_all, R.id.btn_live, R.id.btn_face)) {
            activity.findViewById<View>(id).performClick()
        }
        // With no hooks set, none of the six buttons shows a toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        // These static hooks let the face button run through to its result; the expected toast
        // contains the "success" value given to the model.
        FaceModelForSignContractUtils.faceImageForTest = byteArrayOf(1)
        IdentityVerifyController.resultForTest = SignContractSJPX03Model("success", "")
        activity.findViewById<View>(R.id.btn_face).performClick()
        assertEquals("openFinish successtrue", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun missingImageOrFontGivesNoCrash() {
        // Bytes that don't form an image decode to null rather than throwing.
        assertNull(base64ToBitmap(java.util.Base64.getEncoder().encodeToString("not an image".toByteArray())))
        // Building the icon font view must not throw, and it starts with empty text.
        assertEquals("", IconfontTextView(RuntimeEnvironment.getApplication()).text.toString())
    }

    @Test
    fun downloadManagerQueuesTheRequestAndOpensTheList() {
        val activity = startWebActivity(agreed = true)
        val path = java.io.File(activity.cacheDir, "a.apk").absolutePath
        val id = DownloadManagerUtil(activity).download("https://files.example/a.apk", "下载", "说明", path)
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The inner shadowOf yields the queued Request for the returned id, and the outer one
        // exposes that request's title and URI.
        val request = shadowOf(shadowOf(manager).getRequest(id))
        assertEquals("下载", request.title)
        assertEquals("https://files.example/a.apk", request.uri.toString())
        // Besides queuing the request, the helper opens the system downloads list.
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(activity).nextStartedActivity.action)
    }
}
