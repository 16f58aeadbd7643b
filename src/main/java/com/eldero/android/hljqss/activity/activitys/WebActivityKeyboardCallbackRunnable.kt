/*
 * Runs shortly after a keyboard show or hide. It restores the first child of the activity's
 * content view to MATCH_PARENT height if its height differs, then reports "1" to the page.
 */
package com.eldero.android.hljqss.activity.activitys

import android.view.ViewGroup
import android.widget.FrameLayout
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.eldero.android.hljqss.activity.utils.callback

class WebActivityKeyboardCallbackRunnable (private val handler: WebActivityKeyboardHandler, private val function: CallBackFunction?) : Runnable {

    override fun run() {
        val content = handler.activity.content
        val mChildOfContent = content?.getChildAt(0)
        // The cast requires FrameLayout.LayoutParams; a null content view or child makes the cast
        // throw.
        val frameLayoutParams = mChildOfContent?.layoutParams as FrameLayout.LayoutParams
        if (frameLayoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            frameLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            // Layout is requested only when the height actually changed, which avoids an extra
            // layout pass.
            mChildOfContent.requestLayout()
        }
        // The reply is always success, whether or not the height was reset.
        function!!.callback("1", "", "")
    }
}
