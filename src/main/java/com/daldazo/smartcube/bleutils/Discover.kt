/*
 * Runs Bluetooth LE scans and passes each result that survives a chain of filters to a
 * DiscoverCallBack. startScan builds service-UUID filters and scan settings, then posts the real
 * start onto a background handler thread. The platform ScanCallback drops results while classic
 * discovery runs, results outside the RSSI window and results rejected by scanMode. It also drops
 * bursts of single results, then posts each delivery through a Handler cached per device address.
 * stopScan halts the scanner and clears those handlers, and LegacyDiscover is an inner alternative
 * built on the older startLeScan API that shares the same handler.
 */
package com.daldazo.smartcube.bleutils

import android.annotation.TargetApi
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import com.daldazo.smartcube.tools.DataManager
import com.daldazo.smartcube.tools.parseScanRecord
import com.daldazo.smartcube.tools.toParcelUUID

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class Discover(val callback: DiscoverCallBack, val scanUUIDs: List<String>, val context: Context): DeviceDiscover {
    //scan filter
    private val scanFilters = ArrayList<ScanFilter>()
    private val scanSettingsBuilder = ScanSettings.Builder()
    private var scanSettings: ScanSettings? = null
    private val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    var isScanning = false
        private set
    private val handlerThread = HandlerThread(this::class.java.simpleName + "_handlerThread")
    /**
     * Lazy, so the thread starts only when the first scan is posted; every later post shares this
     * one looper.
     */
    private val handler: Handler by lazy {
        handlerThread.start()
        Handler(handlerThread.looper)
    }

    var scanMode = ScanMode.ALL
    var rssiMax: Int = 0
    /**
     * Results are kept only when rssiMin <= rssi <= rssiMax; with these defaults a reading of -45
     * passes and -70 is dropped.
     */
    var rssiMin: Int = -60
    private val handlerThreadMap = mutableMapOf<String, HandlerThread>()
    private val handlerMap = mutableMapOf<String, Handler>()
    /**
     * Time of the last accepted result, read by the 50 ms burst check in onScanResult.
     */
    private var updateTime: Long = System.currentTimeMillis()

    private val scanCallback = object : ScanCallback() {
        override fun onBatchScanResults(results: MutableList<ScanResult>?) {
            super.onBatchScanResults(results)
            if(results == null || results.isEmpty()){
                return
            }
            for (result in results) {
                // Batch results pass false, so they skip the 50 ms burst check that single results
                // go through.
                onScanResult(result, false)
            }
        }
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            super.onScanResult(callbackType, result)
            onScanResult(result, true)
        }
        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
        }

        fun onScanResult(result: ScanResult, isTimeOut: Boolean) {
            // All results are ignored while the adapter runs classic discovery.
            if(isDiscovering){
                return
            }
            if(result.rssi > rssiMax || result.rssi < rssiMin){
                return
            }
            // Addresses from the stored history list decide ONLY_SHOE filtering and are exempt
            // from the burst check.
            val macList = DataManager.instance.getHistoryList(context)
            val isMac = macList.indexOf(result.device.address) > -1
            if(scanMode == ScanMode.ONLY_SHOE && isMac == false){
                return
            }
            if(scanMode == ScanMode.SWING){
                val data = result.scanRecord?.bytes ?: return
                if (!isSwing(data)) return
            }
            //防止扫描时同时过于接近的返回
            val currentTime = System.currentTimeMillis()
            // Example: a single result at 1000 ms, after one accepted at 970 ms, is dropped unless
            // its address is in history; at 1060 ms it passes and becomes the new reference time.
            val shouldBreak = isTimeOut && Math.abs(currentTime - updateTime) < 50 && !isMac
            if (shouldBreak) return
            updateTime = currentTime
            val address = result.device.address
            // Handlers are cached per address, so a device seen again reuses its existing entry.
            if(handlerMap[address] == null){
                handlerThreadMap[address] = HandlerThread(Math.random().toString())
                handlerThreadMap[address]?.start()
                handlerMap[address] = Handler(handlerThread.looper)
            }
            handlerMap[address]?.post(object:Runnable{
                override fun run() {
                    // Checked again because discovery may have started between posting and
                    // running.
                    if (isDiscovering) return
                    // A result without raw scan record bytes is dropped here rather than
                    // delivered.
                    callback.onDiscovered(result.device, result.rssi, result.scanRecord?.bytes ?: return, result)
                }
            })
        }
    }


    private val scanRunnable = object: Runnable {
        override fun run() {
            // If classic discovery is running or Bluetooth is off, nothing starts and no retry is
            // scheduled, although startScan has already set isScanning.
            if (!bluetoothManager.adapter.isDiscovering && bluetoothManager.adapter.isEnabled) {
                bluetoothManager.adapter?.bluetoothLeScanner?.startScan(scanFilters, scanSettings, scanCallback)
            }
        }
    }

    private fun multThreads(time: Long, lambda: () -> Unit){
        val handlerTemp = HandlerThread(Math.random().toString())
        handlerTemp.start()
        Handler(handlerTemp.looper).postDelayed(object : Runnable {
            override fun run() {
                lambda()
                handlerTemp.quit()
            }
        }, time)
    }

    override val isDiscovering: Boolean
        get() = bluetoothManager.adapter?.isDiscovering ?: false

    internal fun isSwing(data: ByteArray): Boolean {
        val manufacturerData = getManufacturerData(data) ?: return false
        if(manufacturerData.size < 7){
            return false
        }
        // Byte 6 of the manufacturer data must equal 1; shorter data, for example six bytes, is
        // never treated as swing.
        return manufacturerData[6] == 0x1.toByte()
    }

    // 厂商数据在解析结果中以 -1 为键
    private fun getManufacturerData(data: ByteArray): ByteArray? {
        val bleItems = parseScanRecord(data)
        return bleItems[-1] as ByteArray?
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun startScan(type: ScanType) {
        // Filters are rebuilt from scanUUIDs on each call, one service-UUID filter per entry.
        scanFilters.clear()
        for (uuid in scanUUIDs) {
            val filter = ScanFilter.Builder().setServiceUuid(toParcelUUID(uuid)).build()
            scanFilters.add(filter)
        }
        when (type) {
            ScanType.PowerSave -> scanSettingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
            ScanType.Balanced -> scanSettingsBuilder.setScanMode(ScanSettings.SCAN_MODE_BALANCED)
            ScanType.Aggressive -> {
                scanSettingsBuilder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                scanSettingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            }
        }
        bluetoothManager.adapter?.isOffloadedScanBatchingSupported
        // Settings are rebuilt from the shared builder so scanRunnable uses the mode chosen by
        // this call.
        scanSettings = scanSettingsBuilder.build()
        // The scan starts asynchronously on the handler thread, so this method returns before the
        // scanner is asked to start.
        handler.post(scanRunnable)
        isScanning = true
    }

    override fun stopScan() {
        if (bluetoothManager.adapter?.isEnabled == true) {
            // The scanner is told to stop only while Bluetooth is enabled; isScanning is cleared
            // either way.
            bluetoothManager.adapter?.bluetoothLeScanner?.stopScan(scanCallback)
        }
        isScanning = false
        // Pending deliveries posted through the per-address handlers are removed, then their
        // threads are quit.
        for(h in handlerMap.values){
            h.removeCallbacksAndMessages(null)
        }
        for (h in handlerThreadMap.values){
            h.quit()
        }
    }

    /**
     * Uses the older BluetoothAdapter.startLeScan API, runs on the outer handler thread and
     * applies none of the outer RSSI, mode or burst filters.
     */
    inner class LegacyDiscover(callback: DiscoverCallBack) : DeviceDiscover {

        internal var isScanning = false

        /**
         * Raw callbacks are forwarded unfiltered with a null record, since this API gives no
         * ScanResult.
         */
        val leScanCallback = BluetoothAdapter.LeScanCallback { device, rssi, scanRecord -> callback.onDiscovered(device, rssi, scanRecord, null) }

        private val scanRunnable = object: Runnable{
            override fun run() {
                val btAdapter = BluetoothAdapter.getDefaultAdapter()
                // startScan sets isScanning before posting, so the first run takes this branch: it
                // stops, then reruns five seconds later and starts the scan only if classic
                // discovery was not active.
                if (isScanning) {
                    stopScan()
                    isScanning = btAdapter?.isDiscovering ?: false
                    // 5秒后再次执行
                    handler.postDelayed(this, 5L * 1000)
                } else {
                    btAdapter?.startLeScan(leScanCallback)
                    // isScanning then mirrors classic discovery, not the LE scan just started.
                    isScanning = btAdapter?.isDiscovering ?: false
                }
            }
        }

        override val isDiscovering: Boolean
            get() = isScanning

        override fun startScan(type: ScanType) {
            isScanning = true
            handler.post(scanRunnable)
        }

        override fun stopScan() {
            isScanning = false
            val btAdapter = BluetoothAdapter.getDefaultAdapter()
            btAdapter?.stopLeScan(leScanCallback)
        }

        override fun onDestroy() {
        }

        override fun appEnterForeground() {
        }

        override fun appEnterBackground() {
        }

    }

    override fun onDestroy() {
    }

    override fun appEnterForeground() {
    }

    override fun appEnterBackground() {
    }

}
