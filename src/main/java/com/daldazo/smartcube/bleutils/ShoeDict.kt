/*
 * Holds one shoe's state: its mac key, connection and availability flags, displayed name, the time
 * label of its steps, and today's step counts.
 */
package com.daldazo.smartcube.bleutils

import com.daldazo.smartcube.tools.DefaultShoeName

class ShoeDict {
    lateinit var mac: String  // mac地址唯一标识，也是手机里保存数据的挂名
    var isConnected: Boolean = false   // 是否正处于连接中
    var showName: String = DefaultShoeName  // 展示在字典上的name，即S号
    var label: String = "yyyyMMdd [HH]"  // 纪录当前收到的step的时间
    var isAvail: Boolean = false // 收到S号 isAvail=true
    var todaySteps: List<Int> = listOf()
}
