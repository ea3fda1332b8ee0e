/*
 * Runs as a started and bound Android service that scans for BLE shoes, keeps the known shoes
 * connected and shows today's step total in a foreground notification. Scan results go through
 * onDiscovered: shoes already in history with a strong enough signal are connected, and others are
 * kept in avails as available devices. A task on otherHandler drops stale avails entries, and
 * another task alternates background scan and sleep periods. System broadcasts about connection
 * and adapter state restart or stop scanning, and the bound UI hears about changes through
 * Listener.onListChange.
 */
package com.daldazo.smartcube.bleutils

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.daldazo.smartcube.tools.BleStatus
import com.daldazo.smartcube.tools.DataManager
import com.daldazo.smartcube.tools.Shared
import com.daldazo.smartcube.tools.log
import com.daldazo.smartcube.tools.parseScanRecord
import com.daldazo.smartcube.tools.todaylbl
import com.system.gyro.shoesTest.R

import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale

class CentralMgrService : Service(), DiscoverCallBack {
    companion object {
        const val TAG = "CentralMgrService"
        const val NOTIFICATION_ID = 9999
        const val NOTIFICATION_CHANNEL = "com.system.gyro.shoesTest_daldazo"
        /**
         * RSSI thresholds in dBm; a shoe already in devices is only reconnected from a scan at -75
         * or stronger.
         */
        const val CONNECT_FILTER = -80.0F
        const val RECONNECT_FILTER = -75.0F
        // the min allowable rssi. devices with lower rssi will not be added to available list.
        const val IGNORE_FILTER = -92.0F
        val SCAN_UUID = listOf("1802")
        /**
         * Set by checkPermission; true only when both location permissions are granted.
         */
        var isBleOk = false
        /**
         * Set true in onStartCommand and false in onDestroy.
         */
        var isStart = false
        @JvmStatic fun isServiceStart() = isStart
        const val TIME_TO_CLR_AVAIL = 50.0F
    }

    private fun getDate(time: Long, format: String): String {
        val formatter = SimpleDateFormat(format, Locale.getDefault())
        val date = Date(time)
        return formatter.format(date)
    }
    /**
     * Set when addScanObject adds a new shoe, so the next prune notifies the listener even if no
     * entry was removed; the prune then clears it.
     */
    internal var isAddShoe = false
    //是否有後台執行通知橫幅
    var openNotification = true
        set(value) {
            field = value
            if (bodyMap != null && iconMap != null) updateNotification(bodyMap!!, iconMap!!)
        }
    /**
     * Notification contents reused by every redraw: body keys are "title", "text" and "subtext",
     * icon keys are "small" and "large".
     */
    var bodyMap: HashMap<String, String>? = HashMap()
    var iconMap: HashMap<String, Int>? = HashMap()
    //Timer
    private val timeRunnable = object : Runnable {
        // Posted once from onCreate, it reposts itself every second and rewrites the subtext with
        // the current time and the stored start time of the service, then redraws the
        // notification.
        override fun run() {
            val current = getDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")
            val startTime = getDate(Shared.getStartServiceTime(applicationContext), "HH:mm:ss")
            bodyMap?.put("subtext","$current , $startTime")
            updateNotification(bodyMap!!, iconMap!!)
            handler.postDelayed(this, 1000)
        }
    }
    val bluetoothPermissions = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION)
    var listener : Listener? = null
    interface Listener {
        fun onListChange(event : String) {}
        fun onServiceDestroy() {}
    }
    /**
     * Gives bound clients direct access to this service instance.
     */
    inner class LocalBinder : Binder() {
        fun getService() : CentralMgrService = this@CentralMgrService
    }
    private var scanner : DeviceDiscover? = null
    private val handler = Handler()
    /**
     * Shoes from history or connected in this run, keyed by MAC; LinkedHashMap keeps insertion
     * order for deviceList.
     */
    private var devices : MutableMap<String, ShoeDevice> = LinkedHashMap<String, ShoeDevice>()
    /**
     * MACs with a connect attempt in progress; cleared on a refresh broadcast or a Bluetooth state
     * change.
     */
    private var connectings = ArrayList<String>()
    var isRegistered = false
    init {
        log(TAG, "/////  CenterManager service initiated ////")
    }
    override fun onBind(intent: Intent?): IBinder {
        // A new binder on each bind; every one returns the same service.
        return LocalBinder()
    }

    private val otherHandlerThread = HandlerThread(this.javaClass.simpleName + "_otherHandlerThread")
    /**
     * The background thread is started on first access, so the scan and prune runnables run off
     * the main thread.
     */
    internal val otherHandler: Handler by lazy {
        otherHandlerThread.start()
        Handler(otherHandlerThread.looper)
    }

    /**
     * Rebuilds devices from the stored MAC history and gives each the shared listener, so stored
     * shoes count toward steps before they reconnect.
     */
    private fun loadHistory() {
        val devs = DataManager.instance.getHistoryList(applicationContext)
        devs.forEach { devices.put(it, ShoeDevice(it, applicationContext)) }
        devices.values.forEach { it.listener = deviceListener }
    }
    /** The shoes' steps are kept as they come, and the notification tells today's total. */
    private val deviceListener = object : ShoeDevice.Listener {
        override fun onStatusChanged(status: BleStatus, device: ShoeDevice) = showTodaySteps()
        override fun onUpdated(label: String, value: Any, device: ShoeDevice) {
            if (label == "STEP") device.saveCurrentSteps()
            showTodaySteps()
        }
    }
    /**
     * Sums steps only from devices whose today data carries today's label; e.g. shoes with steps
     * [100, 200] and [50] for today give 350, and a shoe whose data is from yesterday adds 0.
     */
    private fun showTodaySteps() {
        val today = todaylbl(Date())
        val steps = deviceList.filter { it.todayStepData.datelbl == today }.sumOf { it.todayStepData.steps.sum() }
        bodyMap?.put("text", getString(R.string.ble_notification_steps, steps))
        updateNotification(bodyMap ?: HashMap(), iconMap ?: HashMap())
    }
    override fun onCreate() {
        super.onCreate()
        // History must load before the notification so showTodaySteps has devices to sum.
        loadHistory()
        if (Shared.getOpenNotifcation(applicationContext)) loadForegroundNotification()
        handler.post(timeRunnable)
    }

    /**
     * Records the start time read by timeRunnable, registers the broadcast receiver, schedules the
     * first prune after one second and starts scanning if permissions allow; START_STICKY asks the
     * system to recreate the service after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        log(TAG, "[StartCommand] ")
        isStart = true
        //record current time
        Shared.setStartServiceTime(applicationContext, System.currentTimeMillis())
        addBroadCastReceiver()
        loadTimer()
        checkPermission()

        return Service.START_STICKY
    }
    private fun loadTimer() = otherHandler.postDelayed(scanRemoveRunnable, 1000)

    override fun onDestroy() {
        super.onDestroy()
        log(TAG, "onDestroy")
        listener?.onServiceDestroy()
        scanner?.onDestroy()
        // Each MAC in connectings is looked up in devices; MACs not there are skipped by
        // disconnect.
        connectings.indices.forEach { disconnect(connectings[it]) }
        if (!avails.isEmpty()) {
            // Listeners are cleared on a copy taken under the avails lock, so callbacks arriving
            // during teardown do not walk the live map.
            synchronized(avails) { avails.values.indices.map { avails.values.toList()[it] } }.forEach { it.listener = null }
        }
        // Every known shoe loses its listener before disconnecting, so its final status change
        // does not redraw the notification.
        if (!devices.isEmpty()) { devices.values.indices.map { devices.values.toList()[it] }.forEach { it.listener = null ; it.disconnect() }
        }
        avails.clear()
        devices.clear()

        connectings.clear()
        handler.removeCallbacks(scanRemoveRunnable)
        handler.removeCallbacks(timeRunnable)
        handler.removeCallbacksAndMessages(null)
        otherHandler.removeCallbacksAndMessages(null)
        //Remove Notification

        stopForeground(true)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.cancel(NOTIFICATION_CHANNEL, NOTIFICATION_ID)
        } else {
            notificationManager.cancel(NOTIFICATION_ID)
        }
        notificationManager.cancelAll()
        //END:Remove Notification
        stopForeground(true)
        isStart = false
        stopForeground(true)
        // isRegistered guards against unregistering a receiver that onStartCommand never
        // registered.
        if (isRegistered) { unregisterReceiver(receiver) }
    }

    /**
     * Pushes saved scan settings into the scanner; the three scanner setters only take effect once
     * getDiscover returns non-null, so this runs right after the scanner is created in
     * loadScanner.
     */
    fun initSetting() {
        setScanMode(ScanMode.valueOf(Shared.getFrontScanMode(applicationContext)))
        setRssiMax(Shared.getRssiMax(applicationContext))
        setRssiMin(Shared.getRssiMin(applicationContext))
        setBackScanTime(Shared.getBackScanTime(applicationContext))
        setBackSleepTime(Shared.getBackSleepTime(applicationContext))
        openNotification = Shared.getOpenNotifcation(applicationContext)
    }
    /**
     * Creates the scanner at most once, with this service as its discovery callback and service
     * UUID 1802 as its filter.
     */
    private fun loadScanner() : DeviceDiscover? {
        if (scanner == null) {
            scanner = Discover(this, SCAN_UUID, applicationContext)
            initSetting()
        }
        return scanner
    }
    private fun addBroadCastReceiver() {
        val filter = IntentFilter()
        filter.addAction("com.le-vise.ble.refresh.all")
        filter.addAction("com.le-vise.ble.disconnected")
        filter.addAction("com.le-vise.ble.connected")
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        // On API 33 and up the receiver is registered as not exported, so only this app's
        // broadcasts and system broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED) else registerReceiver(receiver, filter)
        isRegistered = true
    }
    /**
     * Connect and disconnect broadcasts without a "mac" extra are ignored; a refresh only forgets
     * pending connects.
     */
    private fun dispatchAction(intent : Intent) {
        when (intent.action ?: return) {
            "com.le-vise.ble.connected" -> handleConnectState(intent.getStringExtra("mac") ?: return, true)
            "com.le-vise.ble.disconnected" -> handleConnectState(intent.getStringExtra("mac") ?: return, false)
            "com.le-vise.ble.refresh.all" -> connectings.clear()
            BluetoothAdapter.ACTION_STATE_CHANGED -> when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                BluetoothAdapter.STATE_OFF -> handleSystemBluetooth(false)
                BluetoothAdapter.STATE_ON -> handleSystemBluetooth(true)
            }
        }
    }
    /**
     * A disconnect of a shoe marked for deletion removes it from devices and from stored history.
     * Either event then restarts a balanced scan and tells the UI to refresh its list.
     */
    private fun handleConnectState(mac: String, isConnected: Boolean) {
        if (isConnected) { log(TAG, "[CONNECTED] connect to $mac ")
        } else {
            log(TAG, "[DISCONNECTED] bye bye $mac ")
            val dev = devices[mac] ?: return
            if (dev.markDelete) {
                devices.remove(mac)
                DataManager.instance.removeFromHistory(mac, applicationContext)
            }
        }
        startScanning(ScanType.Balanced)
        listener?.onListChange("com.le-vise.ble.refresh.all")
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.action ?: return
            dispatchAction(intent)
        }
    }
    /**
     * When Bluetooth goes off, stopScanning(false) still schedules a power-save restart in 5 s,
     * and connected shoes get their controller disabled. In both cases pending connects and
     * available devices are forgotten, since they belong to the old adapter session.
     */
    private fun handleSystemBluetooth(isOn: Boolean) {
        log(TAG, "[BLUETOOTH] is turned ${if (isOn) "on" else "off"}")
        if (isOn) {
            startScanning(ScanType.Balanced)
        } else {
            stopScanning(false)
            devices.values.filter { it.isConnected }.forEach { it.controller?.disable() }
        }
        connectings.clear()
        avails.clear()
    }
    //Check Runtime(Dangerous) Permissions
    fun checkPermission() {
        //BLE ok
        val isNeedCheck = bluetoothPermissions.any { ContextCompat.checkSelfPermission(applicationContext, it) == PackageManager.PERMISSION_DENIED }
        // Both location permissions must be granted; one denied permission leaves isBleOk false
        // and nothing is scanned.
        isBleOk = !isNeedCheck
        log(TAG, "[Permission Check] isBleOk $isBleOk ")
        log(TAG, "isBleOk is $isBleOk")
        if (isBleOk) {
            scanner = loadScanner()
            startScanning(ScanType.Balanced)
        }
    }

    /**
     * Posts a minimal notification and enters the foreground state; when notifications are
     * switched off it instead removes every notification of this app and leaves the foreground
     * state.
     */
    fun loadForegroundNotification() {
        if (!openNotification) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { notificationManager.cancel(NOTIFICATION_CHANNEL, NOTIFICATION_ID)} else { notificationManager.cancel(NOTIFICATION_ID) }
            notificationManager.cancelAll()
            stopForeground(true)
            return
        }
        val mBuilder = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { NotificationCompat.Builder(this, NOTIFICATION_CHANNEL) }
        else { NotificationCompat.Builder(this) })
                .setContentText(getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
        mBuilder.setSound(null)
        val mNotification = mBuilder.build()
        //If you are not on Oreo, set a flag on the notification instead of using a channel

        val foreName = getString(R.string.app_name)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            // notificationChannel is only null below Android O, and this branch only runs on O and
            // up.
            nm.createNotificationChannel(notificationChannel!!)
            nm.notify(NOTIFICATION_ID, mNotification)
        } else {
            // Below Android O there is no channel, so the notification is made non-clearable with
            // a flag.
            mNotification.flags = Notification.FLAG_NO_CLEAR
        }
        startForeground(NOTIFICATION_ID, mNotification)
    }

    /**
     * Saves the given maps as the current contents, so later redraws by timeRunnable and
     * showTodaySteps reuse them, and fills missing keys with the app name, empty text or the
     * launcher icon. Tapping opens MainActivity, and CLEAR_TOP with SINGLE_TOP reuses an existing
     * instance.
     */
    fun updateNotification(body:MutableMap<String,String> , icons:MutableMap<String,Int>) {
        if (!openNotification) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { notificationManager.cancel(NOTIFICATION_CHANNEL, NOTIFICATION_ID)} else { notificationManager.cancel(NOTIFICATION_ID) }
            notificationManager.cancelAll()
            stopForeground(true)
            return
        }
        bodyMap = body as HashMap<String, String>?
        iconMap = icons as HashMap<String, Int>?
        val title = body["title"] ?: getString(R.string.app_name)
        val text = body["text"] ?: ""
        val substring = body["subtext"] ?: ""
        val small = icons["small"] ?: R.mipmap.ic_launcher
        val large = icons["large"] ?: R.mipmap.ic_launcher
        val intent = Intent().setClassName(applicationContext, "com.system.gyro.shoesTest.MainActivity")
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        val pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        val mBuilder = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  NotificationCompat.Builder(this, NOTIFICATION_CHANNEL) }
        else { NotificationCompat.Builder(this)  })
                .setSmallIcon(small)
                .setLargeIcon(BitmapFactory.decodeResource(resources, large))
                .setContentTitle(title)
                .setContentText(text)
                .setSubText(substring)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
        mBuilder.setSound(null)
        val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (mNotificationManager.getNotificationChannel(NOTIFICATION_CHANNEL) == null) { mNotificationManager.createNotificationChannel(notificationChannel!!) }
            }
        val notification = mBuilder.build()
        mNotificationManager.notify(NOTIFICATION_ID, notification)
        // Using the same ID for notify and startForeground replaces the foreground notification
        // instead of adding another.
        startForeground(NOTIFICATION_ID, notification)
    }
    /**
     * On Android O and up it returns the existing channel or a new one at default importance named
     * after the app, silenced with no lights or vibration; below O it returns null.
     */
    private val notificationChannel: NotificationChannel?
        get() {
            val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            var mChannel: NotificationChannel? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val foreName = getString(R.string.app_name)
                mChannel = if (mNotificationManager.getNotificationChannel(NOTIFICATION_CHANNEL) != null) { mNotificationManager.getNotificationChannel(NOTIFICATION_CHANNEL) }
                else {
                    NotificationChannel(NOTIFICATION_CHANNEL, foreName, NotificationManager.IMPORTANCE_DEFAULT) }
                mChannel!!.setSound(null, null)
                mChannel.enableLights(false)
                mChannel.enableVibration(false)
            }
            return mChannel
        }

    /**
     * Marks the app as foreground, so the background duty cycle in scanRunnable idles, and warns
     * the UI if the adapter is off. The last call starts a scan with the default type, so scanType
     * ends as PowerSave.
     */
    fun onAppEnterForeground() {
        log(TAG, "APP entering foreground")
        isAppEnterForeground = true
        checkBleStatus()
        checkPermission()
        if (isBleOk) {
            scanner = loadScanner()
            startScanning(ScanType.Balanced)
        }
        scanner?.appEnterForeground()
        startScanning()

    }
    fun onAppEnterBackground() {
        log(TAG, "APP entering background")
        isAppEnterForeground = false
        scanner?.appEnterBackground()
        // Steps are saved for every shoe when the app leaves the foreground.
        devices.values.forEach { it.saveCurrentSteps() }
    }
    private fun checkBleStatus() {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled) {
            listener?.onListChange("com.le-vise.ble.not.ok")
        }
    }
    /**
     * Only names of "S" plus four letters or digits pass, e.g. "S1a2B". A known shoe at -70 dBm (≥
     * -75) gets connected if it is undefined or disconnected, otherwise its scan data is
     * refreshed. Any other device at -85 (> -92) is added to or updated in avails, and at -95 it
     * is dropped from avails.
     */
    override fun onDiscovered(device: BluetoothDevice, rssi: Int, data: ByteArray, record: Any?) {
        val regex = Regex("(S)[a-zA-Z0-9]{4}")
        if (!regex.matches(device.name ?: "")) { return } //shoes
        val mac = device.address

        if (devices.containsKey(mac) && rssi >= RECONNECT_FILTER) {
            val scn = ScanDevice(device)
            scn.rssi = rssi
            scn.isSwing = isSwing(data)
            scn.step = getScanStep(data)

            val existDev = devices[mac]
            val item = existDev?.deviceStatus
            if (item == null || (item == BleStatus.Undefined || item == BleStatus.DisConnected)) {
                connect(scn)
            } else {
                existDev?.scanDevice = scn
            }
        } else {
            if (rssi > IGNORE_FILTER) {
                if (getScanDevice(mac) == null) addScanObject(device, rssi)
                getScanDevice(mac)?.rssi = rssi
                getScanDevice(mac)?.isSwing = isSwing(data)
                getScanDevice(mac)?.step = getScanStep(data)
            } else {
                log(TAG, "[TOO FAR] ${device.name}")
                avails.remove(mac)
            }
        }
    }
    /**
     * Manufacturer data byte 7 (index 6) equal to 1 means swing; data shorter than 7 bytes or
     * absent counts as no swing.
     */
    private fun isSwing(rData: ByteArray): Boolean { return (getManufacturerData(rData)?.let { if (it.size < 7) return false else it[7-1].toInt() }) == 1  }
    /**
     * Bytes 8 and 9 form a big-endian unsigned step count, e.g. 0x01, 0x2C gives 300; shorter or
     * absent data gives 0.
     */
    private fun getScanStep(rData: ByteArray): Int { return getManufacturerData(rData)?.let { if (it.size < 9) return 0 else ((it[8 - 1].toInt() and 0xFF) shl 8) or (it[9 - 1].toInt() and 0xFF) } ?: 0 }
    // manufacturer specific data is stored under key -1 (0xFF)
    private fun getManufacturerData(rData: ByteArray): ByteArray? = parseScanRecord(rData)[-1] as ByteArray?
    private fun addScanObject(device: BluetoothDevice, rssi: Int) {
        // Adds a newly seen device to avails under its MAC and sets isAddShoe so the next prune
        // notifies the UI.
        val obj = ScanDevice(device)
        obj.mac = device.address
        obj.name = device.name
        obj.rssi = rssi
        avails.set(obj.mac, obj)
        log(TAG, "[ADD TO AVAIL] count ${avails.size} mac is ${obj.mac}")
        isAddShoe = true
    }
    /**
     * A snapshot copy of the known devices, so callers can iterate while the map changes.
     */
    val deviceList get() = devices.values.indices.map { devices.values.toList()[it] }
    val deviceDict get() = devices
    // scan results, the prune on otherHandler and the main thread all change it
    private var avails : MutableMap<String, ScanDevice> = Collections.synchronizedMap(LinkedHashMap())
    /**
     * Copied under the map's lock, since iterating a synchronized map needs manual locking.
     */
    val availsList get() = synchronized(avails) { avails.values.indices.map { avails.values.toList()[it] } }

    /**
     * Pending runnables by tag, so a new delayed call with the same tag cancels the previous one
     * before it runs.
     */
    private val delayMap = mutableMapOf<String, Runnable>()
    private fun delay(sec: Float, lambda: () -> Unit) = handler.postDelayed({ lambda() }, (sec * 1000).toLong())
    private fun delay(time: Long, tag: String, lambda: () -> Unit) {
        if (delayMap[tag] != null) otherHandler.removeCallbacks(delayMap[tag]!!)
        delayMap.remove(tag)
        delayMap[tag] = Runnable { lambda() }
        otherHandler.postDelayed(delayMap[tag]!!, time)
    }
    override fun onRebind(intent: Intent) { }
    /**
     * Returning true makes the system call onRebind when clients bind again.
     */
    override fun onUnbind(intent: Intent?) :Boolean { return true }
    private var isAppEnterForeground = true
    /****
     * the app need scan device and config device,
     * when app back into silent-state, the service need slow down scan process
     ****/
    private var backScanTime = 10000L // default scanning time
    private var backSleepTime = 20000L // default sleeping time
    private var scanType = ScanType.PowerSave

    /**
     * Background duty cycle on otherHandler: while the app is in the foreground or no scanner
     * exists it polls every second. In the background it scans for backScanTime (10 s by default),
     * then stops for backSleepTime (20 s by default), and notifies the UI at each switch. isRun
     * keeps startScanning from posting a second copy.
     */
    private val scanRunnable = object:Runnable {
        var isRun = false
        override fun run() {
            this.isRun = true
            otherHandler.removeCallbacks(this)
            if (this@CentralMgrService.scanner == null || this@CentralMgrService.isAppEnterForeground) {
                otherHandler.postDelayed(this, 1000)
                return
            }
            // if this service is running in background and not currently scanning, then scan BLE device, and stop after backScanTime
            if (getDiscover()?.isScanning == false) {
                this@CentralMgrService.scanner?.startScan(scanType)
                listener?.onListChange("com.le-vise.ble.refresh.all")
                otherHandler.postDelayed(this, backScanTime)
            } else if (getDiscover()?.isScanning == true){
                // the service is running in background and scanning, then stop scanning for backSleepTime
                this@CentralMgrService.scanner?.stopScan()
                listener?.onListChange("com.le-vise.ble.refresh.all")
                otherHandler.postDelayed(this, backSleepTime)
            }


        }
    }

    /**
     * Every second, removes available devices last updated more than REMOVE_TIME_MAX (5 s) ago;
     * e.g. an entry updated 6 s back is dropped. The UI is told only when entries were removed or
     * added, and an empty map is checked again after 5 s.
     */
    private val scanRemoveRunnable = object : Runnable {
        override fun run() {
            otherHandler.removeCallbacks(this)
            val curSysTime = System.currentTimeMillis()
            if (avails.size == 0) {
                otherHandler.postDelayed(this, REMOVE_TIME_MAX)
                return
            }
            val size = avails.size
            scanLambda { data ->
                if (Math.abs(curSysTime-data.updateTime)> REMOVE_TIME_MAX) {
                    avails.remove(data.mac)
                }
            }
            if (size != avails.size || isAddShoe) {
                listener?.onListChange("com.le-vise.ble.refresh.all")
                isAddShoe = false
            }
            otherHandler.postDelayed(this, 1000)
        }
    }

    internal val REMOVE_TIME_MAX = 5000L
    fun getDiscover() : Discover? { return scanner as? Discover }

    /**
     * Each scanner setting clears avails, so the list is rebuilt under the new settings.
     */
    fun setScanMode(scanMode: ScanMode) { getDiscover()?.scanMode = scanMode; avails.clear(); listener?.onListChange("com.le-vise.ble.refresh.all") }
    fun setRssiMax(rssiMax: Int) { getDiscover()?.rssiMax = rssiMax; avails.clear(); listener?.onListChange("com.le-vise.ble.refresh.all")}
    fun setRssiMin(rssiMin: Int) {getDiscover()?.rssiMin = rssiMin;avails.clear(); listener?.onListChange("com.le-vise.ble.refresh.all")}
    fun setBackScanTime(time: Long) {backScanTime = time}
    fun setBackSleepTime(time: Long) {backSleepTime = time}
    private fun getScanDevice(mac: String) = if (this.avails.isEmpty()) null else this.avails[mac]
    /**
     * Values are copied under the lock and the lambda runs outside it, so the lambda may remove
     * entries from avails, as the prune does.
     */
    internal fun scanLambda(lambda : (ScanDevice) -> Unit ) {
        if (this.avails.isEmpty()) return
        synchronized(avails) { this.avails.keys.indices.map { this.avails[this.avails.keys.toList()[it]] } }.forEach { if (it != null) lambda(it) }

    }
    private fun scanLambdaFilter(lambda : (ScanDevice) -> Boolean ) : MutableList<ScanDevice> {
        val filter = mutableListOf<ScanDevice>()

        return filter
    }
    /**
     * Only devices currently in avails can be connected by MAC.
     */
    fun connect(mac: String) { getScanDevice(mac)?.let { connect(it) } }
    fun disconnect(mac: String) { devices[mac]?.disconnect() }
    /**
     * Disconnects, forgets the shoe in stored history and in memory, then refreshes the UI list.
     */
    fun disconnectAndRemoveHistory(mac: String) {
        devices[mac]?.disconnect()
        DataManager.instance.removeFromHistory(mac,  applicationContext)
        devices.remove(mac)
        listener?.onListChange("com.le-vise.ble.refresh.all")
    }
    @JvmOverloads
    fun startScanning(type : ScanType = ScanType.PowerSave) {
        if (!isSyncEnabled) return
        scanner?.startScan(type); scanType = type
        // the background duty cycle runs from the first scan until stopScanning
        if (!scanRunnable.isRun) otherHandler.post(scanRunnable)
    }
    /**
     * With actual false, a power-save scan restarts 5 s later on the main handler, which
     * startScanning still skips if sync was disabled meanwhile; actual true leaves scanning
     * stopped.
     */
    fun stopScanning(actual : Boolean = false) {
        otherHandler.removeCallbacks(scanRunnable)
        scanRunnable.isRun = false
        scanner?.stopScan()
        listener?.onListChange("com.le-vise.ble.refresh.all")
        if (!actual) { delay(5.0F) { startScanning(ScanType.PowerSave) } }
    }
    /**
     * Returns early only if the MAC is both pending and already connected. Otherwise, on the main
     * thread, it creates or reuses the ShoeDevice, attaches the shared listener, connects, records
     * the MAC in history and removes it from avails.
     */
    private fun connect(scn : ScanDevice) {
        val macId = scn.mac
        if (connectings.contains(macId) && (devices[macId] != null && devices[macId]!!.isConnected)) return
        connectings.add(macId)
        log(TAG, "[Connecting] to mac ${macId}")
        handler.post {
            if (devices[macId] == null) {
                devices.put(macId, ShoeDevice(macId, applicationContext)) }
            val dev =devices[macId]!!
            if (dev.listener == null) dev.listener = deviceListener
            dev.connect(scn.dev)
            dev.scanDevice = scn
            devices.put(macId, dev)
            addToHistory(macId)
            avails.remove(macId)
        }
    }
    private fun addToHistory(mac: String) = DataManager.instance.addToHistory(mac, applicationContext)

    /** The foreground step notification's switch, kept in the settings. */
    fun isNotificationOn(): Boolean = Shared.getOpenNotifcation(applicationContext)
    /**
     * Stores the choice, then the openNotification setter redraws or removes the notification.
     */
    fun setNotificationOn(on: Boolean) {
        Shared.setOpenNotifcation(applicationContext, on)
        openNotification = on
    }
    fun isConnected(): Boolean = devices.values.any { it.isConnected }

    private var isSyncEnabled = true
    /** false stops scanning, so no shoe is found or connected again; true resumes. */
    fun setSyncEnabled(enabled: Boolean) {
        // Disabling calls stopScanning(true), so no restart is scheduled, and startScanning
        // returns early until sync is enabled again.
        isSyncEnabled = enabled
        if (enabled) startScanning(ScanType.Balanced) else stopScanning(true)
    }

}
