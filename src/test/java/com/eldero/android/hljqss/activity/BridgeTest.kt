/*
 * Calls WebActivity's page handlers by name with the JSON a page would send. Each test then checks
 * one or more effects: the answer the activity reports back, a toast, stored preferences, a
 * started activity, or the requests a local TestServer received. setUp wires in the server before
 * starting the activity, and tearDown closes the server and clears the static test fields. Without
 * that reset, the face and bank results one test sets would carry into later tests in the same
 * JVM. The certificate and download tests skip the bridge and call the WebView client and download
 * listener directly.
 */
package com.eldero.android.hljqss.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Looper
import android.webkit.SslErrorHandler
import com.ccb.framework.security.facerecognition.FaceModelForSignContractUtils
import com.ccb.framework.signcontract.model.SignContractSJPX03Model
import com.ccb.identityverify.controller.IdentityVerifyController
import com.eldero.android.hljqss.activity.activitys.ScanCodeActivity
import com.eldero.android.hljqss.activity.activitys.WebActivity
import com.eldero.android.hljqss.activity.utils.CERT_NAME
import com.eldero.android.hljqss.activity.utils.EXTRAS_RESULT_SCANERURL
import com.eldero.android.hljqss.activity.utils.SharedPreferencesUtils
import com.ralmetra.api.RALMETRA
import com.eldero.android.hljqss.activity.utils.getRootFilePath
import com.liulishuo.filedownloader.services.FileDownloadService
import java.io.File
import com.sensetime.liveness.silent.SilentLivenessActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowStatFs
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.time.Duration

/** The page's handlers, each called as the page would through the bridge. */
@RunWith(RobolectricTestRunner::class)
class BridgeTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server and its own
     * record of received requests.
     */
    private val server = TestServer()
    private lateinit var activity: WebActivity
    /**
     * The face tests feed these bytes to the capture fields and then check the picture the
     * handlers send.
     */
    private val face = byteArrayOf(1, 2, 3)
    /**
     * The face tests grant these three permissions before calling so that no permission prompt
     * interrupts the flow.
     */
    private val cameraPermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA)

    @Before
    fun setUp() {
        pointServerAt(server)
        activity = startWebActivity(agreed = true)
    }

    @After
    fun tearDown() {
        server.close()
        FaceModelForSignContractUtils.faceImageForTest = null
        IdentityVerifyController.resultForTest = null
        SilentLivenessActivity.faceImageForTest = null
        RALMETRA.initSucceedsForTest = false
    }

    private fun answer(): JSONObject {
        // Polls with idleUntil until pageAnswer() is non-null, because handlers that work in the
        // background answer later than the call returns.
        idleUntil { activity.pageAnswer() != null }
        return activity.pageAnswer()!!
    }

    @Test
    fun savedShareStringIsReadBack() {
        // The second call passes an empty msg, so the value in the answer can only come from what
        // the first call stored.
        activity.callFromPage("h5SaveShareString", """{"key":"city","msg":"哈尔滨"}""")
        activity.callFromPage("h5GetShareString", """{"key":"city","msg":""}""")
        val answer = answer()
        assertEquals("1", answer.code())
        assertEquals("哈尔滨", answer.getJSONObject("resultSet").getString("msg"))
    }

    @Test
    fun printLogLogsThePageJson() {
        activity.callFromPage("printLog", """{"page":"home"}""")
        // The expected text has a space after the colon, which the raw argument lacks. The test
        // therefore requires the handler to log re-formatted JSON rather than the string it was
        // passed.
        assertTrue(ShadowLog.getLogsForTag("zyy11").any { it.msg.contains("\"page\": \"home\"") })
    }

    @Test
    fun ticketsAreStored() {
        // The card number ends in a lowercase x here and is expected back with an uppercase X at
        // the next check.
        activity.callFromPage("setTicketAndToken", """{"token":"tk","ticket":"tc","cardId":"23010119900101123x"}""")
        activity.callFromPage("setTicket", """{"ticket":"T1"}""")
        val string = SharedPreferencesUtils.ShareType.STRING
        assertEquals("23010119900101123X", SharedPreferencesUtils.getGlobalParam("hsoftCardId", string))
        assertEquals("tk", SharedPreferencesUtils.getGlobalParam("hsoftToken", string))
        // setTicketAndToken also carried a ticket, but the later setTicket value T1 is what the
        // ticket key must hold.
        assertEquals("T1", SharedPreferencesUtils.getGlobalParam("ticket", string))
    }

    @Test
    fun scanCodeAnswersTheScannedText() {
        // Both permissions are granted beforehand, so the handler goes straight to starting the
        // scanner instead of asking.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        activity.callFromPage("scanCode", "")
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ScanCodeActivity::class.java.name, started.intent.component!!.className)
        // Feeds the scanner's result back as if ScanCodeActivity had finished with the scanned
        // text in its result extra.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra(EXTRAS_RESULT_SCANERURL, "https://scan.example/a"))
        val answer = answer()
        assertEquals("1", answer.code())
        // Unlike the share-string answer, resultSet here is a plain string, not a nested object.
        assertEquals("https://scan.example/a", answer.getString("resultSet"))
    }

    @Test
    fun scanCodeWithPermissionDeniedAnswersFailure() {
        activity.callFromPage("scanCode", "")
        // No permission was granted, so the handler asked; denying that last request must produce
        // a failure answer and a toast.
        activity.denyLastPermissionRequest()
        assertEquals("-1", answer().code())
        assertEquals("请开启照相、读写文件权限", toastText())
        // generateSequence drains every started activity until null, so the check covers all of
        // them, not just the first.
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.none { it.component?.className == ScanCodeActivity::class.java.name })
    }

    @Test
    fun deviceInfoIsAnswered() {
        grant(Manifest.permission.READ_PHONE_STATE)
        activity.callFromPage("getDeviceInfo", "")
        val answer = answer()
        assertEquals("1", answer.code())
        val info = JSONObject(answer.getString("resultSet"))
        // Only the shape is checked: a 32-character uuid and a non-empty system version, since the
        // values depend on the environment.
        assertTrue(info.getString("uuid").length == 32)
        assertFalse(info.getString("operationSystemVersion").isEmpty())
    }

    @Test
    fun deviceInfoWithPermissionDeniedAnswersFailure() {
        activity.callFromPage("getDeviceInfo", "")
        activity.denyLastPermissionRequest()
        assertEquals("-1", answer().code())
    }

    @Test
    fun keyboardAnswersAfterShowingIt() {
        activity.callFromPage("keyboard", "1")
        // Advances the paused main looper's clock by 60 ms, so any task the handler posted with a
        // delay up to that long runs before the answer is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
        assertEquals("1", answer().code())
    }

    @Test
    fun faceIdentificationWithoutNetworkAnswersFailure() {
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the handler must answer with the no-network message instead of
        // starting face capture.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        activity.callFromPage("startSgatFaceIdentification", """{"name":"张三","cardId":"1","type":"1"}""")
        assertEquals("当前无网络，请检查您的网络后重试", answer().desc())
    }

    @Test
    fun faceIdentificationWithoutNameAnswersFailure() {
        activity.callFromPage("startSgatFaceIdentification", """{"cardId":"1","type":"1"}""")
        // Only the name is left out; cardId and type are present, so the answer's desc must be the
        // missing-input message.
        assertEquals("请输入姓名和身份证号", answer().desc())
    }

    /** Runs the liveness stand-in the handler started, and hands its result back to the main screen. */
    private fun finishLiveness() {
        val started = shadowOf(activity).nextStartedActivityForResult
        // 1003 is the request code the handler must use, so the activity's result handling sees
        // the same code when the result is fed back.
        assertEquals(1003, started.requestCode)
        // Building the liveness activity with the exact intent that was started lets its setup()
        // finish with a result code and intent.
        val liveness = Robolectric.buildActivity(SilentLivenessActivity::class.java, started.intent).setup().get()
        shadowOf(activity).receiveResult(started.intent, shadowOf(liveness).resultCode, shadowOf(liveness).resultIntent)
    }

    @Test
    fun silentLivenessImageIsVerifiedBySgat() {
        grant(*cameraPermissions)
        server.route("/sgat", """{"code":1,"message":"ok"}""")
        SilentLivenessActivity.faceImageForTest = face
        // Type 1 leads to the liveness screen; the face image set just above is what that screen
        // returns.
        activity.callFromPage("startSgatFaceIdentification", """{"name":"张三","cardId":"230101","type":"1"}""")
        finishLiveness()
        assertEquals("1", answer().code())
        // single fails unless exactly one /sgat request arrived, which also guards against
        // duplicate submissions.
        val sent = JSONObject(server.received.single { it.path == "/sgat" }.body)
        assertEquals("230101", sent.getString("idNumber"))
        assertEquals("AQID", sent.getString("base64"))
    }

    @Test
    fun cancelledLivenessAnswersCancel() {
        grant(*cameraPermissions)
        // Unlike the test above, no face image is set here. The expected answer is the cancel
        // message, and the server must receive no request at all.
        activity.callFromPage("startSgatFaceIdentification", """{"name":"张三","cardId":"230101","type":"3"}""")
        finishLiveness()
        assertEquals("人脸检测已取消", answer().desc())
        assertTrue(server.received.isEmpty())
    }

    @Test
    fun bankFaceCheckUnavailableAnswersFailure() {
        grant(*cameraPermissions)
        // Type 2 with no verification result set leads to a failure whose desc must contain a
        // fixed marker text.
        activity.callFromPage("startSgatFaceIdentification", """{"name":"张三","cardId":"230101","type":"2","forLoginOrAuth":"1"}""")
        assertEquals("-1", answer().code())
        assertTrue(answer().desc().contains("参考码"))
    }

    @Test
    fun bankFaceMatchLogsIn() {
        grant(*cameraPermissions)
        FaceModelForSignContractUtils.faceImageForTest = face
        // This test passes "SUCCESS" and the two below pass "success", so the handlers must accept
        // the status in either case.
        IdentityVerifyController.resultForTest = SignContractSJPX03Model("SUCCESS", "")
        server.route("/login", """{"code":1,"message":"","data":{"userName":"张三","cardId":"230101"}}""")
        // forLoginOrAuth 1 sends the login request. The answer must echo pageName and carry the
        // user data from the server's reply.
        activity.callFromPage("startSgatFaceIdentification", """{"pageName":"home","name":"张三","cardId":"230101","type":"2","forLoginOrAuth":"1"}""")
        val answer = answer()
        assertEquals("1", answer.code())
        assertEquals("home", answer.getJSONObject("resultSet").getString("pageName"))
        assertEquals("张三", answer.getJSONObject("resultSet").getJSONObject("userInfo").getString("userName"))
        // single() with no filter asserts that the login request was the only request made during
        // the whole flow.
        assertEquals("230101", JSONObject(server.received.single().body).getString("papersNumber"))
    }

    @Test
    fun bankFaceMatchSavesTheAuthentication() {
        grant(*cameraPermissions)
        FaceModelForSignContractUtils.faceImageForTest = face
        IdentityVerifyController.resultForTest = SignContractSJPX03Model("success", "")
        server.route("/auth", """{"code":1,"data":{"userName":"张三"}}""")
        // forLoginOrAuth 2 takes the authentication path instead of login, posting to /auth with
        // an H03 marker and the picture.
        activity.callFromPage("startSgatFaceIdentification", """{"pageName":"me","name":"张三","cardId":"230101","type":"2","forLoginOrAuth":"2"}""")
        assertEquals("1", answer().code())
        val sent = JSONObject(server.received.single().body)
        assertEquals("H03", sent.getString("UserAuthentication"))
        assertEquals("AQID", sent.getString("picture"))
    }

    @Test
    fun bankFaceCheckSavesItsLog() {
        grant(*cameraPermissions)
        FaceModelForSignContractUtils.faceImageForTest = face
        IdentityVerifyController.resultForTest = SignContractSJPX03Model("success", "")
        server.route("/codelog", """{"code":1}""")
        // This handler gives no page answer that the test awaits, so the wait is on the server
        // receiving the log request instead.
        activity.callFromPage("startCCBFaceCheck", """{"source":"s","cardId":"230101","name":"张三","uuid":"u"}""")
        idleUntil { server.received.isNotEmpty() }
        val sent = JSONObject(server.received.single().body)
        // isTrue 1 records that the face check succeeded, as set by the verification result above.
        assertEquals("1", sent.getString("isTrue"))
        assertEquals("AQID", sent.getString("picture"))
    }

    @Test
    fun bankFaceCheckWithPermissionDeniedShowsTip() {
        activity.callFromPage("startCCBFaceCheck", """{"cardId":"230101","name":"张三"}""")
        activity.denyLastPermissionRequest()
        // The handler does not grant its own permissions; denying them must show the toast that
        // lists the permissions it needs.
        assertEquals("请开启读写文件、获取手机状态、拍照权限", toastText())
    }

    @Test
    fun bankPaymentOpensTheBankPage() {
        // The bank SDK's init is set to succeed, so the flow reaches the point of opening the
        // product page.
        RALMETRA.initSucceedsForTest = true
        // The odd key dathirdParametersMapta is what the app reads its parameter map from; its
        // sdkdetail entry must reach the opened page.
        server.route("/huidongni", """{"code":1,"data":{"appKey":"k","productId":"P1","scnId":"S1","dathirdParametersMapta":{"sdkdetail":"d","type":"t"}}}""")
        // The ticket is stored first, because the /huidongni request body must carry it.
        activity.callFromPage("setTicket", """{"ticket":"T1"}""")
        activity.callFromPage("startCCBHuiDongNi", "")
        idleUntil { RALMETRA.openedProductId == "P1" }
        assertEquals("d", RALMETRA.openedParams!!["sdkdetail"])
        val sent = JSONObject(server.received.single().body)
        assertEquals("T1", sent.getString("ticket"))
        // The request body must also carry type 4 alongside the ticket.
        assertEquals("4", sent.getString("type"))
    }

    @Test
    fun bankPaymentRefusedShowsTheCode() {
        server.route("/huidongni", """{"code":0,"message":"no"}""")
        activity.callFromPage("startCCBHuiDongNi", "")
        // The wait condition is the only check here: the toast must show the server's refusal code
        // in parentheses.
        idleUntil { toastText() == "请求失败(0)" }
    }

    /** Reports a TLS error with the shipped certificate for the url; gives what the handler was told. */
    private fun certificateCheck(url: String): String {
        // Loads the certificate the app ships in its assets, so the SSL error presents exactly
        // that certificate.
        val shipped = activity.assets.open(CERT_NAME).use { CertificateFactory.getInstance("X.509").generateCertificate(it) as X509Certificate }
        var told = ""
        // Calls the WebView client directly with an untrusted-certificate error; the anonymous
        // handler records whether proceed or cancel was chosen.
        activity.webViewClient.onReceivedSslError(activity.webView, object : SslErrorHandler() {
            override fun proceed() { told = "proceed" }
            override fun cancel() { told = "cancel" }
        }, SslError(SslError.SSL_UNTRUSTED, SslCertificate(shipped), url))
        // Runs any main-looper work the decision posted before the recorded choice is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return told
    }

    @Test
    fun shippedCertificateForTheHostProceeds() {
        // The shipped certificate with the host it names leads to proceed and a crtCheckSuccess
        // script run in the page.
        assertEquals("proceed", certificateCheck("https://127.0.0.1/index.html"))
        assertTrue(shadowOf(activity.webView).lastEvaluatedJavascript.contains("\"crtCheckSuccess\""))
    }

    @Test
    fun certificateForAnotherHostIsCancelled() {
        // The certificate is the same as above and only the URL's host differs, so the refusal
        // must come from the host check.
        assertEquals("cancel", certificateCheck("https://other.example/index.html"))
        assertTrue(shadowOf(activity.webView).lastEvaluatedJavascript.contains("\"crtCheckFail\""))
    }

    @Test
    fun pageDownloadGoesThroughFileDownloader() {
        // The bytes cycle through every value from 0 to 255 as signed bytes, so a shifted or
        // truncated copy fails the content check.
        val content = ByteArray(20000) { it.toByte() }
        server.route("/report.pdf", content)
        // The app binds FileDownloader's service, which runs here in this process.
        val service = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java).create().get()
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
            ComponentName(activity, FileDownloadService.SeparateProcessService::class.java), service.onBind(Intent()))
        val file = File(getRootFilePath(activity), "report.pdf")
        ShadowStatFs.registerStats(file.parentFile, 1000, 1000, 1000) // the storage has room
        // Fires the WebView's download listener as a page link would, with an attachment
        // disposition naming the file and the exact length.
        shadowOf(activity.webView).downloadListener.onDownloadStart(server.url + "report.pdf", "", "attachment; filename=report.pdf", "application/pdf", content.size.toLong())
        // Waits until the file has reached its full size, then compares every byte.
        idleUntil { file.exists() && file.length() == content.size.toLong() }
        assertTrue(file.readBytes().contentEquals(content))
    }
}
