/*
 * Exercises the main screen's splash on a first launch, where an agreement must be accepted, and
 * on later launches, where a countdown runs. On a first launch, confirm needs the agree box
 * ticked; it then stores share_key_isfirst and starts WelcomeActivity for result with request code
 * 1000. Only when that guide returns 1001 is the page revealed. On later launches the page appears
 * after the countdown or a skip. Those tests pause the Choreographer so that frames run only as
 * the clock is moved. A link in the agreement text opens the privacy policy in WebViewH5Activity.
 */
package com.eldero.android.hljqss.activity

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.eldero.android.hljqss.activity.activitys.WebActivity
import com.eldero.android.hljqss.activity.activitys.WebViewH5Activity
import com.eldero.android.hljqss.activity.activitys.WelcomeActivity
import com.eldero.android.hljqss.activity.utils.getShareFlag
import com.liulishuo.filedownloader.util.FileDownloadHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The page counts as shown only once the splash container is GONE.
     */
    private fun pageShown(activity: WebActivity) = activity.findViewById<View>(R.id.splash_container).visibility == View.GONE

    /** With the Choreographer paused, each step of the clock runs one frame. */
    private fun advanceFrames(ms: Long) = repeat((ms / 16).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

    @Test
    fun confirmWithoutAgreeShowsTip() {
        val activity = startWebActivity(agreed = false)
        activity.findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals(app.getString(R.string.tip_text), toastText())
        // Confirming without agreeing stores nothing and starts nothing.
        assertFalse(getShareFlag("share_key_isfirst", app))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun agreeAndConfirmOpensWelcomeGuideWhoseEndShowsPage() {
        val activity = startWebActivity(agreed = false)
        // Clearing the downloader's held context first lets the assertion below show that
        // confirming sets it again.
        FileDownloadHelper.holdContext(null)
        activity.findViewById<View>(R.id.select_agree).performClick()
        activity.findViewById<View>(R.id.btn_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(getShareFlag("share_key_isfirst", app))
        assertNotNull(FileDownloadHelper.getAppContext())
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(WelcomeActivity::class.java.name, started.intent.component!!.className)
        // The guide is started for result, so its end comes back through receiveResult.
        assertEquals(1000, started.requestCode)
        assertFalse(pageShown(activity))
        // 1001 is the result WelcomeActivity sets when its guide ends, as WelcomeTest checks;
        // until then the splash stays up.
        shadowOf(activity).receiveResult(started.intent, 1001, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(pageShown(activity))
    }

    @Test
    fun laterLaunchCountdownShowsPage() {
        // Frames run only as the clock is advanced, so the countdown doesn't end at once.
        ShadowChoreographer.setPaused(true)
        val activity = startWebActivity(agreed = true)
        advanceFrames(4000)
        assertFalse(pageShown(activity))
        // After about 4 s the countdown is still running and the corner shows the skip label.
        assertEquals("跳过", activity.findViewById<TextView>(R.id.text_progress).text.toString())
        advanceFrames(1500)
        assertTrue(pageShown(activity))
    }

    @Test
    fun laterLaunchSkipShowsPage() {
        ShadowChoreographer.setPaused(true)
        val activity = startWebActivity(agreed = true)
        activity.findViewById<View>(R.id.rl_skip).performClick()
        // Half a second of clock is enough for the skip to hide the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(pageShown(activity))
        // the splash's delayed skip reveal is not run once its view is gone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertTrue(pageShown(activity))
    }

    @Test
    fun agreementLinkOpensItsPage() {
        val activity = startWebActivity(agreed = false)
        val text = activity.findViewById<TextView>(R.id.agreea_text).text as Spanned
        // Spans come back in no set order, so they are sorted by start; links[1] is then the
        // second link in reading order.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        links[1].onClick(activity.findViewById(R.id.agreea_text))
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(BuildConfig.PRIVACY_POLICY_URL, intent.getStringExtra("url"))
        // The intent captured from the main screen is replayed to build the policy screen, which
        // checks what that screen does with the extra.
        val page = Robolectric.buildActivity(WebViewH5Activity::class.java, intent).setup().get()
        assertEquals("隐私策略", page.findViewById<TextView>(R.id.h5_title).text.toString())
        assertEquals(BuildConfig.PRIVACY_POLICY_URL, shadowOf(page.findViewById<WebView>(R.id.h5_webview)).lastLoadedUrl)
    }
}
