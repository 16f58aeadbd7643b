/*
 * Moves the outcome of a certificate check onto WebActivity's UI thread. Success notifies the page
 * through CrtCheckSuccessRunnable, and failure runs a runnable built from the activity's
 * webViewClient.
 */
package com.eldero.android.hljqss.activity.activitys

import com.eldero.android.hljqss.activity.interfaces.CrtCheckFinish

internal class CrtCheckFinishListener(val activity: WebActivity): CrtCheckFinish {
    override fun crtCheckSuccess() {
        activity.runOnUiThread(CrtCheckSuccessRunnable(this))
    }

    override fun crtCheckFail() {
        activity.runOnUiThread(WebActivityCrtCheckFailRunnable(activity.webViewClient))
    }
}
