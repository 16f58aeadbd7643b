/*
 * Stores and reads boolean flags in one private preferences file, and gives the current time as a
 * string.
 */
package com.eldero.android.hljqss.activity.utils

import android.content.Context

const val shareName = "hljqss_prefs_key"
const val SHARE_KEY_ISFIRSTUSE = "share_key_isfirst"

fun getShareFlag(key: String, context: Context):Boolean{
    val sharedPreferences = context.getSharedPreferences(shareName, Context.MODE_PRIVATE)
    // A key never set reads as false.
    return sharedPreferences.getBoolean(key, false)
}

fun setShareFlag(key: String, value: Boolean?, context: Context) {
    val editor = context.getSharedPreferences(shareName, Context.MODE_PRIVATE).edit()
    // A null value throws here, so nothing is stored.
    editor.putBoolean(key, value!!)
    editor.commit()
}

const val PID = "YOUR_PID"

const val appID = "YOUR_APP_ID"

/**
 * Milliseconds since the Unix epoch, in decimal.
 */
fun getTimeStame(): String {
    return System.currentTimeMillis().toString()
}
