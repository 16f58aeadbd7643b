/*
 * Sends requests through NetOper and NetAsyncTask to a local TestServer, with the body parsed into
 * Result<UserInfo> through a Gson TypeToken. The callback stores the finished NetResult in result;
 * each request waits until it is non-null, so tests reset it to null before the next one. The
 * outer resultCode reports the transport outcome, while data.code comes from the server's JSON.
 * The asserted codes are: 1000 success; -1000 an HTTP error, a refused certificate or a timeout;
 * -1001 an empty body; -1002 no network; -1003 stopped; -1004 no parameters.
 */
package com.eldero.android.hljqss.activity

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import com.eldero.android.hljqss.activity.model.UserInfo
import com.eldero.android.hljqss.activity.net.ICallBack
import com.eldero.android.hljqss.activity.net.NetAsyncTask
import com.eldero.android.hljqss.activity.net.NetOper
import com.eldero.android.hljqss.activity.net.NetParams
import com.eldero.android.hljqss.activity.net.NetResult
import com.eldero.android.hljqss.activity.net.Result
import com.google.gson.reflect.TypeToken
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.ServerSocket
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class NetTest {
    private val server = TestServer()
    private lateinit var activity: Activity
    /**
     * Stays null until the finish callback runs; a value left from a previous request would end
     * the next wait at once.
     */
    private var result: NetResult<Result<UserInfo>>? = null
    private val callback = object : ICallBack<UserInfo> {
        override fun onFinishCallback(netResult: NetResult<Result<UserInfo>>?) { result = netResult }
        // Progress reports are ignored; only the final result is checked.
        override fun onProgressCallback(netResult: NetResult<Result<UserInfo>>?) {}
    }

    @Before
    fun setUp() {
        pointServerAt(server)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() = server.close()

    private fun params(json: String = """{"papersNumber":"230101"}""") = listOf(NetParams().apply {
        paramsType = NetParams.PARAMSTYPE_TEXT_WITH_HEADER
        hostName = "127.0.0.1"
        jsonData = json
    })

    private fun login(params: List<NetParams> = params()): NetResult<Result<UserInfo>> {
        NetOper.getInstance(activity).loginByCardId(params, callback)
        idleUntil { result != null }
        return result!!
    }

    @Test
    fun loginPostsJsonAndParsesTheAnswer() {
        server.route("/login", """{"code":1,"message":"","data":{"userName":"张三","cardId":"230101"}}""")
        val answer = login()
        // Two levels of result: 1000 is the transport outcome, and the inner 1 is the code field
        // from the server's JSON.
        assertEquals(1000, answer.resultCode)
        assertEquals(1, answer.data.code)
        assertEquals("张三", answer.data.data.userName)
        val request = server.received.single()
        // The JSON parameter is sent as the request body unchanged.
        assertEquals("""{"papersNumber":"230101"}""", request.body)
        assertEquals("application/json; charset=UTF-8", request.headers["content-type"])
    }

    @Test
    fun errorPathsGiveTheirCodes() {
        // An empty 200 body counts as a separate failure from an HTTP error status.
        server.route("/login", "")
        assertEquals(-1001, login().resultCode)
        result = null
        server.route("/login", "fail", status = 500)
        assertEquals(-1000, login().resultCode)
        result = null
        // An empty parameter list is rejected with its own code.
        assertEquals(-1004, login(emptyList()).resultCode)
        result = null
        // With no active network the request fails with -1002.
        shadowOf(activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        assertEquals(-1002, login().resultCode)
    }

    @Test
    fun base64BodyIsDecoded() {
        // The body is GBK bytes wrapped in MIME Base64, so the message check holds only if the
        // task undoes both layers.
        val body = """{"code":2,"message":"已登录"}""".toByteArray(charset("GBK"))
        server.route("/login", Base64.getMimeEncoder().encodeToString(body))
        val task = task(server.url + "login")
        task.setDecode(true)
        task.executeTask()
        idleUntil { result != null }
        assertEquals(1000, result!!.resultCode)
        assertEquals("已登录", result!!.data.message)
    }

    @Test
    fun httpsIsPinnedToTheShippedCertificate() {
        TestServer(https = true).use { https ->
            https.route("/login", """{"code":1,"data":{"userName":"张三"}}""")
            // Points the login call at the HTTPS server by setting the shared URL directly.
            com.eldero.android.hljqss.activity.utils.LOGIN_BYCARDID_URL = https.url + "login"
            assertEquals(1000, login().resultCode)
            // the certificate names 127.0.0.1 only, so another name for the host is refused
            result = null
            com.eldero.android.hljqss.activity.utils.LOGIN_BYCARDID_URL = https.url.replace("127.0.0.1", "localhost") + "login"
            // The same server is reached under the name localhost, and hostName is changed to
            // match.
            assertEquals(-1000, login(params().onEach { it.hostName = "localhost" }).resultCode)
            // Only the first request reached the handler; the refused connection failed before any
            // HTTP request was read.
            assertEquals(1, https.received.count { it.path == "/login" })
        }
    }

    /**
     * Builds a task directly with the shared callback and the default parameters, so tests can
     * call executeTask, stopTask and the setters themselves.
     */
    private fun task(url: String) = NetAsyncTask<Result<UserInfo>>(url, "", object : TypeToken<Result<UserInfo>>() {}.type, null, activity, params(), callback)

    @Test
    fun stoppedRequestTellsTheCaller() {
        server.route("/login", """{"code":1}""")
        val task = task(server.url + "login")
        task.executeTask()
        // Stopping right after starting must report -1003, even though the server would have
        // answered successfully.
        task.stopTask()
        idleUntil { result != null }
        assertEquals(-1003, result!!.resultCode)
    }

    @Test
    fun stalledServerTimesOut() {
        // The socket accepts connections into its backlog but never reads or replies, so the
        // request connects and then waits for a reply.
        ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")).use { silent ->
            val task = task("http://127.0.0.1:${silent.localPort}/login")
            // A 300 ms read timeout ends the wait quickly with -1000, well inside the 5000 ms
            // allowed for the wait.
            task.setSoTimeout(300)
            task.executeTask()
            idleUntil(5000) { result != null }
            assertEquals(-1000, result!!.resultCode)
        }
    }
}
