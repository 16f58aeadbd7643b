package com.eldero.android.hljqss.activity.utils

/**
 * Each extension logs its receiver as the message; the tagged overloads pass the tag before the
 * message.
 */
fun String.logI() {
    AndroidLogUtils.i(this)
}

fun String.logI(tag: String) {
    AndroidLogUtils.i(tag, this)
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
fun String.logJson() {
    AndroidLogUtils.json(this)
}

fun String.logJson(tag: String) {
    AndroidLogUtils.json(tag, this)
}

fun String.logXml() {
    AndroidLogUtils.xml(this)
}

fun String.logXml(tag: String) {
    AndroidLogUtils.xml(tag, this)
}
