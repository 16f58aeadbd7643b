/*
 * Runs the in-app update against a local TestServer that serves a version JSON and an APK body,
 * and follows the upgrade dialog through to the install intent. setUp points UPDATE_SERVER at the
 * server, clears update state and the shared dialog, marks the agreement accepted and mounts
 * external storage. startWithServerVersion waits until the check writes updateFlag into
 * share_global, then pauses and resumes the activity so the stored answer is acted on. An install
 * shows up as an ACTION_VIEW intent for a FileProvider URI; a wrong MD5 must produce none.
 */
package com.eldero.android.hljqss.activity

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.widget.Button
import com.eldero.android.hljqss.activity.activitys.WebActivity
import com.eldero.android.hljqss.activity.utils.setShareFlag
import com.galnevel.common.update.UpdateConfig
import com.galnevel.dialoglibrary.dialogs.CustomDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import java.security.MessageDigest
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own server on a free port,
     * which tearDown closes.
     */
    private val server = TestServer()
    /**
     * A 50000-byte body whose bytes cycle from 0 to 250, so a slice joined in the wrong place
     * changes the MD5.
     */
    private val apk = ByteArray(50000) { (it % 251).toByte() }
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        com.eldero.android.hljqss.activity.utils.UPDATE_SERVER = server.url
        server.route("/hljqss.apk", apk)
        UpdateConfig.cleanUpdateConfig()
        CustomDialog.customDialog = null
        setShareFlag("share_key_isfirst", true, app)
        // the download goes to external storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // FileProvider keeps each test's folders from its first use in the process
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun tearDown() = server.close()

    /** Starts the main screen with the server offering verCode, and resumes it once the check has stored its answer. */
    private fun startWithServerVersion(verCode: Int, md5: String): ActivityController<WebActivity> {
        // Only verCode and md5 vary between tests; the app compares verCode with its own version
        // and checks the downloaded file against md5.
        server.route("/hljqss.json", """{"verCode":$verCode,"md5":"$md5","updateMessage":"修复问题","version":"2.0","apkSize":"1M","updateDate":"2026-12-01","forceUpdate":false}""")
        val controller = Robolectric.buildActivity(WebActivity::class.java).setup()
        val preferences = app.getSharedPreferences("share_global", Context.MODE_PRIVATE)
        // The check runs off the main thread, so the looper is idled until the answer is stored
        // under updateFlag.
        idleUntil { preferences.contains("updateFlag") }
        // The stored answer is acted on when the screen resumes, which shows the dialog.
        controller.pause().resume()
        return controller
    }

    /**
     * The expected MD5 is Base64, not hex; an empty array, for example, gives
     * 1B2M2Y8AsgTpgAmY7PhCfg==.
     */
    private fun md5(bytes: ByteArray) = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(bytes))

    /**
     * Draining the queue returns every activity started since the last call.
     */
    private fun startedIntents(controller: ActivityController<WebActivity>) = generateSequence { shadowOf(controller.get()).nextStartedActivity }.toList()

    @Test
    fun newerVersionIsDownloadedCheckedAndInstalled() {
        val controller = startWithServerVersion(2, md5(apk))
        val upgrade = CustomDialog.customDialog!!.findViewById<Button>(R.id.alert_double_positive)
        assertEquals("升级", upgrade.text.toString())
        upgrade.performClick()
        var install: Intent? = null
        // The assignment inside the lambda keeps the intent that was found, because each drain
        // empties the queue.
        idleUntil { install = startedIntents(controller).firstOrNull { it.action == Intent.ACTION_VIEW }; install != null }
        assertEquals("com.eldero.android.hljqss.activity.fileprovider", install!!.data!!.authority)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // More than one ranged request means the APK was fetched in pieces, which TestServer
        // answers with 206 and the asked-for slice.
        assertTrue(server.received.count { it.path == "/hljqss.apk" && it.headers.containsKey("range") } > 1)
    }

    @Test
    fun otherApkNameOnInternalStorageIsDownloadedAndInstalled() {
        com.eldero.android.hljqss.activity.utils.UPDATE_APKNAME = "other.apk"
        server.route("/other.apk", apk)
        // With external storage unmounted, the file goes to internal storage and must still be
        // found and installed under its own name.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED)
        val controller = startWithServerVersion(2, md5(apk))
        CustomDialog.customDialog!!.findViewById<Button>(R.id.alert_double_positive).performClick()
        var install: Intent? = null
        idleUntil { install = startedIntents(controller).firstOrNull { it.action == Intent.ACTION_VIEW }; install != null }
        assertEquals("other.apk", install!!.data!!.lastPathSegment)
    }

    @Test
    fun wrongMd5IsNotInstalled() {
        val controller = startWithServerVersion(2, "wrong")
        CustomDialog.customDialog!!.findViewById<Button>(R.id.alert_double_positive).performClick()
        // With a wrong MD5 the APK is requested until four requests in all have arrived.
        idleUntil { server.received.count { it.path == "/hljqss.apk" } == 4 }
        Thread.sleep(300)
        // The pause and the final idle let any late install intent be posted before none is
        // asserted.
        idleUntil { true }
        assertTrue(startedIntents(controller).none { it.action == Intent.ACTION_VIEW })
    }

    @Test
    fun serverVersionNotAboveTheAppsShowsNoDialog() {
        // A verCode no higher than the app's stores the answer but opens no dialog.
        startWithServerVersion(1, md5(apk))
        assertNull(CustomDialog.customDialog)
    }
}
