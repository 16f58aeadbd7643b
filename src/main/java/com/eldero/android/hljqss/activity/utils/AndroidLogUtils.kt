package com.eldero.android.hljqss.activity.utils

import android.util.Log
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Each function logs its message (logI and logJson take it as a parameter, the extensions as their
 * receiver); the tagged overloads pass the tag before the message.
 */
fun logI(msg: String) {
    AndroidLogUtils.i(msg)
}

fun logI(msg: String, tag: String) {
    AndroidLogUtils.i(tag, msg)
}

fun String.logV() {
    AndroidLogUtils.v(this)
}

fun String.logV(tag: String) {
    AndroidLogUtils.v(tag, this)
}

fun String.logD() {
    AndroidLogUtils.d(this)
}

fun String.logD(tag: String) {
    AndroidLogUtils.d(tag, this)
}

fun String.logW() {
    AndroidLogUtils.w(this)
}

fun String.logW(tag: String) {
    AndroidLogUtils.w(tag, this)
}

fun String.logE() {
    AndroidLogUtils.e(this)
}

fun String.logE(tag: String) {
    AndroidLogUtils.e(tag, this)
}

fun String.logA() {
    AndroidLogUtils.a(this)
}

fun String.logA(tag: String) {
    AndroidLogUtils.a(tag, this)
}

/**
 * The JSON and XML variants pass the raw string through; any formatting is left to
 * AndroidLogUtils.
 */
fun logJson(msg: String) {
    AndroidLogUtils.json(msg)
}

fun logJson(msg: String, tag: String) {
    AndroidLogUtils.json(tag, msg)
}

fun String.logXml() {
    AndroidLogUtils.xml(this)
}

fun String.logXml(tag: String) {
    AndroidLogUtils.xml(tag, this)
}

/**
 * Logcat under one app tag unless a tag is given; json pretty-prints a message that is a JSON
 * object or array.
 */
object AndroidLogUtils {
    private const val TAG = "hljqss"

    fun i(msg: String) = i(TAG, msg)
    fun i(tag: String, msg: String) { Log.i(tag, msg) }
    fun v(msg: String) = v(TAG, msg)
    fun v(tag: String, msg: String) { Log.v(tag, msg) }
    fun d(msg: String) = d(TAG, msg)
    fun d(tag: String, msg: String) { Log.d(tag, msg) }
    fun w(msg: String) = w(TAG, msg)
    fun w(tag: String, msg: String) { Log.w(tag, msg) }
    fun e(msg: String) = e(TAG, msg)
    fun e(tag: String, msg: String) { Log.e(tag, msg) }
    fun a(msg: String) = a(TAG, msg)
    fun a(tag: String, msg: String) { Log.wtf(tag, msg) }
    fun xml(msg: String) = xml(TAG, msg)
    fun xml(tag: String, msg: String) { Log.d(tag, msg) }
    fun json(msg: String) = json(TAG, msg)

    fun json(tag: String, msg: String) {
        val text = msg.trim()
        val formatted = try {
            when {
                text.startsWith("{") -> JSONObject(text).toString(2)
                text.startsWith("[") -> JSONArray(text).toString(2)
                else -> msg
            }
        } catch (e: JSONException) {
            msg
        }
        Log.d(tag, formatted)
    }
}
