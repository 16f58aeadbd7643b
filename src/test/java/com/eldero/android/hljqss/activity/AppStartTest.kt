/*
 * Runs with Robolectric's native graphics, which the drawing step needs to produce real pixels.
 * The test checks that the launcher entry is WebActivity and starts it through setup(). It then
 * waits out the splash and gives the window a fixed phone-sized layout. Texts and visibilities are
 * read from that laid-out tree.
 */
package com.eldero.android.hljqss.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eldero.android.hljqss.activity.activitys.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start: launches the manifest's launcher entry as Android would, prints the texts
 * on screen and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Test
    fun launcherStartsWebActivityWithSplash() {
        val app = RuntimeEnvironment.getApplication()
        // Fails with a null error if the manifest declares no launcher entry for the package.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(WebActivity::class.java.name, launch.component!!.className)
        // NEW_TASK matches a launcher start. setup() runs create, start, resume and makes the
        // window visible.
        val controller = Robolectric.buildActivity(WebActivity::class.java, launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup()
        Thread.sleep(3500) // the splash's timer swaps in the first-launch agreement after 3 s
        // A paused Robolectric main looper holds posted UI work until it is idled, so this applies
        // what was posted during the sleep.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val root = controller.get().window.decorView
        // Measuring and laying out the decor view at exactly 1080x1920 gives every view a size
        // before drawing; the bitmap below uses the same dimensions.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val texts = ArrayList<String>()
        collectTexts(root, texts)
        texts.forEach { println("screen: $it") }
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        FileOutputStream(File("target/screenshot.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // A first launch shows the agreement and hides skip.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.tip_lin).visibility)
        // INVISIBLE rather than GONE: the skip control keeps its space but is not shown.
        assertEquals(View.INVISIBLE, root.findViewById<View>(R.id.rl_skip).visibility)
    }

    /**
     * A depth-first walk that stops at any view that is not VISIBLE and drops its whole subtree.
     * Only non-empty TextView texts are kept, in tree order.
     */
    private fun collectTexts(view: View, texts: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), texts)
    }
}
