package com.eldero.android.hljqss.activity.model

//语音播报Info
data class VoiceBroadcastContent(
    var content : String = ""
)
