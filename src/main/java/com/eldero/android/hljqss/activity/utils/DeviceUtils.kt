package com.eldero.android.hljqss.activity.utils

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import java.io.File
import java.net.NetworkInterface

/** The Android version, e.g. "14". */
fun getSystemVersion(): String = Build.VERSION.RELEASE

/** The maker's brand, e.g. "google". */
fun getDeviceBrand(): String = Build.BRAND

/**
 * The Wi-Fi interface's MAC address, read from the network interfaces since Android 6 hides it
 * from WifiManager; "02:00:00:00:00:00" when there is none.
 */
fun getNewMac(): String {
    try {
        for (networkInterface in NetworkInterface.getNetworkInterfaces() ?: return "02:00:00:00:00:00") {
            if (!networkInterface.name.equals("wlan0", ignoreCase = true)) continue
            val address = networkInterface.hardwareAddress ?: continue
            return address.joinToString(":") { String.format("%02X", it) }
        }
    } catch (e: Exception) {
        AndroidLogUtils.i("getNewMac exception: ${e.message}")
    }
    return "02:00:00:00:00:00"
}

/** The network in use: "WIFI", "MOBILE", another type's name, or "NONE". */
fun getAPNType(context: Context): String {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val info = manager.activeNetworkInfo
    if (info == null || !info.isConnected) return "NONE"
    return when (info.type) {
        ConnectivityManager.TYPE_WIFI -> "WIFI"
        ConnectivityManager.TYPE_MOBILE -> "MOBILE"
        else -> info.typeName
    }
}

/** True on a test-keys build or where an su binary is present. */
fun isDeviceRooted(): Boolean {
    if (Build.TAGS?.contains("test-keys") == true) return true
    return listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk").any { File(it).exists() }
}

/** True on an emulator, told by the build's fingerprint, model and product names. */
fun isSimulator(context: Context): Boolean {
    return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
            Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") ||
            Build.MANUFACTURER.contains("Genymotion") || Build.PRODUCT.contains("sdk") ||
            (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
}
