/*
 * Produces a device identifier. Below Android 10 it asks TelephonyManager for the device ID; when
 * that is empty or unavailable it falls back to a random 32-character hex UUID stored in a file
 * under the path from ContantsKt.getRootFilePath. The first fallback call writes the UUID to that
 * file, and later calls read its first line back, so the fallback stays the same while the file
 * survives. Directory or file failures are only logged, and the fresh UUID is then returned
 * unsaved.
 */
package com.eldero.android.hljqss.activity.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

/**
 * 获取设备唯一标识
 */
public final class DeviceIdUtils {
    private static final String TAG = DeviceIdUtils.class.getSimpleName();


    private static final String TEMP_FILE_NAME_MIME_TYPE = "application/octet-stream";
    private static final String TEMP_DIR = "system_config";
    private static final String TEMP_FILE_NAME = "system_file";

    /**
     * A null or empty IMEI selects the file-backed UUID path. This is always the case on Android
     * 10 and above, and on any lookup failure.
     */
    public static String getDeviceId(Context context) {
        String deviceId = getIMEI(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = createUUID(context);
        }
        return deviceId;
    }

    /**
     * 创建随机数作为UUID，并持久化到文件中；文件已存在时读取其中保存的值
     */
    private static String createUUID(Context context) {
        // Removing the four hyphens leaves 32 hex characters. This value is returned only when no
        // non-empty saved value is read.
        String deviceId = UUID.randomUUID().toString().replace("-", "");
        String rootDir = ContantsKt.getRootFilePath(context);
        File durableFileDir = new File(rootDir, TEMP_DIR);
        if (!durableFileDir.exists()) {
            // A failed mkdirs is only logged; createNewFile below then fails and the UUID is
            // returned without being saved.
            if (!durableFileDir.mkdirs())
                Log.e(TAG, "文件夹创建失败: " + durableFileDir.getPath());
        }
        File durableFile = new File(durableFileDir, TEMP_FILE_NAME);
        if (!durableFile.exists()) {
            FileWriter fileWriter = null;
            try {
                // If createNewFile returns false, the UUID is returned unwritten, so this call's
                // result can differ from what later calls read.
                if (durableFile.createNewFile()) {
                    // Overwrite mode, and no newline is written, so readLine later returns the
                    // whole UUID.
                    fileWriter = new FileWriter(durableFile, false);
                    fileWriter.write(deviceId);
                } else {
                    Log.e(TAG, "文件创建失败：" + durableFile.getPath());
                }
            } catch (IOException e) {
                Log.e(TAG, "文件创建失败：" + durableFile.getPath());
                e.printStackTrace();
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            FileReader fileReader = null;
            BufferedReader bufferedReader = null;
            try {
                fileReader = new FileReader(durableFile);
                bufferedReader = new BufferedReader(fileReader);
                // Only the first line is used; readLine returns null on an empty file.
                String savedId = bufferedReader.readLine();
                // An empty file (its first write failed) keeps the new, unsaved UUID.
                if (!TextUtils.isEmpty(savedId)) {
                    deviceId = savedId;
                }
                bufferedReader.close();
                fileReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return deviceId;
    }
    /**
     * 获取唯一标识IMEI
     */
    @SuppressLint("MissingPermission")
    @SuppressWarnings("all")
    private static String getIMEI(Context context) {
        // android 10及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // An empty result forces the caller onto the UUID path.
            return "";
        }
        try {
            String deviceId;
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // getDeviceId may return null, which the caller treats like an empty string.
            deviceId = tm.getDeviceId();
            return deviceId;
        } catch (Exception e) {
            // Any exception, such as a SecurityException when the phone-state permission is
            // missing, yields an empty string.
            return "";
        }

    }

}
