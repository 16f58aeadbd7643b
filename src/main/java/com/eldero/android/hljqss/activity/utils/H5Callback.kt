package com.eldero.android.hljqss.activity.utils

import com.eldero.android.hljqss.activity.model.H5Result
import com.eldero.android.hljqss.activity.model.Status
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson

/**
 * Answers the page with the JSON of H5Result: the status code and text, and the data as resultSet.
 */
fun callback(function: CallBackFunction, code: String, desc: String?, data: Any?) {
    function.onCallBack(Gson().toJson(H5Result(Status(code, desc ?: ""), data)))
}

@JvmName("callbackTo")
fun CallBackFunction.callback(code: String, desc: String?, data: Any?) = callback(this, code, desc, data)
