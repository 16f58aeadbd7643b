/*
 * Checks the welcome guide: four pages with four dots, the selected dot following the current
 * page, and a drag that ends on the last page finishing the activity with result 1001, which the
 * splash waits for. A drag is simulated by calling the pager's private setScrollState with
 * DRAGGING and then IDLE. A drag on the first page leaves the activity running.
 */
package com.eldero.android.hljqss.activity

import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.eldero.android.hljqss.activity.activitys.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class WelcomeTest {

    @Test
    fun pagesFollowTheirDotsAndADragPastTheLastEndsTheGuide() {
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        val dots = activity.findViewById<LinearLayout>(R.id.llLayoutDots)
        assertEquals(4, pager.adapter!!.count)
        assertEquals(4, dots.childCount)
        assertTrue(dots.getChildAt(0).isSelected)
        // setScrollState is private, so ReflectionHelpers calls it with a primitive int parameter,
        // and each call reports a scroll state change to the pager's listeners.
        fun drag(vararg states: Int) = states.forEach { ReflectionHelpers.callInstanceMethod<Any>(pager, "setScrollState", ClassParameter.from(Int::class.javaPrimitiveType, it)) }
        drag(ViewPager.SCROLL_STATE_DRAGGING, ViewPager.SCROLL_STATE_IDLE)
        assertFalse(activity.isFinishing)
        // Setting the page directly moves the selection from the first dot to the last.
        pager.currentItem = 3
        assertFalse(dots.getChildAt(0).isSelected)
        assertTrue(dots.getChildAt(3).isSelected)
        // The same drag on the last page ends the guide.
        drag(ViewPager.SCROLL_STATE_DRAGGING, ViewPager.SCROLL_STATE_IDLE)
        assertTrue(activity.isFinishing)
        assertEquals(1001, shadowOf(activity).resultCode)
    }
}
