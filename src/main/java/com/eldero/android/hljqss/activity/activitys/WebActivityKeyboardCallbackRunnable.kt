package com.eldero.android.hljqss.activity.activitys

import android.view.ViewGroup
import android.widget.FrameLayout
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.eldero.android.hljqss.activity.utils.callback
import kotlin.TypeCastException

class WebActivityKeyboardCallbackRunnable (private val handler: WebActivityKeyboardHandler, private val function: CallBackFunction?) : Runnable {

    override fun run() {
        val content = handler.activity.content
        val mChildOfContent = content?.getChildAt(0)
        val frameLayoutParams: FrameLayout.LayoutParams? = if (mChildOfContent != null) {
            mChildOfContent.layoutParams as FrameLayout.LayoutParams
        } else {
            null
        }
        if (frameLayoutParams == null) {
            throw TypeCastException("null cannot be cast to non-null type android.widget.FrameLayout.LayoutParams")
        }
        val hw = frameLayoutParams
        if (hw.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            hw.height = ViewGroup.LayoutParams.MATCH_PARENT
            mChildOfContent!!.requestLayout()
        }
        function!!.callback("1", "", "")
    }
}
