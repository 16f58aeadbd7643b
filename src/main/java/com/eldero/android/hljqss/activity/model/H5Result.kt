/*
 * Generic wrapper pairing a Status with a typed resultSet; neither field has a default.
 */
package com.eldero.android.hljqss.activity.model

data class H5Result<T>(
    var status:Status,
    var resultSet:T
)
