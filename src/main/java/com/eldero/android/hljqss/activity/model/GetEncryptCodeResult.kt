/*
 * Holds seven mutable strings, each empty by default; data-class equality compares all seven.
 */
package com.eldero.android.hljqss.activity.model

data class GetEncryptCodeResult(
        var source:String="",
        var cardId:String="",
        var name:String="",
        var type:String="",
        var purpose:String="",
        var pictureType:String="",
        var uuid:String=""
)
