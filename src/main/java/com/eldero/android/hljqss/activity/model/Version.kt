/*
 * Holds three mutable strings that default to empty, so an instance can be built with no
 * arguments.
 */
package com.eldero.android.hljqss.activity.model

data class Version(var version: String = "", var phoneType: String = "", var deviceNum: String = ""
)
