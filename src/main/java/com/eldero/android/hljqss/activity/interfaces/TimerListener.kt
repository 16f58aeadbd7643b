/*
 * Single-method callback that takes no arguments and returns nothing.
 */
package com.eldero.android.hljqss.activity.interfaces

interface TimerListener {
    fun listener()
}
