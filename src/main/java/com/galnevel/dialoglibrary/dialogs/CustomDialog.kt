/*
 * A singleton helper that builds and shows one dialog at a time from a settings map. showDialog
 * copies the map into instance fields through parseMap and dismisses any dialog still showing. It
 * then inflates a layout picked by the type code, wires its controls to the IDialogResult or
 * IDialogWithCloseResult callbacks, and installs the view in a window through buildDialog,
 * buildNoTitleDialog or buildSpecialDialog. The live Dialog and its tip TextView are kept in the
 * companion object, so every instance and closeDialog share them. setTipText, setProgress and
 * showCloseBtn act on views from the last build, so a dialog of a matching type must be shown
 * first.
 */
package com.galnevel.dialoglibrary.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import com.galnevel.dialoglibrary.R

class CustomDialog {

    /**
     * Set from the map on every showDialog; used to inflate layouts and as the owner of each
     * dialog built from the map.
     */
    private var activity: Activity? = null
    //按钮结果回调接口
    private var dialogResult: IDialogResult? = null
    /**
     * Notified when the stop control of the progress-with-close or horizontal progress dialog is
     * tapped; may be null.
     */
    private var dialogWithCloseResult: IDialogWithCloseResult? = null
    //弹窗类型
    private var dialogType: Int = 0
    //列表
    private var arrayList: ArrayList<HashMap<String, Any>>? = null
    /**
     * Items for SingleSelectListAdapter in the no-title double-button list, read from
     * ARRAYLIST_OBJECT_KEY.
     */
    private var data: List<Any>? = null
    /**
     * Root of the last inflated layout; the build methods install it as the window content.
     */
    private var view: View? = null
    //提示信息
    private var tip: String? = null
    //按钮文字
    private var positiveBtnText: String? = null
    private var negativeBtnText: String? = null
    private var editText: EditText? = null
    /**
     * progressBar and progressText are assigned only by createHorizontalProgressDialog, and
     * setProgress depends on both.
     */
    private var progressBar: ProgressBar? = null
    private var progressText: TextView? = null
    /**
     * Assigned only by createLoadingDialogWithClose, so showCloseBtn needs that dialog to have
     * been built.
     */
    private var ivClose: ImageView? = null

    //强制更新标识
    private var forceUpdateFlag: Boolean = false


    /**
     * Writes to the shared tip view of the most recent dialog; does nothing if no dialog has set
     * that view yet.
     */
    public fun setTipText(message: String) {
        tipTextView?.text = message
    }

    public fun setTipTextGravity(gravity: Int) {
        tipTextView?.gravity = gravity
    }

    //弹窗初始化
    private fun buildDialog() {
        // back cannot cancel it, and show() runs before window.setContentView, so the alert's own
        // layout is replaced by view once it exists.
        customDialog = AlertDialog.Builder(activity).setCancelable(false).create()
        customDialog!!.setOwnerActivity(activity!!)
        customDialog!!.show()
        val window = customDialog!!.window
        window!!.setContentView(view)
        // A BitmapDrawable with no bitmap draws nothing, which drops the default dialog frame
        // behind view.
        window.setBackgroundDrawable(BitmapDrawable())
        val wm: WindowManager = window.windowManager
        val width = wm.defaultDisplay.width.toDouble()
        val params = window.attributes
        // Dialog is 80% of the display width, e.g. a 1080 px display gives (1080 * 0.8).toInt() =
        // 864 px.
        params.width = (width * 0.8).toInt()
        window.attributes = params
    }

    private fun buildSpecialDialog() {
        // The dialog_view child is set as content before show(); after show() the window content
        // is replaced by the whole inflated view.
        var dialogView = view!!.findViewById<FrameLayout>(R.id.dialog_view)
        customDialog = Dialog(activity!!, R.style.loading_dialog)
        customDialog!!.setOwnerActivity(activity!!)
        customDialog!!.setCancelable(false)
        customDialog!!.setContentView(dialogView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        customDialog!!.show()
        val window = customDialog!!.window
        window!!.setContentView(view)
    }

    private fun buildNoTitleDialog() {
        customDialog = AlertDialog.Builder(activity).setCancelable(false).create()
        customDialog!!.setOwnerActivity(activity!!)
        customDialog!!.show()
        val window = customDialog!!.window
        window!!.setContentView(view)
        // Stretches to the full display width and sticks to the bottom, sheet style, for the
        // no-title list dialogs.
        val params = window.attributes
        val wm: WindowManager = activity!!.windowManager
        params.width = wm.defaultDisplay.width
        window.setGravity(Gravity.BOTTOM)
        window.attributes = params
    }

    //重新显示弹窗
    fun reShowDialog() {
        // Hiding and then showing again brings the current dialog back; nothing happens once
        // closeDialog has cleared it.
        if (customDialog != null) {
            customDialog!!.hide()
            customDialog!!.show()
        }
    }

    //设定弹窗信息
    fun showDialog(map: Map<String, Any>) {
        // While the global flag is set, requests are dropped without touching the dialog already
        // on screen.
        if (importantDialogFlag)
            return
        parseMap(map)
        //关闭之前显示的弹窗
        closeDialog()
        // Branches that call buildNoTitleDialog or buildSpecialDialog return early to skip
        // buildDialog. Type codes with no branch, such as 3, 4 and 6, inflate nothing and reach
        // buildDialog with the view left by the previous call.
        when (dialogType) {
            NO_TITLE_LIST_SINGLEBUTTON_DIALOG -> {
                noTitleListSingleButtonDialog()
                buildNoTitleDialog()
                return
            }

            PROGRESS_DIALOG -> progressDialog()

            DOUBLE_BUTTON_DIALOG -> doubleButtonDialog()

            NO_TITLE_LIST_DOUBLE_DIALOG -> {
                noTitleListDoubleButtonDialog()
                buildNoTitleDialog()
                return
            }

            SINGLE_BUTTON_DIALOG -> singleButtonDialog()
            PROGRESS_WITH_CLOSE_DIALOG -> {
                createLoadingDialogWithClose()
                buildSpecialDialog()
                return
            }

            HORIZONTAL_PROGRESS_DIALOG -> {
                createHorizontalProgressDialog()
            }
            DOUBLE_BUTTON_DIALOG_WITH_CLOSE -> {
                doubleButtonDialogWithClose()
            }
        }
        buildDialog()
    }

    private fun parseMap(map: Map<String, Any>) {
        // The type key is the only required entry: a missing key makes the !! throw, and a non-Int
        // value fails the cast. Every other key reads as null when absent.
        dialogType = (map.get(DIALOGTYPE_KEY) as Int?)!!
        activity = map.get(ACTIVITY_KEY) as Activity?
        tip = map.get(TIP_KEY) as String?
        positiveBtnText = map.get(POSITIVEBUTTON_TEXT_KEY) as String?
        negativeBtnText = map.get(NEGATIVEBUTTON_TEXT_KEY) as String?
        dialogResult = map.get(IDIALOGRESULT_KEY) as IDialogResult?
        dialogWithCloseResult = map.get(IDIALOGWITHCLOSERESULT_KEY) as IDialogWithCloseResult?
        arrayList = map.get(ARRAYLIST_KEY) as ArrayList<HashMap<String, Any>>?
        data = map.get(ARRAYLIST_OBJECT_KEY) as ArrayList<Any>?
        // Like the other fields, the flag is reset when its key is absent, so an earlier call's
        // value does not carry over on this shared instance.
        forceUpdateFlag = map.get(FORCE_UPDATE) as Boolean? ?: false
    }

    private fun createLoadingDialogWithClose() {
        // The dialog is closed again here even though showDialog has already closed it.
        closeDialog()
        view = activity!!.getLayoutInflater().inflate(R.layout.loading_dialog_with_close, null)
        tipTextView = view!!.findViewById<TextView>(R.id.tipTextView)
        tipTextView!!.setText(tip)

        ivClose = view!!.findViewById<ImageView>(R.id.iv_close_dialog)
        showCloseBtn()
        // The tap dismisses the dialog and hides the icon. It then sets the tip to a "stopping"
        // message and notifies the close callback last.
        ivClose!!.setOnClickListener({
            closeDialog()
            ivClose!!.setVisibility(View.GONE)
            tipTextView!!.setText("正在停止...")
            dialogWithCloseResult?.closeDialog()
        })
        val progressImage = view!!.findViewById<ImageView>(R.id.progressing)
        val loadingAnimation = AnimationUtils.loadAnimation(activity, R.anim.loading_animation)
        // setAnimation only attaches the animation, which plays once the view is drawn;
        // createLoadingDialog calls startAnimation instead.
        progressImage.setAnimation(loadingAnimation)

    }


    //弹出无标题对话框,显示双按钮,列表
    private fun noTitleListDoubleButtonDialog() {
        view = activity!!.getLayoutInflater().inflate(R.layout.alert_no_title_list_double_button, null)
        var list = view!!.findViewById<ListView>(R.id.list)

        // Each item tap marks that position checked, re-sets the adapter to redraw, and reports
        // the position while the dialog stays open. The buttons pass null and "", so the caller
        // must remember the last selected index itself.
        val adapter = SingleSelectListAdapter(activity, data)
        list.setAdapter(adapter)
        adapter.notifyDataSetChanged()
        // 绑定点击事件
        list.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            adapter.setChecked(position) // 选中该View，与另外的选取作区别
            list.setAdapter(adapter) // 更新适配器
            adapter.notifyDataSetChanged() // 模型与数据更新
            dialogResult!!.selectItemDialogResult(position)
        })
        val btnPositive = view!!.findViewById<Button>(R.id.positive)
        btnPositive.setText(positiveBtnText)
        btnPositive.setOnClickListener({
            closeDialog()
            dialogResult!!.doubleButtonDialogResult(CustomDialog.SELECT_POSITIVEBUTTON, null, "")
        })
        val btnNegative = view!!.findViewById<Button>(R.id.negative)
        btnNegative.setText(negativeBtnText)
        btnNegative.setOnClickListener({
            closeDialog()
            dialogResult!!.doubleButtonDialogResult(CustomDialog.SELECT_NEGATIVEBUTTON, null, "")
        })
    }

    //弹出无标题对话框,显示单按钮,列表
    private fun noTitleListSingleButtonDialog() {
        view = activity!!.getLayoutInflater().inflate(R.layout.alert_no_title_list_single_button, null)
        var list = view!!.findViewById<ListView>(R.id.list)
        // A tap on a list item closes the dialog and reports its position; the single button
        // closes it and reports no selection.
        var adapter = AlertTextListViewAdapter(activity, arrayList)
        list.setAdapter(adapter)
        adapter.notifyDataSetChanged()
        // 绑定点击事件
        list.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            closeDialog()
            dialogResult!!.selectItemDialogResult(position)
        })
        val btnNegative = view!!.findViewById<Button>(R.id.alert_no_negative)
        btnNegative.setText(negativeBtnText)
        btnNegative.setOnClickListener({
            closeDialog()
            dialogResult!!.singleButtonDialogResult()
        })
    }

    //弹窗初始化
    private fun progressDialog() {
        // This dialog has no buttons, so only closeDialog or a later showDialog removes it.
        view = activity!!.getLayoutInflater().inflate(R.layout.alert_progress, null)
        tipTextView = view!!.findViewById<TextView>(R.id.alert_progress_tv)
        tipTextView!!.setText(tip)
    }

    //弹窗初始化
    public fun createLoadingDialog(context: Context?, msg: String) {
        // Runs apart from the map and importantDialogFlag; a null context returns without closing
        // the current dialog.
        if (context == null) {
            return
        }
        val inflater = LayoutInflater.from(context)
        val v = inflater.inflate(R.layout.loading_dialog, null)
        // Only the dialog_view container from the inflated tree becomes the content, filling the
        // dialog in both directions.
        val layout = v.findViewById<LinearLayout>(R.id.dialog_view)
        val progressImage = v.findViewById<ImageView>(R.id.progressing)
        tipTextView = v.findViewById<TextView>(R.id.tipTextView)
        val loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.alert_loading_animation)
        progressImage.startAnimation(loadingAnimation)
        tipTextView!!.setText(msg)
        closeDialog()
        customDialog = Dialog(context, R.style.loading_dialog)
        // The owner is set only for an Activity context, so closeDialogWithActivityDestory never
        // matches a dialog built from another Context.
        if (context is Activity) {
            customDialog!!.setOwnerActivity(context)
        }
        customDialog!!.setCancelable(false)// 不可以用“返回键”取消
        customDialog!!.setContentView(layout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        customDialog!!.show()
    }

    //弹窗初始化
    private fun doubleButtonDialog() {
        view = activity!!.getLayoutInflater().inflate(R.layout.alert_double_button, null)
        tipTextView = view!!.findViewById<TextView>(R.id.alert_double_tv)
        // The scrolling movement method lets a tip longer than the text box be scrolled.
        tipTextView!!.setMovementMethod(ScrollingMovementMethod.getInstance())
        tipTextView!!.setText(tip)
        val btnPositive = view!!.findViewById<Button>(R.id.alert_double_positive)
        btnPositive.setText(positiveBtnText)
        btnPositive.setOnClickListener({
            closeDialog()
            // The first argument tells which button was tapped: SELECT_POSITIVEBUTTON (true) here,
            // SELECT_NEGATIVEBUTTON (false) below.
            dialogResult!!.doubleButtonDialogResult(SELECT_POSITIVEBUTTON, null, "")
        })
        val btnNegative = view!!.findViewById<Button>(R.id.alert_double_negative)
        btnNegative.setText(negativeBtnText)
        btnNegative.setOnClickListener({
            closeDialog()
            dialogResult!!.doubleButtonDialogResult(SELECT_NEGATIVEBUTTON, null, "")
        })
    }

    private fun doubleButtonDialogWithClose() {
        view = activity!!.getLayoutInflater().inflate(R.layout.alert_double_button_with_close, null)
        val closeBtn = view!!.findViewById<ImageView>(R.id.img_close)
        // The close icon only dismisses the dialog; no callback hears about it.
        closeBtn.setOnClickListener {
            closeDialog()
        }
        tipTextView = view!!.findViewById<TextView>(R.id.alert_double_tv)
        tipTextView!!.setMovementMethod(ScrollingMovementMethod.getInstance())
        tipTextView!!.setText(tip)
        val btnPositive = view!!.findViewById<Button>(R.id.alert_double_positive)
        btnPositive.setText(positiveBtnText)
        btnPositive.setOnClickListener {
            closeDialog()
            dialogResult!!.doubleButtonDialogResult(SELECT_POSITIVEBUTTON, null, "")
        }
        val btnNegative = view!!.findViewById<Button>(R.id.alert_double_negative)
        btnNegative.setText(negativeBtnText)
        btnNegative.setOnClickListener {
            closeDialog()
            dialogResult!!.doubleButtonDialogResult(SELECT_NEGATIVEBUTTON, null, "")
        }
    }

    public fun showKeyboard() {
        // Does nothing while editText is null; the field is focused first so the input method has
        // a focused view to attach to.
        val editText = this.editText
        if (editText != null) {
            // 设置可获得焦点
            editText.setFocusable(true)
            editText.setFocusableInTouchMode(true)
            // 请求获得焦点
            editText.requestFocus()
            // 调用系统输入法
            val inputManager = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(editText, 0)
        }
    }

    //弹窗初始化
    private fun singleButtonDialog() {
        // The dialog is closed again here even though showDialog has already closed it.
        closeDialog()
        view = activity!!.getLayoutInflater().inflate(R.layout.alert_single_button, null)
        tipTextView = view!!.findViewById<TextView>(R.id.alert_single_tv)
        tipTextView!!.setMovementMethod(ScrollingMovementMethod.getInstance())
        tipTextView!!.setText(tip)
        val button = view!!.findViewById<Button>(R.id.alert_single_button)
        button.setText(this.positiveBtnText)
        button.setOnClickListener({
            closeDialog()
            // The callback is null-checked here, so this dialog works without an IDialogResult,
            // unlike the other button dialogs, which use !!.
            if (dialogResult != null) {
                dialogResult!!.singleButtonDialogResult()
            }
        })
    }



    private fun createHorizontalProgressDialog() {
        view = activity!!.getLayoutInflater().inflate(R.layout.dialog_progress, null)
        progressBar = view!!.findViewById<ProgressBar>(R.id.dialog_pro)
        tipTextView = view!!.findViewById<TextView>(R.id.dialog_title_tv)
        progressText = view!!.findViewById<TextView>(R.id.dialog_progress_tv)
        // The percentage text starts hidden; setProgress writes into it but does not change its
        // visibility.
        progressText!!.setVisibility(View.GONE)
        tipTextView!!.setText(tip)
        val btnNegative = view!!.findViewById<Button>(R.id.dialog_button_close)
        // With the force-update flag set, the stop button and its divider line are hidden, leaving
        // no way to stop from the dialog.
        if (forceUpdateFlag) {
            btnNegative.visibility = View.GONE
            view!!.findViewById<View>(R.id.line).visibility = View.GONE
        }
        // Stop does not dismiss the dialog; it shows a "stopping" message and leaves closing to
        // the close callback's owner.
        btnNegative.setOnClickListener {
            tipTextView!!.text = "正在停止..."
            dialogWithCloseResult?.closeDialog()
        }
    }

    /**
     * Needs a horizontal progress dialog built first, or the !! throws; e.g. progress 45 writes
     * the text "45%".
     */
    public fun setProgress(progress: Int) {
        progressBar!!.progress = progress
        progressText!!.text = "" + progress + "%"
    }

    public fun showCloseBtn() {
        // Throws unless a progress-with-close dialog has been built, since ivClose is set nowhere
        // else.
        ivClose!!.setVisibility(View.VISIBLE)
    }

    companion object {

        /**
         * Global gate checked only by showDialog; createLoadingDialog ignores it.
         */
        public var importantDialogFlag = false
        //弹窗类型
        val DOUBLE_BUTTON_DIALOG = 0
        val SINGLE_BUTTON_DIALOG = 1
        val PROGRESS_DIALOG = 2
        val LIST_NOBUTTON_DIALOG = 3
        val LIST_DOUBLEBUTTON_DIALOG = 4
        val NO_TITLE_LIST_SINGLEBUTTON_DIALOG = 5
        val NO_TITLE_NO_BUTTON_GRID_DIALOG = 6
        val NO_TITLE_LIST_DOUBLE_DIALOG = 7
        val PROGRESS_WITH_CLOSE_DIALOG = 8
        val HORIZONTAL_PROGRESS_DIALOG = 9
        val DOUBLE_BUTTON_DIALOG_WITH_CLOSE = 10
        //选中的是哪一个按钮
        val SELECT_POSITIVEBUTTON = true
        val SELECT_NEGATIVEBUTTON = false
        //类型
        val DIALOGTYPE_KEY = "dialogType"
        val ACTIVITY_KEY = "activity"
        val ARRAYLIST_KEY = "arraylist"
        //提示信息
        val TIP_KEY = "tip"
        val ARRAYLIST_STRING_KEY = "arraylistString"
        val ARRAYLIST_OBJECT_KEY = "objectList"
        val ARRAYLIST_MAP_KEY = "arraylistMap"
        //双按钮对话框，分别显示信息
        val POSITIVEBUTTON_TEXT_KEY = "positiveButtonText"
        val NEGATIVEBUTTON_TEXT_KEY = "negativeButtonText"
        //按钮结果回调接口
        val IDIALOGRESULT_KEY = "IDialogResult"
        val IDIALOGWITHCLOSERESULT_KEY = "IDialogWithCloseResult"
        //强制更新标志
        val FORCE_UPDATE = "FORCE_UPDATE"
        //单例
        private var operateCustomDialog: CustomDialog? = null
        /**
         * The single dialog currently shown, shared by every instance and cleared by closeDialog.
         */
        var customDialog: Dialog? = null
        private var tipTextView: TextView? = null
        val instance: CustomDialog
            get() {
                if (operateCustomDialog == null)
                    operateCustomDialog = CustomDialog()
                return operateCustomDialog!!
            }

        //关闭对话框
        fun closeDialog() {
            try {
                // If dismiss throws, the error is logged and swallowed, and the reference is not
                // cleared because that line is skipped.
                if (customDialog != null) {
                    customDialog!!.dismiss()
                    customDialog = null
                }
            } catch (e: Exception) {
                Log.i("PrintStackTrace", "CustomDialog closeDialog exception" + e.message)
            }

        }
    }

    public fun closeDialogWithActivityDestory(activity: Activity) {
        if (customDialog != null) {
            // Compares by reference, so only a dialog owned by this exact activity is dismissed; a
            // dialog with no owner is left alone.
            if (customDialog!!.ownerActivity===activity) {
                customDialog!!.dismiss()
                customDialog = null
            }
        }
    }

}
