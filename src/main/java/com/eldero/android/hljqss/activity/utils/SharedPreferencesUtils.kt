package com.eldero.android.hljqss.activity.utils

import android.content.Context
import com.eldero.android.hljqss.activity.activitys.MyApplication

/**
 * The app-wide values the page saves, kept in the SHARE_NAME_GLOBAL preferences.
 */
object SharedPreferencesUtils {

    enum class ShareType { STRING }

    private fun preferences() = MyApplication.getContext().getSharedPreferences(SHARE_NAME_GLOBAL, Context.MODE_PRIVATE)

    /** A value never saved reads as the type's empty value. */
    fun getGlobalParam(key: String, type: ShareType): Any = when (type) {
        ShareType.STRING -> preferences().getString(key, "")!!
    }

    fun setGlobalParam(key: String, value: String?) {
        preferences().edit().putString(key, value).apply()
    }
}
