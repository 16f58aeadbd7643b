// Plain stand-in for the bank's identity SDK (not rebuilt here): its log writes to Logcat.
package com.ccb.common.log;

import android.util.Log;

public class MbsLogManager {
    public static void logD(String message) {
        Log.d("MbsLogManager", message);
    }
}
