package com.eldero.android.hljqss.activity

import android.os.Looper
import com.eldero.android.hljqss.activity.activitys.WebActivity
import com.eldero.android.hljqss.activity.utils.setShareFlag
import com.galnevel.common.update.UpdateConfig
import com.galnevel.dialoglibrary.dialogs.CustomDialog
import com.github.lzyzsd.jsbridge.BridgeWebView
import org.json.JSONObject
import org.json.JSONTokener
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.KeyStore
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlin.concurrent.thread

/** A request the test server received. */
class Received(val path: String, val headers: Map<String, String>, val body: String)

/** An HTTP server on 127.0.0.1 answering each path with a status and body; https uses the shipped certificate's key. */
class TestServer(https: Boolean = false) : AutoCloseable {
    private val socket: ServerSocket = if (https) sslContext().serverSocketFactory.createServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
        else ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
    private val routes = ConcurrentHashMap<String, Pair<Int, ByteArray>>()
    val received = CopyOnWriteArrayList<Received>()
    val url = (if (https) "https" else "http") + "://127.0.0.1:" + socket.localPort + "/"

    init {
        thread(isDaemon = true) {
            while (!socket.isClosed) {
                val client = try { socket.accept() } catch (e: IOException) { break }
                thread(isDaemon = true) { client.use { answer(it) } }
            }
        }
    }

    fun route(path: String, body: String, status: Int = 200) = route(path, body.toByteArray(), status)

    fun route(path: String, body: ByteArray, status: Int = 200) {
        routes[path] = status to body
    }

    /** One request a connection; "Range: bytes=a-b" (b may be left out) gets 206 and that slice. */
    private fun answer(client: Socket) {
        val input = BufferedInputStream(client.getInputStream())
        fun line() = generateSequence { input.read().takeIf { it >= 0 } }.takeWhile { it != '\n'.code }.map { it.toByte() }.toList().toByteArray().toString(Charsets.UTF_8).trimEnd('\r')
        val path = line().split(" ").getOrElse(1) { "/" }.substringBefore("?")
        val headers = generateSequence { line().takeIf { it.isNotEmpty() } }.associate { it.substringBefore(":").lowercase() to it.substringAfter(":").trim() }
        val body = ByteArray(headers["content-length"]?.toInt() ?: 0).also { DataInputStream(input).readFully(it) }
        received.add(Received(path, headers, body.toString(Charsets.UTF_8)))
        val (status, content) = routes[path] ?: (404 to ByteArray(0))
        val range = headers["range"]?.removePrefix("bytes=")?.split("-")?.takeIf { status == 200 }
        val from = range?.get(0)?.toInt() ?: 0
        val to = range?.get(1)?.ifEmpty { null }?.toInt() ?: (content.size - 1)
        val bytes = content.copyOfRange(from, to + 1)
        val partial = if (range == null) "" else "Content-Range: bytes $from-$to/${content.size}\r\n"
        val out = client.getOutputStream()
        out.write("HTTP/1.1 ${if (range == null) status else 206} X\r\n${partial}Content-Length: ${bytes.size}\r\nConnection: close\r\n\r\n".toByteArray())
        out.write(bytes)
        out.flush()
    }

    override fun close() = socket.close()

    private fun sslContext(): SSLContext {
        val keyStore = KeyStore.getInstance("PKCS12")
        javaClass.getResourceAsStream("/test-server.p12").use { keyStore.load(it, "changeit".toCharArray()) }
        val factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        factory.init(keyStore, "changeit".toCharArray())
        val context = SSLContext.getInstance("TLS")
        context.init(factory.keyManagers, null, null)
        return context
    }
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

/** A QR code of the text: true where a module is dark. */
fun qrMatrix(text: String, size: Int) = com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size, size)

/** A PNG file of a QR code, as an album or a page would hold it. */
fun qrPngFile(text: String): java.io.File {
    val matrix = qrMatrix(text, 300)
    val bitmap = android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888)
    for (x in 0 until 300) for (y in 0 until 300) bitmap.setPixel(x, y, if (matrix[x, y]) android.graphics.Color.BLACK else android.graphics.Color.WHITE)
    val file = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "qr.png")
    java.io.FileOutputStream(file).use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    return file
}
