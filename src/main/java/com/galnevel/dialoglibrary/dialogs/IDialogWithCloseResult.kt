package com.galnevel.dialoglibrary.dialogs

/**
 * Told when the user closes a dialog that has a close button.
 */
interface IDialogWithCloseResult {
    fun closeDialog()
}
