/*
 * Groups nine mutable string fields, all empty by default, with the data-class equality and copy
 * behaviour; isTrue is kept as a String rather than a Boolean.
 */
package com.eldero.android.hljqss.activity.model

data class SetEncryptCodeResult(
    var source: String = "",
    var cardId: String = "",
    var name: String = "",
    var type: String = "",
    var purpose: String = "",
    var pictureType: String = "",
    var picture: String = "",
    var isTrue: String = "",
    var uuid: String = ""
)
