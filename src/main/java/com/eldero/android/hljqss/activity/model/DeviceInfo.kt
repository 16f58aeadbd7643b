/*
 * Mutable record of device details: five empty-default strings and a root flag defaulting to
 * false.
 */
package com.eldero.android.hljqss.activity.model

data class DeviceInfo(

    var operationSystemVersion: String = "",  // 操作系统版本
    var equipmentNumber: String = "",         // 设备编号
    var uuid: String = "",                    // 用户设备的UUID
    var devicMAC: String = "",                // 用户设备的MAC地址
    var netReach: String = "",                // 用户设备的网络类型
    var root: Boolean = false
)
