/*
 * Holds link-sharing fields, each defaulting to an empty string.
 */
package com.eldero.android.hljqss.activity.model

import java.io.Serializable

data class ShareLinkContent(var title :String="",
                            var `abstract` :String="",
                            var link:String="",
                            var picture :String="",
                            var type :String=""
                                ):Serializable
