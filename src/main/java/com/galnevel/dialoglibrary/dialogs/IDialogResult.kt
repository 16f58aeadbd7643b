/*
 * Declares three callbacks for handing a dialog's outcome back to its caller.
 */
package com.galnevel.dialoglibrary.dialogs

import java.util.ArrayList

interface IDialogResult  {
    fun singleButtonDialogResult()
    /**
     * selectIndex may be null, but editText is a non-null String.
     */
    fun doubleButtonDialogResult(selectPositive: Boolean, selectIndex: ArrayList<Int>?, editText: String)
    fun selectItemDialogResult(selectIndex: Int)
}
