/*
 * Pairs two mutable Int values with no defaults, so both must be passed when constructing.
 */
package com.eldero.android.hljqss.activity.model

data class ViewPagerImg(var pageImg : Int, var pageTitleImg : Int)
