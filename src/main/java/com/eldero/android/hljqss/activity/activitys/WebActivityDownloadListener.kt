/*
 * Logs speed, byte counts and percentage while a FileDownloader task runs, and logs total elapsed
 * time when it completes. startTime is the millisecond timestamp supplied by the caller. The warn,
 * pending, paused, error, connected, blockComplete and retry events do nothing.
 */
package com.eldero.android.hljqss.activity.activitys

import android.util.Log
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener

class WebActivityDownloadListener(private val startTime: Long) : FileDownloadListener() {

    override fun warn(task: BaseDownloadTask) {

    }

    override fun completed(task: BaseDownloadTask) {
        Log.i("whDOWNLOAD", "download success")
        // Elapsed time is now minus startTime; for example, a start of 1000 and completion at 4500
        // logs totalTime=3500.
        Log.i("whDOWNLOAD", "totalTime=" + (System.currentTimeMillis() - startTime))

    }

    override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

    }

    override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

    }

    override fun error(task: BaseDownloadTask, e: Throwable) {

    }

    override fun connected(
        task: BaseDownloadTask,
        etag: String,
        isContinue: Boolean,
        soFarBytes: Int,
        totalBytes: Int
    ) {

    }

    override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
        val speed = task.speed
        // The percentage is computed in double arithmetic, so 250 of 1000 bytes gives 25.0. A
        // totalBytes of 0 yields Infinity or NaN instead of throwing.
        val progress = soFarBytes / totalBytes.toDouble() * 100
        Log.i(
            "whDOWNLOAD",
            "speed=${speed};soFarBytes=$soFarBytes;total=$totalBytes;progress=${progress}"
        )
    }


    override fun blockComplete(task: BaseDownloadTask) {

    }

    override fun retry(task: BaseDownloadTask, ex: Throwable, retryingTimes: Int, soFarBytes: Int) {

    }
}
