/*
 * Pairs a code with its description; both are required constructor arguments.
 */
package com.eldero.android.hljqss.activity.model

data class ErrCode(var code: String, var desc: String)
