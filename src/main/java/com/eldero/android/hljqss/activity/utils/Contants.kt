/*
 * Holds the app's shared settings as top-level constants and variables, plus helpers for storage
 * paths, Bitmap and Base64 conversion, and saving images and logs. The URL and path variables
 * start with built-in defaults. initUrl overwrites them with BuildConfig fields read through
 * reflection, so readers see the build-specific values only after initUrl has run. The storage
 * helpers build on getRootFilePath and the path variables, and saveImageAndLog names its folder
 * with getTime. IOExceptions in bitmapToBase64 and in the two save helpers are caught and logged,
 * so callers get no error signal.
 */
package com.eldero.android.hljqss.activity.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import android.util.Log

import com.eldero.android.hljqss.activity.model.LogData

import java.io.BufferedWriter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Date

const val APPID = "YOUR_WECHAT_APP_ID"

/**
 * BuildConfig 的完整类名
 */
const val buildConfigPath = "com.eldero.android.hljqss.activity.BuildConfig"

/**
 * 通过反射读取 BuildConfig 中的字段值，失败时返回 0
 */
fun getBuildConfigValue(fieldName: String): Any {
    // Returns the boxed value of a public static field. Any failure, such as a missing class or
    // field, yields the Int 0 instead of throwing.
    return try {
        val clazz = Class.forName(buildConfigPath)
        val field = clazz.getField(fieldName)
        // A null receiver works because the field is static; Kotlin's index syntax here calls
        // Field.get.
        field[null]
    } catch (e: Exception) {
        // The log line carries neither the field name nor the exception.
        Log.i(
            "Contants",
            "getBuildConfigValue"
        )
        0
    }


}

/**
 * 根据 BuildConfig 重新初始化地址和路径
 */
fun initUrl() {
    // Each BuildConfig field read here must exist and hold a String, since the 0 fallback from
    // getBuildConfigValue is an Int and the cast would throw ClassCastException. BASE_URL is
    // assigned first because the URLs below are concatenated from it, for example BASE_URL plus
    // the loginApp/login path gives LOGIN_BYUSERNAME_URL.
    BASE_URL = getBuildConfigValue("BASE_URL") as String
    HOST_NAME = getBuildConfigValue("HOST_NAME") as String
    VERIFY_SGAT_IMAGE_URL = BASE_URL + "zwfwApp/services/tsk/rx"
    VERIFY_YMJ_IMAGE_URL = "http://portal.example/rtt/app/check/immiFace"
    LOGIN_BYCARDID_URL = BASE_URL + "zwfwApp/services/loginApp/loginSfzh"
    LOGIN_BYUSERNAME_URL = BASE_URL + "zwfwApp/services/loginApp/login"
    SAVE_USER_AUTH_URL = BASE_URL + "zwfwApp/services/loginApp/Rzfs"
    START_CCB_PAYCOST = BASE_URL + "zwfwApp/services/qss/convenientPayment"
    PIC_URL = BASE_URL + "file/file/download?id="
    UPDATE_SERVER = getBuildConfigValue("UPDATE_SERVER") as String
    UPDATE_APKNAME = getBuildConfigValue("UPDATE_APKNAME") as String
    UPDATE_VERJSON = getBuildConfigValue("UPDATE_VERJSON") as String
    // BASIC_PATH must be set before the four folder paths below, which are rebuilt from it.
    BASIC_PATH = getBuildConfigValue("BASIC_PATH") as String
    IMAGE_PATH = "$BASIC_PATH/image"
    VIDEO_PATH = "$BASIC_PATH/video"
    TEMP_FILE_PATH = "$BASIC_PATH/TempFile"
    CCB_PATH = "$BASIC_PATH/ccblog"
}

/**
 * These request and result codes are distinct integers, so one result handler can tell the flows
 * apart by code.
 */
const val INTENT_INTRO_REQUEST = 1000
const val INTENT_INTRO_RESULT = 1001

const val INTENT_SCANER_REQUEST = 1002

/**
 * 人脸识别
 */
const val INTENT_FACECHECK_REQUEST = 1003
const val INTENT_H5WEBVIEW_REQUEST = 1004
const val INTENT_H5WEBVIEW_RESULT = 1005
const val INTENT_H5WEBVIEW_EXTERNALRESULT = 1006
const val INTENT_H5WEBVIEW_GOLOGINRESULT = 1007
const val RESULT_CODE_JSBRIDGE = 9000

/**
 * 扫一扫之后返回的内容
 */
const val EXTRAS_RESULT_SCANERURL = "extras_result_scanerurl"

/**
 * 用于识别时候返回的数据
 */
const val INTENT_FACEBACK = "intent_faceback"


/**
 * This default stays in effect until initUrl replaces it. The URL variables below are concatenated
 * from it once at initialization and change only when initUrl reassigns them.
 */
var BASE_URL: String = "https://www.portal.example/"

/**
 * 验证SGAT 证书的host
 */
var HOST_NAME: String = "203.0.113.10"

/**
 * 验证SGAT 证书名称
 */
const val CERT_NAME = "4198064_zwfw.hlj.gov.cn.crt"

/**
 * 获取uuid 的 key
 */
const val SHARE_NAME_UUID = "deviceUuid"

/**
 * ticket 的 key
 */
const val SHARE_NAME_TICKET = "ticket"

/**
 * 识别的url
 */
var VERIFY_SGAT_IMAGE_URL = BASE_URL + "zwfwApp/services/tsk/rx"

/**
 * 识别的url
 */
var VERIFY_YMJ_IMAGE_URL = "http://portal.example/rtt/app/check/immiFace"

/**
 * 身份证登录的URL
 */
var LOGIN_BYCARDID_URL = BASE_URL + "zwfwApp/services/loginApp/loginSfzh"

/**
 * 用户名登录的URL
 */
var LOGIN_BYUSERNAME_URL = BASE_URL + "zwfwApp/services/loginApp/login"


/**
 * 保存认证结果的URL
 */
var SAVE_USER_AUTH_URL = BASE_URL + "zwfwApp/services/loginApp/Rzfs"

/**
 * 联网支付的URL
 */
var START_CCB_PAYCOST = BASE_URL + "zwfwApp/services/qss/convenientPayment"


/**
 * 用户人脸识别成功后，告诉服务器返回EP码
 */
const val AUTH = "2"

/**
 * 用户非人脸识别成功后，默认身份证号登录，告诉服务器返回EP码
 */
const val LOGIN = "1"

/**
 * 网络返回成功状态码
 */
const val NET_SUCCESS = "1"

/***
 * 网络返回失败状态码
 */
const val NET_FAIL = "-1"

/**
 * 不通过较验
 */
const val RESULT_FALSE = "0"

/**
 * 验证码显示的策略 SGAT
 */
const val VERIFY_IMAGE_SGAT = "1"

/**
 * 验证码显示的策略 建行
 */
const val VERIFY_IMAGE_CCB = "2"

/**
 * 验证码显示的策略 移民局
 */
const val VERIFY_IMAGE_YMJ = "3"

/**
 * 验证码显示的策略 启动建行程序
 */
const val STARTCCBPAYCOSTPAGE = "2"

/**
 * 验证码显示的策略 启动建行辉东内
 */
const val STARTCCBHUIDONGNI = "4"

/**
 * 获取图片的URL
 */
var PIC_URL = BASE_URL + "file/file/download?id="

/**
 * 判断是否从内部链接返回的状态码
 */
const val OPENEXTERNALPAGE = "0"

/**
 * 二维码扫描返回的域名，以检测是否是内部还是外部链接
 */
const val SCAN_CODE_CHECK_URL = "http://scan.portal.example/zwfwHcp/"

const val H5_RESULT_ERROR = "E0001"

/**
 * 启动远程的的公有配置文件
 */
const val SHARE_NAME_GLOBAL = "share_global"

/**
 * 启动本地个人信息的配置文件
 */
const val SHARE_NAME_FOR_PERSION = "share_for_person"

/**
 * 启动本地个人信息的配置文件名称后缀
 */
var SHARE_NAME_SUFFIX = ""

/**
 * 二维码扫描接口地址
 */
var QRCODE_BASE_URL = "https://app.portal.example/zwfwApp"
/**
 * These four URLs are computed once from QRCODE_BASE_URL when the file's variables are
 * initialized. Reassigning QRCODE_BASE_URL later does not update them, and initUrl does not touch
 * them.
 */
var START_CCB_HUIDONGNI = QRCODE_BASE_URL + "/services/JhService/getParameters"
var START_DECODE_DATA = QRCODE_BASE_URL + "/services/QRCodeService/getCodeDecrypt"
var START_DECODE_USER_DATA = QRCODE_BASE_URL + "/services/QRCodeService/getQrCodeUserInfo"
var SAVE_CODE_LOG = QRCODE_BASE_URL + "/services/QRCodeService/saveCodeLog"

/**
 * app更新服务器地址
 */
@JvmField
var UPDATE_SERVER: String = "http://www.update.example/mobileupdate/hljqss/"

/**
 * app更新包名称
 */
@JvmField
var UPDATE_APKNAME: String = "hljqss.apk"

/**
 * app更新检测json
 */
@JvmField
var UPDATE_VERJSON: String = "hljqss.json"

/**
 * 基础路径
 */
var BASIC_PATH: String = "hljqss"

/**
 * 用于保存相册的路径
 */
var IMAGE_PATH = "$BASIC_PATH/Image"

/**
 * 视频录制
 */
var VIDEO_PATH = "$BASIC_PATH/Video"

/**
 * 建行日志的保存路径
 */
var CCB_PATH = "$BASIC_PATH/ccblog"

/**
 * 用于保存相机临时文件的地址
 */
var TEMP_FILE_PATH = "$BASIC_PATH/TempFile"

/**
 * 是否Alpha状态栏
 */
const val isAlphaStatusBar = "IS_ALPHA_STATUS_BAR"

/**
 * This is a compile-time constant, so any check on it is fixed when the app is built.
 */
const val isEncode = false

/**
 * App存储的根路径
 * 外部存储可用时使用外部，否则使用内部
 *
 * @return 存储路径
 */
fun getRootFilePath(context: Context): String {
    // TextUtils.equals tolerates null, so a null storage state simply selects the internal branch.
    // When storage is mounted, the result is the app-specific external directory named by
    // BASIC_PATH; otherwise it is the internal files directory, with no BASIC_PATH appended.
    return if (TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())) {
        // The !! turns a null getExternalFilesDir result into a NullPointerException.
        context.getExternalFilesDir(BASIC_PATH)!!.absolutePath
    } else {
        context.filesDir.absolutePath
    }
}








/**
 * Encodes the bitmap as JPEG at quality 100 and returns the bytes as Base64 text. A null bitmap or
 * an IOException leaves the result null. Base64.DEFAULT inserts line breaks into long output.
 */
fun bitmapToBase64(bitmap: Bitmap?): String? {
    var result: String? = null
    var baos: ByteArrayOutputStream? = null
    try {
        if (bitmap != null) {
            baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            baos.flush()
            baos.close()
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the data
            // after close, and the second close in finally does no harm.
            val bitmapBytes: ByteArray = baos.toByteArray()
            result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT)
        }
    } catch (e: IOException) {
        Log.i("Contants","getBuildConfigValue IOException")
    } finally {
        try {
            baos?.let {
                it.flush()
                it.close()
            }

        } catch (e: IOException) {
            Log.i("Contants","getBuildConfigValue close exception")
        }
    }
    return result
}

/**
 * Invalid Base64 makes Base64.decode throw IllegalArgumentException, which is not caught here.
 * Bytes that do not form a decodable image make decodeByteArray return null.
 */
fun base64ToBitmap(base64Data: String): Bitmap? {
    val bytes = Base64.decode(base64Data, Base64.DEFAULT)
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
}

/**
 * Writes the bitmap as a JPEG at quality 100 into IMAGE_PATH under the app's external DCIM files
 * directory, creating folders as needed. Errors are only logged, so the caller cannot tell whether
 * the file was written.
 */
fun saveImageToGallery(context: Context, bmp: Bitmap) {
    // 首先保存图片
    val appDir = File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM), IMAGE_PATH)
    if (!appDir.exists()) {
        appDir.mkdirs()
    }
    // The name is the current time in milliseconds, so two calls in the same millisecond produce
    // the same file and the second overwrites the first.
    val fileName = "${System.currentTimeMillis()}.jpg"
    val file = File(appDir, fileName)
    try {
        // use closes the stream even when compress or flush throws.
        FileOutputStream(file).use { fos ->
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
        }
    } catch (e: FileNotFoundException) {
        Log.i("saveImageToGallery","FileNotFoundException")
    } catch (e: IOException) {
        Log.i("saveImageToGallery","IOException")
    }
}

/**
 * Saves one image and appends one text record into a folder named by the current second. Calls
 * within the same second share that folder: the image is overwritten and the log gains another
 * record.
 */
fun saveImageAndLog(context: Context, bmp: Bitmap, logData: LogData) {
    val logStr: StringBuilder
    val time = getTime()
    // With storage mounted and the default values, the root already ends in hljqss and CCB_PATH
    // starts with it. The folder becomes root/hljqss/ccblog/<time>, so hljqss appears twice in the
    // full path.
    val savePathFile = File(getRootFilePath(context),CCB_PATH+"/"+time)
    if (!savePathFile.exists()){
        savePathFile.mkdirs()
    }
    val imgFile = File(savePathFile,"img.png")
    try {
        FileOutputStream(imgFile).use { fos ->
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
        }
    } catch (e: FileNotFoundException) {
        Log.i("saveImageAndLog","FileNotFoundException")
    } catch (e: IOException) {
        Log.i("saveImageAndLog","IOException")
    }


    // Each record holds the time, name, card number and the two verification results, each line
    // ending in a newline.
    logStr = StringBuilder()
    logStr.append("时间：$time\n")
        .append("姓名：${logData.name}\n")
        .append("身份证号：${logData.cardId}\n")
        .append("工大软件验证结果：${logData.hsoft_verify_result}\n")
        .append("建行验证结果：${logData.ccb_result_log}\n")

    var bufferedWriter:BufferedWriter? = null
    val logFile = File(savePathFile,"log.txt")
    try {
        // The file is opened in append mode, so repeated calls in the same folder add records
        // instead of replacing them. Closing the BufferedWriter in finally also flushes the text
        // and closes this stream.
        val fos = FileOutputStream(logFile,true)
        bufferedWriter = BufferedWriter(OutputStreamWriter(fos))
        bufferedWriter.write(logStr.toString())
    } catch (e: FileNotFoundException) {
        Log.i("saveImageAndLog","FileNotFoundException")
    } catch (e: IOException) {
        Log.i("saveImageAndLog","IOException")
    }finally {
        if (bufferedWriter != null){
            try {
                bufferedWriter.close()
            }catch (e: IOException){
                Log.i("saveImageAndLog","close IOException")
            }
        }
    }


}

/**
 * Formats the current time as year-month-day, a space, then 24-hour hours:minutes:seconds, using
 * the default time zone. This one-second resolution is what groups saveImageAndLog calls into
 * shared folders.
 */
fun getTime():String{
   val currentTime =  System.currentTimeMillis()
    val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    val date = Date(currentTime)
    return df.format(date)
}
var WEBVIEW_ERROR_TIP1 = "页面加载失败，请点击重新加载"
var WEBVIEW_ERROR_TIP2 = "页面加载失败，访问地址无效，地址为:"
const val CCB_VERIFY_IMAGE_KEY = "8PPrlOYWm4b/JAx2cGVhkqPzoAcbxuwrs/nmNqDZrHilh7YOEtvf6XOsoxCI1Ji9u7rb0cni6/dyA2HmtifRnlRdIbM7cwq1DvxFV0ho7e28v7kTph5jvdch6joYM0ze0ZeyDXdaOMkMKD/3qeAtGst8QO64/5ovkH9AJ6wyKuu6mtKRtHz9HIJt6PDpnqa7FlvvVwek55qOwxR6qlDDsFp3B60GFDRVdJtogUOFMvrjB1JFqungDor+FLzJvzC0DDBZ0Xe9bbDc7Kk/uOUP7Wd1pWwDeurC+rvu5KqsLimZSMrN4sm8Mc+UDyz7LCYRVNGbdZQMCAb0z0bxWrgrd6NeauIfZCSn08btHcKe11uxrc0JDuc3fKBeRJuIlEpm8JL2zLtYfjugDCQ5XDaK0AtH4lwY3+PbrywiEYaPrBYXeGT3zrOR1/ydccFvqWbvan1l7hXqFL2XnU3QW4Kz/NTGuv7ZbvIBd/gsN/1vf2vpg7//fAbYFUPlzybV44b5b/8U19Pd4STzJYsQJBqegAZIk2qqlNB3J+/85wIJiDVtfqUu1MER5/YGgvg27ktZUDsFEIVZR5lNKIrHGPlhDAtinVDl3ofvwQBDcc99JfmaiRXQzC6S7QH5upu9A35HaHHIFMK1YJbPt7u5OYpTjceYRlMCq1wNk3TONVLzYA4lR9pkYK1L4+wjf6HTFL2F/ETSHJMWJvbda/+FL+Ow89OhrMfdt8xZe2E66CY1bP3ld3iUx2Bl56bgOVS4L1KE6To2zave6ps8p3SlUNzK+UydimlYUP30y62zICjNtu6W3x4DtKXIu7KBNSI/mBrqgEfApJPF1OLL+omkXLxjsHdcCe5uOXn7B3llAkCc8I5gBveiC1Bto6dK2Tuq4KtX1Td/fERYBxEIFFDezYsCr29apDoiYkd1ClQiR3gADpIlwtKUtTaC0m2uWNeVFM4L"
