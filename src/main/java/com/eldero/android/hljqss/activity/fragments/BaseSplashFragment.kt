/*
 * Base for splash screens: a subclass supplies the layout and the view to animate, and once the
 * view exists that view is given the animation from getAnimation, which is an alpha fade unless
 * overridden.
 */
package com.eldero.android.hljqss.activity.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

import com.eldero.android.hljqss.activity.R

abstract class BaseSplashFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A null root means the container's layout params are not applied to the inflated view.
        return View.inflate(activity, getLayout(), null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getAnimationView().setAnimation(getAnimation())
    }

    /**
     * 获得Fragment 布局
     */
    @LayoutRes
    abstract fun getLayout(): Int

    /**
     * 获得动画View
     */
    abstract fun getAnimationView(): View

    /**
     * 设置动画
     */
    open fun getAnimation() : Animation {
        val alphaAnimation = AnimationUtils.loadAnimation(activity, R.anim.welcome_alpha)
        alphaAnimation.isFillEnabled = true
        // fillAfter keeps the view in its final faded state after the animation ends instead of
        // reverting.
        alphaAnimation.fillAfter = true
        return alphaAnimation
    }
}
