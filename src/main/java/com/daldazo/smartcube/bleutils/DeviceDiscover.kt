/*
 * A shoe scanner's contract: start or stop a scan, tell whether one runs, and follow the app
 * lifecycle.
 */
package com.daldazo.smartcube.bleutils

/**
 * A scanner for shoes: Discover (LE scan API) and Discover.LegacyDiscover (startLeScan).
 */
interface DeviceDiscover {
    val isDiscovering: Boolean
    fun startScan(type: ScanType)
    fun stopScan()
    fun onDestroy()
    fun appEnterForeground()
    fun appEnterBackground()
}
