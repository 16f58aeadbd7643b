/*
 * Builds each welcome page in code when the ViewPager asks for it: a full-page image stretched to
 * fit, with a fixed-size title image centred near the bottom. The page view itself is the key
 * object, which is why isViewFromObject compares by identity and destroyItem removes that view.
 */
package com.eldero.android.hljqss.activity.utils

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.eldero.android.hljqss.activity.model.ViewPagerImg

/**
 * One welcome page per ViewPagerImg: its picture filling the page, its title picture at the bottom.
 */
class WelcomeViewpagerAdapter(private val context: Context, private val data: List<ViewPagerImg>) : PagerAdapter() {

    override fun getCount(): Int = data.size

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = FrameLayout(context)
        val image = ImageView(context)
        // FIT_XY stretches the picture to the page without keeping its aspect ratio.
        image.scaleType = ImageView.ScaleType.FIT_XY
        image.setImageResource(data[position].pageImg)
        page.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val title = ImageView(context)
        title.setImageResource(data[position].pageTitleImg)
        val density = context.resources.displayMetrics.density
        // The sizes are in dp. At density 3 the title is 720 × 180 pixels and sits 240 pixels
        // above the bottom.
        val params = FrameLayout.LayoutParams((240 * density).toInt(), (60 * density).toInt(), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        params.bottomMargin = (80 * density).toInt()
        page.addView(title, params)
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
