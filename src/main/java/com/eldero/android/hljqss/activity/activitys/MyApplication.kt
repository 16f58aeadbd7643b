/*
 * Sets up the process once. It stores itself so the static getters can reach the application
 * context, reads the addresses through initUrl, and registers a tracker that remembers the
 * activity last resumed. FileDownloader is set up at launch only when the first-use flag reads
 * true; otherwise that is left to a later call of applicationInit.
 */
package com.eldero.android.hljqss.activity.activitys

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.eldero.android.hljqss.activity.utils.SHARE_KEY_ISFIRSTUSE
import com.eldero.android.hljqss.activity.utils.getShareFlag
import com.eldero.android.hljqss.activity.utils.initUrl
import com.liulishuo.filedownloader.FileDownloader

/**
 * The app: reads the addresses from BuildConfig, keeps the activity in front, and starts what
 * waits for the user's consent to the agreement.
 */
class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // This must run before anything calls getInstance or getContext, because reading a
        // lateinit field before it is set throws.
        instance = this
        initUrl()
        registerActivityLifecycleCallbacks(CurrentActivityTracker)
        // When the first-use flag reads false, the downloader is not set up here.
        if (getShareFlag(SHARE_KEY_ISFIRSTUSE, this)) {
            applicationInit(this)
        }
    }

    /** The start-up work that waits for the agreement: the page's downloads. */
    fun applicationInit(application: Application) {
        FileDownloader.setup(application)
    }

    private object CurrentActivityTracker : ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            currentActivity = activity
        }

        override fun onActivityDestroyed(activity: Activity) {
            // The field is cleared only when the destroyed activity is the one held, so a newer
            // activity that has already resumed is kept. Clearing it also stops a destroyed
            // activity from being held.
            if (currentActivity === activity) currentActivity = null
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    companion object {
        private lateinit var instance: MyApplication
        /**
         * This is null before any activity has resumed and after the held one is destroyed. A
         * paused or stopped activity stays here.
         */
        private var currentActivity: Activity? = null

        @JvmStatic
        fun getInstance(): MyApplication = instance

        @JvmStatic
        fun getContext(): Context = instance.applicationContext

        @JvmStatic
        fun getCurrentActivity(): Activity? = currentActivity
    }
}
