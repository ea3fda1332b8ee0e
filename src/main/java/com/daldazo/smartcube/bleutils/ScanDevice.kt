/*
 * Holds the mutable state of one scanned device and tells an optional listener when rssi or
 * isSwing actually change, stamping updateTime on each change.
 */
package com.daldazo.smartcube.bleutils

import android.bluetooth.BluetoothDevice

class ScanDevice(val dev: BluetoothDevice) {
    var step: Int = 0
    // a device that advertises no name has none ("")
    var name: String = dev.name ?: ""
    var mac: String = dev.address
    var rssi: Int = 0
        set(value) {
            // Equal values are ignored, so repeated identical readings neither refresh updateTime
            // nor notify.
            if (field != value) {
                updateTime = System.currentTimeMillis()
                field = value
                listener?.onRSSIChanged(field, this)
            }
        }

    interface ScanDeviceListener {
        fun onUpdated(label: String, value: Any, scanObject: ScanDevice)
        /**
         * The empty default lets listeners implement only onUpdated.
         */
        fun onRSSIChanged(rssi: Int, scanObject: ScanDevice) {}
    }

    var device: BluetoothDevice = dev
        set(v) {
            name = v.name ?: ""
            mac = v.address
            field = v
        }
    var isSwing: Boolean = false
        set(value) {
            if (field != value) {
                updateTime = System.currentTimeMillis()
                field = value
                listener?.onUpdated("SWING", field, this)
            }
        }
    var updateTime: Long = System.currentTimeMillis()
    var listener: ScanDeviceListener? = null
        set(value) {
            updateTime = System.currentTimeMillis()
            field = value
        }
}
