package com.eldero.android.hljqss.activity.scancode

/**
 * The codes a scan looks for.
 */
enum class BarcodeType {
    ONLY_QR_CODE
}
