/*
 * Adds an app-update flow, keyboard hiding, barcode decoding from an image and a
 * confirm-before-open link dialog to every activity that extends this base. The UpdateConfig
 * singleton calls back into the activity at each stage. startCheckUpdate shows a progress dialog,
 * and haveUpdate or checkUpdateFail ends it. Accepting the update starts a download:
 * createDownloadProgress opens a progress bar, updateDownloadProgress fills it, and
 * downloadSuccess or downloadFail closes it. Every dialog goes through the shared CustomDialog
 * instance, described by a key map, so a new dialog follows the closing or replacing of the one
 * before it.
 */
package com.eldero.android.hljqss.activity.activitys

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.uuzuche.lib_zxing.camera.BitmapLuminanceSource
import com.uuzuche.lib_zxing.decoding.DecodeFormatManager
import com.eldero.android.hljqss.activity.utils.SHARE_NAME_GLOBAL
import com.eldero.android.hljqss.activity.utils.UPDATE_APKNAME
import com.eldero.android.hljqss.activity.utils.UPDATE_SERVER
import com.eldero.android.hljqss.activity.utils.UPDATE_VERJSON
import com.eldero.android.hljqss.activity.utils.logI
import com.eldero.android.hljqss.activity.view.CustomToast
import com.galnevel.common.update.CheckUpdateResult
import com.galnevel.common.update.ICheckUpdateCallback
import com.galnevel.common.update.IDownloadApkCallback
import com.galnevel.common.update.UpdateConfig
import com.galnevel.dialoglibrary.dialogs.CustomDialog
import com.galnevel.dialoglibrary.dialogs.IDialogResult
import com.galnevel.dialoglibrary.dialogs.IDialogWithCloseResult

import java.util.ArrayList
import java.util.Hashtable
import java.util.Vector

/**
 * Implements both update callback interfaces, so the activity passes itself as the context and as
 * the listener in each UpdateConfig call.
 */
abstract class BaseActivity : AppCompatActivity(), IDownloadApkCallback, ICheckUpdateCallback {

    /**
     * True from onPause until the next onResume or goCheck. This class only writes it; subclasses
     * can read it to know whether the activity is in the background.
     */
    protected var pauseFlag: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logI("true")
    }

    override fun onResume() {
        super.onResume()
        // Every resume starts a check, including a return from another activity. The check uses
        // whatever settings initCheckUpdate last gave UpdateConfig.
        UpdateConfig.getInstance().checkUpdate(this, this)
        pauseFlag = false
    }

    /**
     * Runs the same check as onResume, for subclasses that need it outside the lifecycle. It also
     * clears pauseFlag.
     */
    protected fun goCheck() {
        UpdateConfig.getInstance().checkUpdate(this, this)
        pauseFlag = false
    }

    override fun onPause() {
        super.onPause()
        pauseFlag = true
    }

    protected fun initCheckUpdate() {
        // Passes the shared-preferences name, server, APK name and version file to UpdateConfig.
        // It then turns the update dialog flag on, which the decline branch of haveUpdate later
        // turns off.
        UpdateConfig.getInstance().init(this, SHARE_NAME_GLOBAL, UPDATE_SERVER, UPDATE_APKNAME, UPDATE_VERJSON)
        UpdateConfig.getInstance().setUpdateDialogFlag(true)
    }

    fun hideKeyBoard() {
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Does nothing when the input method isn't active or no view has focus, so it is harmless
        // to call at any time.
        if (manager.isActive && currentFocus != null) {
            if (currentFocus!!.windowToken != null) {
                manager.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    override fun startCheckUpdate() {
        // The close button of the checking dialog only stops the check task. It doesn't call
        // CustomDialog.closeDialog itself.
        val iDialogWithCloseResult = object : IDialogWithCloseResult {
            override fun closeDialog() {
                UpdateConfig.getInstance().stopCheckUpdateAsyncTask()
            }
        }
        val map = HashMap<String, Any>()
        map[CustomDialog.DIALOGTYPE_KEY] = CustomDialog.PROGRESS_WITH_CLOSE_DIALOG
        map[CustomDialog.ACTIVITY_KEY] = this
        map[CustomDialog.IDIALOGWITHCLOSERESULT_KEY] = iDialogWithCloseResult
        map[CustomDialog.TIP_KEY] = "正在检查更新，请稍候..."
        CustomDialog.instance.showDialog(map)
    }

    override fun haveUpdate() {
        val iDialogResult = object : IDialogResult {
            override fun singleButtonDialogResult() {
                // Forced-update path: the download starts without closing this dialog, and
                // createDownloadProgress then shows its own progress dialog.
                UpdateConfig.getInstance().excecuteDownloadAsyncTask(this@BaseActivity, this@BaseActivity)
            }

            override fun doubleButtonDialogResult(selectPositive: Boolean, selectIndex: ArrayList<Int>?, editText: String) {
                CustomDialog.closeDialog()
                if (selectPositive) {
                    UpdateConfig.getInstance().excecuteDownloadAsyncTask(this@BaseActivity, this@BaseActivity)
                } else {
                    UpdateConfig.getInstance().setUpdateDialogFlag(false)
                }
            }

            override fun selectItemDialogResult(selectIndex: Int) {

            }
        }
        // Builds the tip from the values UpdateConfig stored. For example, version 2.1 and size
        // 5MB give a first part of "版本：\n2.1(5MB/" followed by the stored date and ")".
        val tip = "版本：\n" +
                UpdateConfig.getInstance().getShareMessage(UpdateConfig.UPDATE_VER_KEY, this) +
                "(" + UpdateConfig.getInstance().getShareMessage(UpdateConfig.UPDATE_SIZE_KEY, this) +
                "/" + UpdateConfig.getInstance().getShareMessage(UpdateConfig.UPDATE_DATE_KEY, this) + ")" +
                "\n升级内容：" + UpdateConfig.getInstance().getShareMessage(UpdateConfig.UPDATE_MESSAGE_KEY, this) +
                "\n提示：软件升级安装之后，请重启软件后再使用"
        val map = HashMap<String, Any>()
        map[CustomDialog.ACTIVITY_KEY] = this
        map[CustomDialog.IDIALOGRESULT_KEY] = iDialogResult
        map[CustomDialog.TIP_KEY] = tip
        map[CustomDialog.POSITIVEBUTTON_TEXT_KEY] = "升级"
        // When the stored force flag is true, only the upgrade button is shown, so the user can't
        // decline. Otherwise a second button lets them postpone.
        if (UpdateConfig.getInstance().getShareBooleanMessage(UpdateConfig.UPDATE_FORCE_UPDATE_KEY, this)) {
            map[CustomDialog.DIALOGTYPE_KEY] = CustomDialog.SINGLE_BUTTON_DIALOG
        } else {
            map[CustomDialog.DIALOGTYPE_KEY] = CustomDialog.DOUBLE_BUTTON_DIALOG
            map[CustomDialog.NEGATIVEBUTTON_TEXT_KEY] = "暂不升级"

        }
        CustomDialog.instance.showDialog(map)
        // Called after showDialog so that it acts on the dialog now shown, which aligns the
        // multi-line tip to the left.
        CustomDialog.instance.setTipTextGravity(Gravity.LEFT)
    }

    override fun checkUpdateFail(result: CheckUpdateResult) {
        // Closes the checking progress dialog before the error message appears as a toast.
        CustomDialog.closeDialog()
        CustomToast.showToast(this, result.errorMessage)

    }

    override fun createDownloadProgress() {
        // Closing the download dialog both stops the download task and removes the dialog.
        val iDialogWithCloseResult = object : IDialogWithCloseResult {
            override fun closeDialog() {
                UpdateConfig.getInstance().stopDownloadAsyncTask()
                CustomDialog.closeDialog()
            }
        }
        val map = HashMap<String, Any>()
        map[CustomDialog.DIALOGTYPE_KEY] = CustomDialog.HORIZONTAL_PROGRESS_DIALOG
        map[CustomDialog.ACTIVITY_KEY] = this
        map[CustomDialog.IDIALOGWITHCLOSERESULT_KEY] = iDialogWithCloseResult
        map[CustomDialog.TIP_KEY] = "软件版本" + UpdateConfig.getInstance().getShareVersionName(this) + "更新"
        map[CustomDialog.FORCE_UPDATE] = true
        CustomDialog.instance.showDialog(map)
    }

    override fun updateDownloadProgress(progress: Int) {
        // Forwards each progress value to the horizontal progress dialog opened by
        // createDownloadProgress.
        CustomDialog.instance.setProgress(progress)
    }

    override fun downloadSuccess(filePath: String) {
        // The progress dialog is closed before the install starts, which hands the downloaded file
        // path to UpdateConfig.
        CustomDialog.closeDialog()
        UpdateConfig.getInstance().installApk(this, filePath)
    }

    override fun downloadFail(resultCode: Int) {
        // Only codes 20000 and 20004 give feedback. A toast says there is no network for 20000,
        // and a dialog asks the user to check permissions and network for 20004. Any other code
        // shows nothing.
        if (resultCode == 20000) {
            CustomToast.showToast(this, "当前无网络，更新软件下载失败")
        } else if (resultCode == 20004) {
            val iDialogResult = object : IDialogResult {
                override fun singleButtonDialogResult() {
                    CustomDialog.closeDialog()
                }

                override fun doubleButtonDialogResult(selectPositive: Boolean, selectIndex: ArrayList<Int>?, editText: String) {

                }

                override fun selectItemDialogResult(selectIndex: Int) {

                }
            }
            val map = HashMap<String, Any>()
            map[CustomDialog.DIALOGTYPE_KEY] = CustomDialog.SINGLE_BUTTON_DIALOG
            map[CustomDialog.ACTIVITY_KEY] = this
            map[CustomDialog.IDIALOGRESULT_KEY] = iDialogResult
            map[CustomDialog.TIP_KEY] = "升级软件下载失败，请检查权限及网络"
            map[CustomDialog.POSITIVEBUTTON_TEXT_KEY] = "确定"
            CustomDialog.instance.showDialog(map)

        }
    }

    /**
     * onAnalyzeSuccess receives the loaded bitmap and the decoded text. onAnalyzeFailed is called
     * when no barcode is found.
     */
    interface AnalyzeCallback {
        fun onAnalyzeSuccess(mBitmap: Bitmap?, result: String?)
        fun onAnalyzeFailed()
    }


    fun analyzeBitmap(path: String?, analyzeCallback: AnalyzeCallback?) {
        // Glide loads the path asynchronously and calls onResourceReady on the main thread, so the
        // decode runs there. No load-failure handler is overridden, so a failed load reaches
        // neither callback.
        Glide.with(this)
                .load(path)
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable?, transition: Transition<in Drawable>?) {
                        // Requires the loaded resource to be a BitmapDrawable. The bitmap is then
                        // decoded at the size Glide delivers.
                        val bitmap = (resource as BitmapDrawable).bitmap
                        val multiFormatReader = MultiFormatReader()
                        val hints = Hashtable<DecodeHintType, Any>(2)
                        val decodeFormats = Vector<BarcodeFormat>()
                        // Only one-dimensional, QR and Data Matrix formats are tried. Any other
                        // symbology yields no result.
                        decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS)
                        decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS)
                        decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS)

                        hints[DecodeHintType.POSSIBLE_FORMATS] = decodeFormats
                        multiFormatReader.setHints(hints)
                        var rawResult: Result? = null

                        try {
                            // Converts the bitmap to luminance values and binarizes it with
                            // HybridBinarizer. If no code is found, an exception is thrown and
                            // caught here, so rawResult stays null.
                            rawResult = multiFormatReader.decodeWithState(BinaryBitmap(HybridBinarizer(BitmapLuminanceSource(bitmap))))
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                        // A null result, from a caught exception, leads to onAnalyzeFailed. A
                        // callback passed as null is simply skipped.
                        if (rawResult != null) {
                            analyzeCallback?.onAnalyzeSuccess(bitmap, rawResult.text)
                        } else {
                            analyzeCallback?.onAnalyzeFailed()
                        }
                    }
                })
    }

    /**
     * Subclasses may override this. The positive button opens the URL in WebViewH5Activity with
     * the title 详情, and the negative button only closes the dialog.
     */
    open fun showCodeDialog(url: String) {
        val iDialogResult = object : IDialogResult {
            override fun singleButtonDialogResult() {

            }

            override fun doubleButtonDialogResult(selectPositive: Boolean, selectIndex: ArrayList<Int>?, editText: String) {
                CustomDialog.closeDialog()
                if (selectPositive) {
                    val intent = Intent(this@BaseActivity, WebViewH5Activity::class.java)
                    intent.putExtra("url", url)
                    intent.putExtra("title", "详情")
                    startActivity(intent)
                }
            }

            override fun selectItemDialogResult(selectIndex: Int) {

            }
        }
        val map = HashMap<String, Any>()
        map[CustomDialog.ACTIVITY_KEY] = this
        map[CustomDialog.IDIALOGRESULT_KEY] = iDialogResult
        map[CustomDialog.TIP_KEY] = "是否打开二维码链接：" + url
        map[CustomDialog.POSITIVEBUTTON_TEXT_KEY] = "确定"
        map[CustomDialog.DIALOGTYPE_KEY] = CustomDialog.DOUBLE_BUTTON_DIALOG
        map[CustomDialog.NEGATIVEBUTTON_TEXT_KEY] = "取消"
        CustomDialog.instance.showDialog(map)
        CustomDialog.instance.setTipTextGravity(Gravity.LEFT)
    }

    fun isDebuggable(): Boolean {
        // Returns false on every build, whatever the build type.
        return false
    }
}
