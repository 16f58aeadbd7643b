package com.eldero.android.hljqss.activity

import android.os.Looper
import com.eldero.android.hljqss.activity.activitys.WebActivity
import com.eldero.android.hljqss.activity.utils.setShareFlag
import com.galnevel.common.update.UpdateConfig
import com.galnevel.dialoglibrary.dialogs.CustomDialog
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.json.JSONObject
import org.json.JSONTokener
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/** A request the test server received. */
class Received(val path: String, val headers: Map<String, String>, val body: String)

/** A server on 127.0.0.1 answering each path with a status and body; https uses the shipped certificate's key. */
class TestServer(https: Boolean = false) : AutoCloseable {
    private val server: HttpServer = if (https) HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        val keyStore = KeyStore.getInstance("PKCS12")
        javaClass.getResourceAsStream("/test-server.p12").use { keyStore.load(it, "changeit".toCharArray()) }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keys.init(keyStore, "changeit".toCharArray())
        val context = SSLContext.getInstance("TLS")
        context.init(keys.keyManagers, null, null)
        httpsConfigurator = HttpsConfigurator(context)
    } else HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val routes = HashMap<String, Pair<Int, ByteArray>>()
    val received = CopyOnWriteArrayList<Received>()
    val url = (if (https) "https" else "http") + "://127.0.0.1:" + server.address.port + "/"

    init {
        server.createContext("/") { exchange -> answer(exchange) }
        server.start()
    }

    fun route(path: String, body: String, status: Int = 200) = route(path, body.toByteArray(), status)

    fun route(path: String, body: ByteArray, status: Int = 200) {
        routes[path] = status to body
    }

    /** Answers a "Range: bytes=a-b" request with 206 and that slice. */
    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.joinToString(",") }
        received.add(Received(path, headers, exchange.requestBody.readBytes().toString(Charsets.UTF_8)))
        val (status, body) = routes[path] ?: (404 to ByteArray(0))
        val range = headers["range"]?.removePrefix("bytes=")?.split("-")
        val (code, bytes) = if (status == 200 && range != null) 206 to body.copyOfRange(range[0].toInt(), range[1].toInt() + 1) else status to body
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    override fun close() = server.stop(0)
}

/** Runs the main looper until the condition holds, while background threads work. */
fun idleUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

fun grant(vararg permissions: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)

/** Starts the main screen; agreed says whether the agreement was accepted on an earlier launch. */
fun startWebActivity(agreed: Boolean): WebActivity {
    UpdateConfig.cleanUpdateConfig()
    CustomDialog.customDialog = null
    setShareFlag("share_key_isfirst", agreed, RuntimeEnvironment.getApplication())
    return Robolectric.buildActivity(WebActivity::class.java).setup().get()
}

/** Acts as the page: calls a native handler through the bridge's JavaScript entry. */
fun WebActivity.callFromPage(handlerName: String, data: String?) {
    val entry = shadowOf(webView).getJavascriptInterface(BridgeWebView.NATIVE_NAME) as BridgeWebView.JsEntry
    entry.send(handlerName, data, "cb_1")
    shadowOf(Looper.getMainLooper()).idle()
}

/** The last answer the page got for its call, as H5Result JSON; null when none yet. */
fun WebActivity.pageAnswer(): JSONObject? {
    val js = shadowOf(webView).lastEvaluatedJavascript ?: return null
    val match = Regex("""^WebViewJavascriptBridge\._handleResponse\("cb_1",(".*")\)$""").find(js) ?: return null
    return JSONObject(JSONTokener(match.groupValues[1]).nextValue() as String)
}

fun JSONObject.code(): String = getJSONObject("status").getString("code")

fun JSONObject.desc(): String = getJSONObject("status").getString("desc")

/** The text of the last CustomToast shown. */
fun toastText(): String? =
    org.robolectric.shadows.ShadowToast.getLatestToast()?.view?.findViewById<android.widget.TextView>(R.id.message)?.text?.toString()

/** Answers the activity's last permission request as the user refusing it. */
fun androidx.fragment.app.FragmentActivity.denyLastPermissionRequest() {
    val request = shadowOf(this).lastRequestedPermission
    onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        IntArray(request.requestedPermissions.size) { android.content.pm.PackageManager.PERMISSION_DENIED })
    shadowOf(Looper.getMainLooper()).idle()
}

/** Points the app's server addresses at the test server. */
fun pointServerAt(server: TestServer) {
    com.eldero.android.hljqss.activity.utils.HOST_NAME = "127.0.0.1"
    com.eldero.android.hljqss.activity.utils.LOGIN_BYCARDID_URL = server.url + "login"
    com.eldero.android.hljqss.activity.utils.SAVE_USER_AUTH_URL = server.url + "auth"
    com.eldero.android.hljqss.activity.utils.VERIFY_SGAT_IMAGE_URL = server.url + "sgat"
    com.eldero.android.hljqss.activity.utils.VERIFY_YMJ_IMAGE_URL = server.url + "ymj"
    com.eldero.android.hljqss.activity.utils.SAVE_CODE_LOG = server.url + "codelog"
    com.eldero.android.hljqss.activity.utils.START_CCB_HUIDONGNI = server.url + "huidongni"
}
