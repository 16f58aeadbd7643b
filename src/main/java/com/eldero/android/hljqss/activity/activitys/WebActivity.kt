/*
 * Hosts the portal page in a BridgeWebView and lets the page call native features by name through
 * the JS bridge: stored strings, logging, code scans, tickets, face checks, device info, the
 * keyboard and CCB services. On a fresh start a SplashFragment covers the page, and its messages
 * arrive on handler. showPage removes the splash either after the countdown or once the welcome
 * guide returns INTENT_INTRO_RESULT. Scans and face checks run in other activities; their bridge
 * callbacks are kept in fields and answered from onActivityResult. Server calls go through NetOper
 * with one JSON NetParams built by netParams.
 */
package com.eldero.android.hljqss.activity.activitys

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.URLUtil
import android.widget.FrameLayout
import com.eldero.android.hljqss.activity.BuildConfig
import com.eldero.android.hljqss.activity.R
import com.eldero.android.hljqss.activity.fragments.SplashFragment
import com.eldero.android.hljqss.activity.interfaces.TimerListener
import com.eldero.android.hljqss.activity.model.CCBPayCostRequest
import com.eldero.android.hljqss.activity.model.GetEncryptCodeResult
import com.eldero.android.hljqss.activity.model.LoginRequest
import com.eldero.android.hljqss.activity.model.SaveUserAuth
import com.eldero.android.hljqss.activity.model.SetEncryptCodeResult
import com.eldero.android.hljqss.activity.model.SgatImageVerify
import com.eldero.android.hljqss.activity.model.StartSgatFaceInfo
import com.eldero.android.hljqss.activity.model.YmjImageVerify
import com.eldero.android.hljqss.activity.net.ICallBack
import com.eldero.android.hljqss.activity.net.NetOper
import com.eldero.android.hljqss.activity.net.NetParams
import com.eldero.android.hljqss.activity.net.NetResult
import com.eldero.android.hljqss.activity.net.Result
import com.eldero.android.hljqss.activity.utils.EXTRAS_RESULT_SCANERURL
import com.eldero.android.hljqss.activity.utils.HOST_NAME
import com.eldero.android.hljqss.activity.utils.INTENT_FACEBACK
import com.eldero.android.hljqss.activity.utils.INTENT_FACECHECK_REQUEST
import com.eldero.android.hljqss.activity.utils.INTENT_INTRO_REQUEST
import com.eldero.android.hljqss.activity.utils.INTENT_INTRO_RESULT
import com.eldero.android.hljqss.activity.utils.INTENT_SCANER_REQUEST
import com.eldero.android.hljqss.activity.utils.SHARE_NAME_TICKET
import com.eldero.android.hljqss.activity.utils.STARTCCBHUIDONGNI
import com.eldero.android.hljqss.activity.utils.SharedPreferencesUtils
import com.eldero.android.hljqss.activity.utils.VERIFY_IMAGE_SGAT
import com.eldero.android.hljqss.activity.utils.VERIFY_IMAGE_YMJ
import com.eldero.android.hljqss.activity.utils.callback
import com.eldero.android.hljqss.activity.utils.getRootFilePath
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import com.liulishuo.filedownloader.FileDownloader
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File

/**
 * The main screen: the page in a bridge WebView, with the splash screen over it until the
 * agreement, the welcome guide or the countdown lets the page through.
 */
class WebActivity : BaseActivity() {

    lateinit var webView: BridgeWebView
    lateinit var webViewClient: WebActivityWebViewClient
    var content: FrameLayout? = null
    /**
     * When set, WebActivityWebViewClient calls this each time a page finishes loading.
     */
    var buttonClickedListener: TimerListener? = null
    /**
     * This is held until the scan activity returns. onActivityResult answers the page through it
     * and does nothing when it is null.
     */
    var scanCodeFunction: CallBackFunction? = null
    /**
     * Both fields are read when the face-check activity returns. Without the callback the result
     * is dropped; without the info the page is told the check was cancelled.
     */
    var imageVerifyFunction: CallBackFunction? = null
    var startSgatFaceInfo: StartSgatFaceInfo? = null

    /** SplashFragment's messages: 100 agreement accepted, 200 countdown over or skip, 300 / 400 the agreements. */
    val handler = Handler(Looper.getMainLooper()) { msg ->
        when (msg.what) {
            // The agreement was accepted, so the welcome guide opens for a result. showPage then
            // waits for INTENT_INTRO_RESULT in onActivityResult.
            100 -> startActivityForResult(Intent(this, WelcomeActivity::class.java), INTENT_INTRO_REQUEST)
            200 -> showPage()
            300 -> openH5(BuildConfig.USER_AGREEMENT_URL, "用户协议")
            400 -> openH5(BuildConfig.PRIVACY_POLICY_URL, "隐私策略")
        }
        // Returning true marks every message as handled, including unknown codes, which are
        // ignored.
        true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        content = findViewById(android.R.id.content)
        webView = findViewById(R.id.webView)
        webViewClient = WebActivityWebViewClient(this)
        webView.webViewClient = webViewClient
        registerHandlers()
        webView.setOnLongClickListener(WebViewLongClickListener(this))
        // The file name is guessed from the URL, the Content-Disposition and the MIME type, and
        // the file is saved under the app's root file path. The listener is given the start time.
        webView.setDownloadListener { url, _, contentDisposition, mimetype, _ ->
            val path = File(getRootFilePath(this), URLUtil.guessFileName(url, contentDisposition, mimetype)).absolutePath
            FileDownloader.getImpl().create(url).setPath(path).setListener(WebActivityDownloadListener(System.currentTimeMillis())).start()
        }
        // The splash is added only on a fresh start. After recreation the fragment manager
        // restores any splash fragment that was not removed, and adding another would stack two.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.splash_container, SplashFragment()).commit()
        }
        // The page starts loading under the splash screen, so it is already loaded or loading when
        // showPage uncovers it.
        webView.loadUrl(BuildConfig.WEB_URL)
        initCheckUpdate()
    }

    private fun registerHandlers() {
        webView.registerHandler("h5GetShareString", H5GetShareStringHandler)
        webView.registerHandler("h5SaveShareString", H5SaveShareStringHandler)
        webView.registerHandler("printLog", PrintLogHandler)
        webView.registerHandler("scanCode", ScanBridgeHandler(this))
        webView.registerHandler("setTicketAndToken", SetTicketAndTokenHandler)
        webView.registerHandler("setTicket", SetTicketHandler)
        webView.registerHandler("startSgatFaceIdentification", StartSgatFaceIdentificationHandler(this))
        webView.registerHandler("getDeviceInfo", WebActivityDeviceInfoHandler(this))
        webView.registerHandler("keyboard", WebActivityKeyboardHandler(this))
        // The page passes the encrypt-code result as JSON. FaceCCBConsumer receives the outcome of
        // the storage, phone-state and camera permission request.
        webView.registerHandler("startCCBFaceCheck") { data, _ ->
            val result = Gson().fromJson(data, GetEncryptCodeResult::class.java)
            RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA)
                .subscribe(FaceCCBConsumer(this, result))
        }
        webView.registerHandler("startCCBHuiDongNi") { _, _ ->
            val ticket = SharedPreferencesUtils.getGlobalParam(SHARE_NAME_TICKET, SharedPreferencesUtils.ShareType.STRING) as String
            NetOper.getInstance(this).startCCBHuiDongNi(netParams(CCBPayCostRequest(ticket, STARTCCBHUIDONGNI)), CCBHuiDongNiCallBack(this))
        }
    }

    /** Takes the splash screen away, showing the page. */
    private fun showPage() {
        supportFragmentManager.findFragmentById(R.id.splash_container)?.let {
            // commitAllowingStateLoss lets the removal go through even when the message arrives
            // after the state was saved; commit would throw there.
            supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        // The container is hidden as well, which also covers the case where no fragment is found.
        findViewById<View>(R.id.splash_container).visibility = View.GONE
    }

    private fun openH5(url: String, title: String) {
        startActivity(Intent(this, WebViewH5Activity::class.java).putExtra("url", url).putExtra("title", title))
    }

    fun showKeyBoard() {
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.showSoftInput(webView, InputMethodManager.SHOW_IMPLICIT)
    }

    /** One JSON request to the app's server. */
    private fun netParams(body: Any): List<NetParams> {
        // Each request is a text body with headers for HOST_NAME, holding the Gson JSON of body.
        // NetOper takes a list, here with a single entry.
        val params = NetParams()
        params.paramsType = NetParams.PARAMSTYPE_TEXT_WITH_HEADER
        params.hostName = HOST_NAME
        params.jsonData = Gson().toJson(body)
        return listOf(params)
    }

    fun loginByCardId(cardId: String, pageName: String, function: CallBackFunction) {
        NetOper.getInstance(this).loginByCardId(netParams(LoginRequest(papersNumber = cardId)), WebActivityLoginCallback(pageName, function))
    }

    fun saveUserAuth(image: String, pageName: String, authType: String, cardId: String, function: CallBackFunction, extra: String?) {
        NetOper.getInstance(this).saveUserAuth(netParams(SaveUserAuth(authType, cardId, image)), WebActivityLoginCallback(pageName, function))
    }

    fun saveLogCode(result: SetEncryptCodeResult) {
        // No callback is given, so the outcome of the log save never reaches the page.
        NetOper.getInstance(this).saveCodeLog(netParams(result), null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Any other result code from the guide leaves the splash screen up.
            INTENT_INTRO_REQUEST -> if (resultCode == INTENT_INTRO_RESULT) showPage()
            INTENT_SCANER_REQUEST -> scanCodeFunction?.let {
                if (resultCode == Activity.RESULT_OK) {
                    // The page gets code 1 with the scanned text, or code -1 when the scan
                    // activity returned anything but RESULT_OK.
                    callback(it, "1", "", data?.getStringExtra(EXTRAS_RESULT_SCANERURL))
                } else {
                    callback(it, "-1", "扫码失败", null)
                }
            }
            // A cancelled or failed check passes null, which verifyFaceImage reports to the page
            // as cancelled.
            INTENT_FACECHECK_REQUEST -> verifyFaceImage(if (resultCode == Activity.RESULT_OK) data?.getByteArrayExtra(INTENT_FACEBACK) else null)
        }
    }

    /** Sends the liveness image to the verification the page asked for (type 1 or 3). */
    private fun verifyFaceImage(image: ByteArray?) {
        // Without a pending callback nothing can be answered, so the image is dropped.
        val function = imageVerifyFunction ?: return
        val info = startSgatFaceInfo
        if (image == null || info == null) {
            callback(function, "-1", "人脸检测已取消", null)
            return
        }
        // NO_WRAP keeps the Base64 text on one line for the JSON body.
        val base64 = Base64.encodeToString(image, Base64.NO_WRAP)
        val verifyCallback = VerifyImageCallback(function)
        // A type that matches neither constant sends nothing, and the page gets no answer.
        when (info.type) {
            VERIFY_IMAGE_SGAT -> NetOper.getInstance(this).verifySgatImage(netParams(SgatImageVerify(info.name, info.cardId, base64)), verifyCallback)
            VERIFY_IMAGE_YMJ -> NetOper.getInstance(this).verifyYmjImage(netParams(YmjImageVerify(info.idType, info.name, info.idNumber, base64, info.nation)), verifyCallback)
        }
    }

    /** Answers the page with the server's verdict on a face image. */
    private class VerifyImageCallback(private val function: CallBackFunction) : ICallBack<Void> {
        override fun onProgressCallback(netResult: NetResult<Result<Void>>?) {}

        override fun onFinishCallback(netResult: NetResult<Result<Void>>?) {
            // A resultCode other than 1000 is a request failure and is reported with code -1.
            // Otherwise the server's code decides: code 1 becomes "1", while code -2 is passed on
            // as "-2" with the server's message.
            if (netResult!!.resultCode != 1000) {
                callback(function, "-1", netResult.errorMessage, null)
            } else if (netResult.data.code > 0) {
                callback(function, "1", "", null)
            } else {
                callback(function, netResult.data.code.toString(), netResult.data.message, null)
            }
        }
    }
}
