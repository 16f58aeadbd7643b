/*
 * Callback with one no-argument method for success and one for failure.
 */
package com.eldero.android.hljqss.activity.interfaces

interface CrtCheckFinish {
    fun crtCheckSuccess()
    fun crtCheckFail()
}
