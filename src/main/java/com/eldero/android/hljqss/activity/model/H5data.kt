/*
 * Top-level string values shared across the package; appUuid is a plain val, not const.
 */
package com.eldero.android.hljqss.activity.model

const val appMark = "hljqss"
const val appSecret ="YOUR_APP_SECRET"

val appUuid = "YOUR_APP_UUID"
const val sm2 = "YOUR_SM2_KEY"
