/*
 * Holds one phone number as a mutable string in a data class.
 */
package com.eldero.android.hljqss.activity.model

data class PhoneNum(
    var phoneNum: String
)
