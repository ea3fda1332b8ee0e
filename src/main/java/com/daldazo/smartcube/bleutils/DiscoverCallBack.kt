/*
 * Receives each accepted scan hit; record is a ScanResult, or null from LegacyDiscover.
 */
package com.daldazo.smartcube.bleutils

import android.bluetooth.BluetoothDevice

interface DiscoverCallBack {
    /// 每个通过过滤的扫描结果都会回调
    fun onDiscovered(device: BluetoothDevice, rssi: Int, data: ByteArray, record: Any?)
}
