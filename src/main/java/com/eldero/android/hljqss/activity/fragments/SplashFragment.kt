/*
 * Shows the splash and consent screen inside a WebActivity and reports the user's choices by
 * sending integer codes to that activity's handler. Whether consent is stored under
 * SHARE_KEY_ISFIRSTUSE picks the mode. Before consent, skip stays hidden and only the confirm
 * button, with agree checked, moves on by sending 100. After consent, a circular countdown sends
 * 200 when it completes, and tapping skip sends 200 sooner. A Timer task swaps the background
 * images three seconds in; the skip, confirm, countdown and onDestroy paths each cancel that
 * timer, and two tappable spans in the agreement text send 300 and 400.
 */
package com.eldero.android.hljqss.activity.fragments

import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.Animation
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.eldero.android.hljqss.activity.R
import com.eldero.android.hljqss.activity.activitys.MyApplication
import com.eldero.android.hljqss.activity.activitys.WebActivity
import com.eldero.android.hljqss.activity.interfaces.TimerListener
import com.eldero.android.hljqss.activity.progressbar.CircleBarView
import com.eldero.android.hljqss.activity.utils.SHARE_KEY_ISFIRSTUSE
import com.eldero.android.hljqss.activity.utils.getShareFlag
import com.eldero.android.hljqss.activity.utils.setShareFlag
import com.eldero.android.hljqss.activity.view.CustomToast

import java.util.Timer
import java.util.TimerTask

class SplashFragment : BaseSplashFragment() {

    private lateinit var handler : Handler
    private var recLen = 5
    private lateinit var webActivity: WebActivity
    internal var timer = Timer()
    /**
     * Guards the countdown callback so the completion message is sent once, even if
     * howToChangeText is called again after reaching 100.
     */
    var onlyOnce: Boolean = false
    private var isPressed = false

    // 切换两套欢迎页背景
    internal var flag = true

    private var alphaAnimation: Animation? = null
    /**
     * Runs on the Timer's background thread, so all view work is posted to the UI thread, and the
     * run is skipped when the fragment has no activity.
     */
    internal var task: TimerTask = object : TimerTask() {

        override fun run() {
            val activity = activity
            if (activity != null) {
                activity.runOnUiThread(object : Runnable {

                    override fun run() {
                        //更新页面
                        if (flag) { //fragment_splash 中显示引导页的控件
                            // flag starts true, so the first run shows backpng_new, with text2_new
                            // and the consent tip when consent is not yet stored and text2
                            // otherwise.
                            val frameLayout = requireView().findViewById<FrameLayout>(R.id.welcome_image_view)
                            frameLayout.setBackgroundResource(R.mipmap.backpng_new)
                            val context = MyApplication.getContext()
                            if (!getShareFlag(SHARE_KEY_ISFIRSTUSE, context)) {
                                val linearLayout = requireView().findViewById<LinearLayout>(R.id.tip_lin)
                                linearLayout.visibility = View.VISIBLE
                                val relativeLayout = requireView().findViewById<RelativeLayout>(R.id.rl_skip)
                                // Keeps skip hidden before consent, matching the state set in
                                // onViewCreated.
                                relativeLayout.visibility = View.INVISIBLE
                                val imageView = requireView().findViewById<ImageView>(R.id.bac)
                                imageView.setBackgroundResource(R.mipmap.text2_new)
                            } else {
                                val imageView = requireView().findViewById<ImageView>(R.id.bac)
                                imageView.setBackgroundResource(R.mipmap.text2)
                            }
                        } else {

                            val frameLayout = requireView().findViewById<FrameLayout>(R.id.welcome_image_view)
                            frameLayout.setBackgroundResource(R.mipmap.bg1)
                            val imageView = requireView().findViewById<ImageView>(R.id.bac)
                            imageView.setBackgroundResource(R.mipmap.text1)
                        }
                        flag = !flag
                        // Cancelling here stops the repeating 3 s schedule once the first swap has
                        // run on the UI thread.
                        timer.cancel()
                    }
                })
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_splash
    }

    override fun getAnimationView(): View {
        // Only valid once the view exists; the base class calls it from onViewCreated.
        return requireView().findViewById(R.id.img_logo)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts the background swap; see showTimer for why this may run only once per fragment
        // instance.
        showTimer()
        // Reset so that a recreated view's countdown can send its completion message again.
        onlyOnce = false

        // The host must be a WebActivity, because any other host throws ClassCastException here,
        // and every message below goes to its handler.
        this.webActivity = activity as WebActivity
        val relativeLayout = requireView().findViewById<RelativeLayout>(R.id.rl_skip)
        relativeLayout.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                val context = MyApplication.getContext()
                // Skip only acts once consent is stored; before that a tap does nothing, besides
                // the view being hidden.
                if (getShareFlag(SHARE_KEY_ISFIRSTUSE, context)) {
                    webActivity.handler.sendEmptyMessage(200)
                    timer.cancel()
                }
            }
        })
        // Called from WebActivity, it reveals skip only after consent, which is the same check the
        // delayed handler post makes.
        webActivity.buttonClickedListener = object : TimerListener {

            override fun listener() {
                val context = MyApplication.getContext()
                if (getShareFlag(SHARE_KEY_ISFIRSTUSE, context)) {
                    if (requireView().findViewById<View>(R.id.rl_skip) != null) {
                        val relativeLayout = requireView().findViewById<RelativeLayout>(R.id.rl_skip)
                        if (relativeLayout.visibility != View.VISIBLE) {
                            relativeLayout.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
        requireView().findViewById<Button>(R.id.btn_confirm).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                val checkBox = requireView().findViewById<CheckBox>(R.id.select_agree)
                // Confirming needs the agree box checked; otherwise a toast with tip_text is shown
                // and nothing is stored.
                if (checkBox.isChecked) {
                    webActivity.handler.sendEmptyMessage(100)
                    timer.cancel()
                    val context = MyApplication.getContext()
                    // Stored before applicationInit, so later launches take the consented path in
                    // onViewCreated, with skip and the countdown instead of the consent tip.
                    setShareFlag(SHARE_KEY_ISFIRSTUSE, true, context)
                    MyApplication.getInstance().applicationInit(MyApplication.getInstance())
                } else {
                    CustomToast.showToast(activity, getString(R.string.tip_text))
                }
            }
        })
        // The button starts as btn_normal; the checkbox listeners switch it to btn_pressed only
        // while agree is checked.
        requireView().findViewById<Button>(R.id.btn_confirm).setBackgroundResource(R.color.btn_normal)
        requireView().findViewById<CheckBox>(R.id.select_agree).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                val selectAgree = requireView().findViewById<CheckBox>(R.id.select_agree)
                // The two boxes act as a mutually exclusive pair: checking agree clears refuse and
                // highlights confirm, while unchecking agree only greys it out.
                if (selectAgree.isChecked) {
                    requireView().findViewById<Button>(R.id.btn_confirm).setBackgroundResource(R.color.btn_pressed)
                    val selRefuse = requireView().findViewById<CheckBox>(R.id.select_refuse)
                    selRefuse.isChecked = false
                } else {
                    requireView().findViewById<Button>(R.id.btn_confirm).setBackgroundResource(R.color.btn_normal)
                }
            }
        })
        requireView().findViewById<CheckBox>(R.id.select_refuse).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                val checkBox = requireView().findViewById<CheckBox>(R.id.select_refuse)
                // Unchecking refuse changes nothing; checking it clears agree and greys the
                // confirm button.
                if (checkBox.isChecked) {
                    val selAgree = requireView().findViewById<CheckBox>(R.id.select_agree)
                    selAgree.isChecked = false
                    requireView().findViewById<Button>(R.id.btn_confirm).setBackgroundResource(R.color.btn_normal)
                }
            }
        })
        val text = "请仔细阅读《用户协议》及《隐私策略》，同意并勾选后即可进入应用"
        val spannableString = SpannableString(text)
        val agreement = object : ClickableSpan() {

            override fun updateDrawState(ds: TextPaint) {
                //去除超链接的下划线
                ds.color = ContextCompat.getColor(context!!, R.color.welcome_color)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                webActivity.handler.sendEmptyMessage(300)
            }
        }
        // Offsets are end-exclusive, so 5..11 covers the six characters 《用户协议》 at indices 5 to 10,
        // and 12..18 covers 《隐私策略》; any change to text means recounting both pairs here and below.
        spannableString.setSpan(agreement, 5, 11, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        val strategy = object : ClickableSpan() {

            override fun updateDrawState(ds: TextPaint) {
                //去除超链接的下划线
                ds.color = ContextCompat.getColor(activity!!, R.color.welcome_color)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                webActivity.handler.sendEmptyMessage(400)
            }
        }
        spannableString.setSpan(strategy, 12, 18, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        // 设置字体颜色
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity!!, R.color.welcome_color)), 5, 11, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity!!, R.color.welcome_color)), 12, 18, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        requireView().findViewById<TextView>(R.id.agreea_text).text = spannableString
        // LinkMovementMethod routes taps on the TextView to the ClickableSpan onClick methods;
        // without it the spans are only coloured.
        requireView().findViewById<TextView>(R.id.agreea_text).movementMethod = LinkMovementMethod.getInstance()

        val context = MyApplication.getContext()
        // Before consent no countdown or delayed reveal is set up, so handler stays uninitialized
        // on this path.
        if (!getShareFlag(SHARE_KEY_ISFIRSTUSE, context)) {
            val relativeLayout = requireView().findViewById<RelativeLayout>(R.id.rl_skip)
            relativeLayout.visibility = View.INVISIBLE
        } else {
            val setTIme = 5
            requireView().findViewById<CircleBarView>(R.id.circle_view).setOnAnimationListener(object : CircleBarView.OnAnimationListener {
                override fun howToChangeText(interpolatedTime: Float, progressNum: Float, maxNum: Float): String {
                    if (!onlyOnce) {
                        // toInt truncates, so if progressNum equals maxNum, an interpolatedTime of
                        // 0.5 gives 50 and 0.999 gives 99; only a product reaching 100 sends the
                        // message.
                        val i = (interpolatedTime * progressNum / maxNum * 100).toInt()
                        if (i == 100) {
                            onlyOnce = true
                            val context = MyApplication.getContext()
                            if (!getShareFlag(SHARE_KEY_ISFIRSTUSE, context)) {
                                webActivity.handler.sendEmptyMessage(100)
                            } else {
                                webActivity.handler.sendEmptyMessage(200)
                            }
                            timer.cancel()
                        }
                    }
                    return "跳过"
                }

                override fun howTiChangeProgressColor(paint: Paint, interpolatedTime: Float, updateNum: Float, maxNum: Float) {

                }
            })
            requireView().findViewById<CircleBarView>(R.id.circle_view).textView = requireView().findViewById<TextView>(R.id.text_progress)
            requireView().findViewById<CircleBarView>(R.id.circle_view).setProgressNum(100f, 5 * 1000)

            // Reveals skip after setTIme seconds (5 → 5000 ms), in case it is still hidden. It is
            // removed in onDestroyView, as it reads the view.
            handler = Handler()
            handler.postDelayed({
                if (requireView().findViewById<View>(R.id.rl_skip) != null) {
                    val relativeLayout = requireView().findViewById<RelativeLayout>(R.id.rl_skip)
                    if (relativeLayout.visibility != View.VISIBLE) {
                        relativeLayout.visibility = View.VISIBLE
                    }
                }
            }, setTIme.toLong() * 1000)
        }
    }

    fun showTimer() {
        // First run is after 3000 ms, then every 3000 ms until cancelled; Timer rejects a task
        // already scheduled and a timer already cancelled, so this can run only once per fragment
        // instance.
        timer.schedule(task, (3 * 1000).toLong(), (3 * 1000).toLong())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // handler is lateinit and set only on the consented path, and this check avoids
        // UninitializedPropertyAccessException; removing callbacks keeps the delayed post from
        // reading a destroyed view.
        if (::handler.isInitialized) {
            handler.removeCallbacksAndMessages(null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also covers leaving before any exit path ran; Timer.cancel may be called repeatedly, and
        // later calls have no effect.
        timer.cancel()
    }
}
