/*
 * Shows each CustomDialog type on a plain Activity through CustomDialog.instance.showDialog with a
 * key map. The map carries the type, the activity, both callbacks and the button texts, plus keys
 * specific to each type. Tests then click views found on the current CustomDialog.customDialog.
 * They check the texts shown, the callback tags gathered in results, and whether the static
 * customDialog was cleared. setUp nulls that static before each test, so a dialog left open by an
 * earlier test cannot be found by view().
 */
package com.eldero.android.hljqss.activity

import android.app.Activity
import android.view.View
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import com.galnevel.dialoglibrary.dialogs.CustomDialog
import com.galnevel.dialoglibrary.dialogs.IDialogResult
import com.galnevel.dialoglibrary.dialogs.IDialogWithCloseResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The dialog library's dialog types, each shown and answered as a user would. */
@RunWith(RobolectricTestRunner::class)
class DialogTest {
    private lateinit var activity: Activity
    /**
     * Each callback appends a short tag in call order; tests compare the whole list, so both the
     * count and the order matter.
     */
    private val results = ArrayList<String>()
    private val result = object : IDialogResult {
        override fun singleButtonDialogResult() { results.add("single") }
        // Only selectPositive is recorded, so the selected indexes and the edit text are not
        // checked here.
        override fun doubleButtonDialogResult(selectPositive: Boolean, selectIndex: ArrayList<Int>?, editText: String) { results.add("double $selectPositive") }
        override fun selectItemDialogResult(selectIndex: Int) { results.add("item $selectIndex") }
    }
    private val closeResult = object : IDialogWithCloseResult {
        override fun closeDialog() { results.add("close") }
    }

    @Before
    fun setUp() {
        CustomDialog.customDialog = null
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun show(type: Int, extra: Map<String, Any> = emptyMap()) {
        // Map plus lets the right-hand side win on duplicate keys, so any key given in extra
        // overrides the defaults listed here.
        CustomDialog.instance.showDialog(mapOf(CustomDialog.DIALOGTYPE_KEY to type, CustomDialog.ACTIVITY_KEY to activity,
            CustomDialog.IDIALOGRESULT_KEY to result, CustomDialog.IDIALOGWITHCLOSERESULT_KEY to closeResult,
            CustomDialog.TIP_KEY to "提示", CustomDialog.POSITIVEBUTTON_TEXT_KEY to "确定", CustomDialog.NEGATIVEBUTTON_TEXT_KEY to "取消") + extra)
    }

    /**
     * Looks the view up on whichever dialog is current; the !! fails when no dialog is showing.
     */
    private fun <T : View> view(id: Int): T = CustomDialog.customDialog!!.findViewById(id)

    @Test
    fun buttonDialogsAnswerTheirButtons() {
        show(CustomDialog.SINGLE_BUTTON_DIALOG)
        assertEquals("提示", view<TextView>(R.id.alert_single_tv).text.toString())
        view<View>(R.id.alert_single_button).performClick()
        // The single button both reports and closes, which clears the static reference.
        assertNull(CustomDialog.customDialog)
        show(CustomDialog.DOUBLE_BUTTON_DIALOG)
        assertEquals("取消", view<TextView>(R.id.alert_double_negative).text.toString())
        // The negative button reports "double false"; the next show replaces whatever is left.
        view<View>(R.id.alert_double_negative).performClick()
        show(CustomDialog.DOUBLE_BUTTON_DIALOG_WITH_CLOSE)
        // The close image dismisses this dialog without any callback, as the list at the end shows
        // no close entry.
        view<View>(R.id.img_close).performClick()
        assertNull(CustomDialog.customDialog)
        show(CustomDialog.DOUBLE_BUTTON_DIALOG_WITH_CLOSE)
        view<View>(R.id.alert_double_positive).performClick()
        // Three tags for four clicks: the close-image click added nothing.
        assertEquals(listOf("single", "double false", "double true"), results)
    }

    @Test
    fun progressDialogsShowAndClose() {
        show(CustomDialog.PROGRESS_DIALOG)
        assertEquals("提示", view<TextView>(R.id.alert_progress_tv).text.toString())
        // A second show while the first progress dialog is up; view() now looks in the new dialog.
        show(CustomDialog.PROGRESS_WITH_CLOSE_DIALOG)
        assertEquals(View.VISIBLE, view<View>(R.id.iv_close_dialog).visibility)
        view<View>(R.id.iv_close_dialog).performClick()
        assertNull(CustomDialog.customDialog)
        // Only the closing progress dialog reported; the plain progress dialog added nothing.
        assertEquals(listOf("close"), results)
    }

    @Test
    fun horizontalProgressShowsItsPercentAndHidesCloseWhenForced() {
        show(CustomDialog.HORIZONTAL_PROGRESS_DIALOG, mapOf(CustomDialog.FORCE_UPDATE to false))
        // Both the bar value and the percent label follow one setProgress call: 45 gives progress
        // 45 and the text 45%.
        CustomDialog.instance.setProgress(45)
        assertEquals(45, view<ProgressBar>(R.id.dialog_pro).progress)
        assertEquals("45%", view<TextView>(R.id.dialog_progress_tv).text.toString())
        // Closing a non-forced download changes the title text and reports close, while the dialog
        // stays up to be read.
        view<View>(R.id.dialog_button_close).performClick()
        assertEquals("正在停止...", view<TextView>(R.id.dialog_title_tv).text.toString())
        assertEquals(listOf("close"), results)
        show(CustomDialog.HORIZONTAL_PROGRESS_DIALOG, mapOf(CustomDialog.FORCE_UPDATE to true))
        // A forced update hides the close button entirely, using GONE, so the user cannot stop it.
        assertEquals(View.GONE, view<View>(R.id.dialog_button_close).visibility)
    }

    @Test
    fun dialogOfADestroyedScreenIsClosed() {
        // Both a button dialog and a progress dialog with a close button must be dismissed when
        // their activity is destroyed.
        for (type in listOf(CustomDialog.DOUBLE_BUTTON_DIALOG, CustomDialog.PROGRESS_WITH_CLOSE_DIALOG)) {
            show(type)
            val dialog = CustomDialog.customDialog!!
            CustomDialog.instance.closeDialogWithActivityDestory(activity)
            assertNull(CustomDialog.customDialog)
            assertFalse(dialog.isShowing)
        }
    }

    @Test
    fun listDialogsAnswerThePickedRow() {
        show(CustomDialog.NO_TITLE_LIST_SINGLEBUTTON_DIALOG, mapOf(CustomDialog.ARRAYLIST_KEY to arrayListOf(hashMapOf<String, Any>("name" to "甲"), hashMapOf<String, Any>("name" to "乙"))))
        var list = view<ListView>(R.id.list)
        // Building row 1 with no recycled view shows the single value of its map.
        assertEquals("乙", (list.adapter.getView(1, null, list) as TextView).text.toString())
        // Picking a row in the single-button list reports its index and closes the dialog.
        list.performItemClick(null, 1, 1)
        assertNull(CustomDialog.customDialog)
        // This list takes plain objects under a different key, and picking a row leaves the dialog
        // open for the buttons.
        show(CustomDialog.NO_TITLE_LIST_DOUBLE_DIALOG, mapOf(CustomDialog.ARRAYLIST_OBJECT_KEY to arrayListOf<Any>("x", "y")))
        list = view(R.id.list)
        list.performItemClick(null, 0, 0)
        // A freshly built row 0 is checked, so the pick is stored in the adapter and not only on a
        // reused view.
        assertTrue((list.adapter.getView(0, null, list) as android.widget.Checkable).isChecked)
        view<View>(R.id.positive).performClick()
        // Picks report their index before the positive button reports "double true".
        assertEquals(listOf("item 1", "item 0", "double true"), results)
    }
}
