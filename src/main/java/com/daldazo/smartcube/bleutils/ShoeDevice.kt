/*
 * Represents one BLE shoe peripheral, found by its MAC. It opens a GATT link through
 * BleController, writes text commands to RX_UUID and parses '$'-prefixed binary replies that
 * arrive from TX_UUID. After connecting, it starts periodic RSSI reads and subscribes to
 * notifications, then sends a time sync, a system query and a step sync, each spaced by Handler
 * delays. Replies fill a shared info map and hourly StepData objects, which DataManager stores by
 * date label and MAC, and every change reaches a single Listener under a label string. The
 * history-sync parser and the real-time step handler share todayStepData, while thisDayStep,
 * nextDayStep and sevenDaysDatelbls serve the sync.
 */
package com.daldazo.smartcube.bleutils

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Handler
import com.daldazo.smartcube.tools.BleStatus
import com.daldazo.smartcube.tools.DataManager
import com.daldazo.smartcube.tools.hex4EasyRead
import com.daldazo.smartcube.tools.log
import com.daldazo.smartcube.tools.thisHrlbl
import com.daldazo.smartcube.tools.thisMinOfThisHrlbl
import com.daldazo.smartcube.tools.todaylbl
import com.daldazo.smartcube.tools.tomorrowlbl
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Timer
import java.util.TimerTask

/**
 * The context is used for the GATT connection, for broadcasts and for DataManager storage, so this
 * object must outlive any pending delayed writes.
 */
class ShoeDevice(var mac:String, var context: Context) {

    var controller: BleController? = null
    var isConnected = false

    var listener: Listener? = null

    var scanDevice: ScanDevice? = null
    var markDelete = false
    var readRSSITimer: Timer? = null

    /**
     * The listener fires only on a real change, and a repeated reading does not touch updateTime.
     */
    var rssi: Int = 0
        set(value) {
            if(field == value )  return
            field = value
            updateTime = System.currentTimeMillis()
            listener?.onRSSIChanged(field, this)
        }

    /**
     * Holds the time of the last change of any kind: RSSI, status or a parsed reply.
     */
    var updateTime : Long = System.currentTimeMillis()
    /**
     * Set only when a real-time packet changes the count of the current hour.
     */
    var stepUpdateTime: Long = System.currentTimeMillis()

    /**
     * currentIdx holds the hour, 0 to 23, of the latest accepted real-time packet, and hour
     * changes are detected against it.
     */
    var todayStepData = StepData(todaylbl(Date()))
    var handler = Handler()

    /**
     * thisDayStep and nextDayStep are a working pair used only while history records arrive, and
     * syncSteps resets both.
     */
    private var thisDayStep = StepData(todaylbl(Date()))
    private var nextDayStep = StepData(tomorrowlbl(Date()))
    /**
     * Holds yyyyMMdd labels as Ints, so comparing them as numbers follows date order.
     * prepareDaysAGoDatelbl replaces the array with one of length 8.
     */
    private var sevenDaysDatelbls = IntArray(7)



    /**
     * isConnected is derived here, so it always matches the latest status.
     */
    var deviceStatus: BleStatus = BleStatus.Undefined
        set(value) {
            if (field == value) {
                return
            }
            field = value
            updateTime = System.currentTimeMillis()

            isConnected = field == BleStatus.Connected
            listener?.onStatusChanged(field, this)
        }

    /**
     * Stored steps are loaded before any packet arrives, so today's earlier counts are kept and
     * not overwritten.
     */
    init
    {
        //do loadSteps first
        todayStepData.steps = loadSteps(todayStepData.datelbl).toMutableList()
    }


    /**
     * Labels are yyyyMMdd Ints, so this returns unless the clock's day is later than the stored
     * label.
     */
    fun crossDayCheck()
    {

        val today = todaylbl(Date())
        if(todayStepData.datelbl == today || today <= todayStepData.datelbl ) return

        // The old day is saved before flush, so its counts are already stored when the object is
        // cleared.
        saveSteps(todayStepData)
        todayStepData.flush()

        todayStepData = StepData(today)
        // The hour is set to the current hour, so the next real-time packet for this hour is read
        // as the same hour and not as an hour change.
        todayStepData.currentIdx = thisHrlbl(Date())
        todayStepData.steps = loadSteps(today).toMutableList()

        log(TAG, "Force cross date to ${todayStepData.datelbl} at hour ${todayStepData.currentIdx}")
    }

    fun batteryCheck() {
        write("?BAT\n")
    }

    /**
     * Does the same thing as writeCmd. The string's bytes are written without a response, and
     * nothing is sent while controller is null.
     */
    fun write(cmd: String) {
        val command = cmd.toByteArray()
        controller?.writeTo(RX_UUID, command, false)
    }

    /**
     * The name is taken before the status guard, so it is updated even when the call returns
     * early. The guard stops a second GATT link while one is open or opening.
     */
    fun connect(device: BluetoothDevice) {
        name = device.name

        log(TAG, "[CONNECTING] start discovering")

        if (deviceStatus == BleStatus.Connected || deviceStatus == BleStatus.Connecting) {
            return
        }

        deviceStatus = BleStatus.Connecting

        val controller = BleController()
        controller.gatt = device.connectGatt(context, false, controller)
        controller.listener = controlHandler
        this.controller = controller

        //add to the history list
        DataManager.instance.addToHistory(mac, context)
    }

    /**
     * The status changes later, through didConnectionChanged, once the controller reports the
     * disconnection.
     */
    fun disconnect() {
        markDelete = true
        controller?.disable()
    }


    private val controlHandler = object : BleController.ControllerListener {
        override fun didConnectionChanged(connectionState: BleController.ConnectionState) {

            log(TAG, "[CONNECT STATE] connection state change to $connectionState")

            if (connectionState == BleController.ConnectionState.Connected) {
                deviceStatus = BleStatus.Connected
                whenConnectDo()
                sendBroadcast("com.le-vise.ble.connected")

            } else if (connectionState == BleController.ConnectionState.Disconnected) {
                // On disconnect the RSSI timer stops and today's steps are written to storage.
                deviceStatus = BleStatus.DisConnected
                readRSSITimer?.cancel()
                sendBroadcast("com.le-vise.ble.disconnected")

                //save steps
                saveSteps(todayStepData)
                saveCurrentSteps()
            }
        }

        // The value goes through the rssi setter, so only a changed reading notifies the listener.
        override fun onRSSIUpdated(rssi: Int) {
            super.onRSSIUpdated(rssi)
            this@ShoeDevice.rssi = rssi
        }

        override fun onUpdated(uuidStr: String, value: ByteArray, kind: BleController.UpdateKind) {
            //check command type
            if (value.size >= 2 && '$'.toByte() == value[0]) {
                // The second byte is the reply's code. Packets shorter than 2 bytes or not starting
                // with '$' are dropped.
                when (value[1]) {
                    0xC1.toByte() -> systemInfoUpdate(value)
                    0xB1.toByte() -> batteryUpdate(value)
                    0xC3.toByte() -> timeUpdate(value)
                    0xDA.toByte() -> allStepRecord(value)
                    0xDD.toByte() -> stepRealTimeUpdate(value)
                    else -> {
                        // Any other reply code reaches the listener as the raw bytes under the
                        // label CUSTOM. The trailing {}() just yields Unit when there is no
                        // listener.
                        updateTime = System.currentTimeMillis()
                        listener?.onUpdated("CUSTOM", value, this@ShoeDevice) ?: {}()
                    }
                }
            }


        }
    }

    /**
     * The time is written at once, ?SYSTEM after 0.15 s and the step sync after 0.3 s, so the
     * three writes go out in this order and W_INTERVAL apart.
     */
    private fun whenConnectDo() {
        log(TAG, "[OK & DO] " + mac + " is ok")

        startRSSITimer()

        controller?.subscribeTo(TX_UUID)
        syncCubeTime()
        delay(W_INTERVAL) {
            writeCmd("?SYSTEM\n")
        }
        delay(W_INTERVAL * 2) {
            syncSteps()
        }


    }

    /**
     * Both writes use the same delay, and the second is posted later, so the handler runs it after
     * the %GYRO write.
     */
    fun writeRFandSLEEP(rf:Int,sleep:Int)
    {
        delay(W_INTERVAL) {
            writeCmd("%GYRO=$rf,${sleep}\n")
        }
        delay(W_INTERVAL) {
            writeCmd("?SYSTEM\n")
        }
    }

    /**
     * The current sleep value comes from deviceInfo, so a system-info reply must arrive first for
     * the field to hold a device value.
     */
    fun writeRf(rf:Int)
    {
        delay(W_INTERVAL) {
            writeCmd("%GYRO=$rf,${deviceInfo["sleep"]}\n")
        }
        delay(W_INTERVAL) {
            writeCmd("?SYSTEM\n")
        }
    }

    /**
     * The current rf value comes from deviceInfo, and it depends on the same earlier system-info
     * reply.
     */
    fun writeSleep(sleep:Int)
    {
        delay(W_INTERVAL) {
            writeCmd("%GYRO=${deviceInfo["rf"]},${sleep}\n")
        }
        delay(W_INTERVAL) {
            writeCmd("?SYSTEM\n")
        }
    }


    /**
     * The Timer runs on its own thread: the first read is at 500 ms, then one every 1200 ms.
     * Results come back through onRSSIUpdated.
     */
    private fun startRSSITimer() {
        readRSSITimer = Timer()
        readRSSITimer?.schedule(object : TimerTask() {
            override fun run() {
                controller?.gatt?.readRemoteRssi()
            }
        }, 500, 1200)
    }

    /**
     * Sends minutes since midnight, with minute 0 sent as 1. For example 14:25 gives 14*60+25=865,
     * and 14:00 gives 841. dayOfWeek is Calendar's value, which runs from Sunday=1 to Saturday=7.
     */
    private fun syncCubeTime() {
        val calendar = Calendar.getInstance()
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        val cHr = calendar.get(Calendar.HOUR_OF_DAY)
        val cMin = calendar.get(Calendar.MINUTE)

        val mins = cHr * 60 + if (cMin == 0) cMin + 1 else cMin
        log(TAG, "[SYNC] current day of week is $dayOfWeek and min is $mins current hour is " + cHr)

        todayStepData.currentIdx = cHr
        writeCmd("%TIME=" +  mins + "," + dayOfWeek + "\n")
    }


    /**
     * After prepareDaysAGoDatelbl(7), index 0 is six days ago, index 6 is today and index 7 is
     * tomorrow. The sync therefore starts six days back.
     */
    private fun syncSteps() {
        prepareDaysAGoDatelbl(7)


        thisDayStep = StepData(sevenDaysDatelbls[0])
        nextDayStep = StepData(sevenDaysDatelbls[1])
        writeCmd("%SYNC=1,1\n")
    }

    /**
     * daysAgo only moves the start day back. The loop always fills 8 labels, each one day after
     * the last.
     */
    private fun prepareDaysAGoDatelbl(daysAgo: Int) {
        sevenDaysDatelbls = IntArray(8)
        val datelblFormat = SimpleDateFormat("yyyyMMdd")
        val calendar = GregorianCalendar()
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo)
        for (i in 0..7) {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            sevenDaysDatelbls[i] = Integer.parseInt(datelblFormat.format(calendar.time))
        }
    }


    /**
     * The 16-bit big-endian value and the day byte are only logged. The listener receives the info
     * map under TIME.
     */
    private fun timeUpdate(value: ByteArray) {
        if (value.size < 5) return
        val timeVal = (value[2].toInt().and(0xff)shl 8) or value[3].toInt().and(0xff)
        val day = value[4].toInt()
        log(TAG, "Synced time is $timeVal and week day is $day")
        updateTime = System.currentTimeMillis()
        listener?.onUpdated("TIME", deviceInfo, this) ?: {}()
    }


    private var info = mutableMapOf<String, String>()
    /**
     * Reads always return the live info map, so listeners get a map that later replies keep
     * changing.
     */
    var deviceInfo: Map<String, String> = emptyMap()
        get() = info
        set(newInfo) {
            field = newInfo
        }

    /**
     * By default the name is built from the last two MAC octets: octets 12 and 34 give S1234.
     * connect replaces it with the device's name.
     */
    var name = "S0000"
        get() {
            if (field == "S0000") {
                val dots = mac.split(":")
                field = "S" + dots[dots.size - 2] + dots[dots.size - 1]
            }
            return field
        }

    /**
     * Needs at least 12 bytes. Single bytes are stored as signed decimals, so values above 127
     * appear as negative. Bytes 10 and 11 form an unsigned big-endian voltage: 0x0F,0xA0 gives
     * 4000.
     */
    private fun systemInfoUpdate(value: ByteArray) {
        if (value.size < 12) return
        info.put("mac", mac)
        info.put("name", name)

        info.put("hw", value[4].toString())
        info.put("sw", value[5].toString())
        info.put("rf", value[6].toString())
        info.put("sleep", value[7].toString())
        info.put("bat", value[9].toString())

        val batVol: Int = (value[10].toInt().and(0xff) shl 8) or value[11].toInt().and(0xff)
        info.put("batV", batVol.toString())
        log(TAG, deviceInfo.toString())
        updateTime = System.currentTimeMillis()
        listener?.onUpdated("INFO", deviceInfo, this) ?: {}()
    }

    /**
     * Bytes 3 and 4 are stored twice: once as raw signed values, and once combined into a
     * big-endian voltage.
     */
    private fun batteryUpdate(value: ByteArray) {
        if (value.size < 5) return
        info.put("mac", mac)
        info.put("name", name)

        info.put("bat", value[2].toString())
        info.put("batV0", value[3].toString())
        info.put("batV1", value[4].toString())

        val batVol: Int = (value[3].toInt().and(0xff) shl 8) or value[4].toInt().and(0xff)
        info.put("batV", batVol.toString())
        log(TAG, deviceInfo.toString())
        updateTime = System.currentTimeMillis()


        listener?.onUpdated("BAT", deviceInfo, this) ?: {}()
    }


    /**
     * Byte 2 is the day number, starting from 1, into sevenDaysDatelbls. A value that maps outside
     * 0 to 6 ends the sync and makes the focused day today's data.
     */
    private fun allStepRecord(value: ByteArray) {

        if (value.size < 4) return
        var idx = value[2] - 1
        val dayUsed = value[3]

        if (idx < 0 || 6 < idx || idx >= sevenDaysDatelbls.size) {
            log(TAG, "[STEPS SYNCED]")
            log(TAG, "[${thisDayStep.datelbl}] ${thisDayStep.steps}")

            todayStepData = thisDayStep
            //save it
            saveSteps(todayStepData)

            //inform refresh the ui
            updateTime = System.currentTimeMillis()
            listener?.onUpdated("SYNC", todayStepData, this) ?: {}()
            return
        }

        //when it is the cross day move to next day
        if (idx + 1 < sevenDaysDatelbls.size && nextDayStep.datelbl == sevenDaysDatelbls[idx]) {
            //save previous day steps
            saveSteps(thisDayStep)
            thisDayStep = nextDayStep
            idx++
            nextDayStep = StepData(sevenDaysDatelbls[idx])
        }

        //put this record's hourly steps into the focused day
        putStepsToFocusDay(value)

    }

    /**
     * Records are 4 bytes long: the hour is at offset 0 and the big-endian count at offsets 2 and
     * 3, while offset 1 is skipped. Counts of zero are not written.
     */
    private fun putStepsToFocusDay(value: ByteArray) {
        val byteLen = value.size
        var reachedNow = false
        var preHr: Byte = 25
        var continued = false

        //records of 4 bytes start at index 4: the hour byte first, the 2-byte step count last
        for (i in 4 until byteLen) {
            when (i % 4) {
                0 -> {
                    // Once an hour-23 byte has been seen, continued stays true for the rest of the
                    // packet.
                    if (!continued) continued = value[i] == 23.toByte()

                    //stop after the current hour of today
                    if (!reachedNow) {
                        // preHr is the previous record's hour and starts at 25, so the record for
                        // today's current hour is still stored, and only the records after it are
                        // skipped.
                        reachedNow = thisDayStep.datelbl == todayStepData.datelbl && preHr.toInt() == todayStepData.currentIdx
                    }

                    //hour 0 after hour 23: move to the next day
                    if (value[i].toInt() == 0 && continued && thisDayStep.datelbl < todaylbl(Date())) {
                        thisDayStep.flush()
                        thisDayStep.datelbl = nextDayStep.datelbl
                    }

                    preHr = value[i]
                }
                2 -> {
                    // A final record cut short, with no second count byte, is dropped.
                    if (i + 1 >= byteLen) break
                    val st = ((value[i].toInt().and(0xff) shl 8) or (value[i + 1].toInt().and(0xff)))
                    if (!reachedNow && st != 0) {
                        thisDayStep.update(st, preHr.toInt())
                    }
                }
            }
        }


    }


    /**
     * Byte 2 is the hour and bytes 4 and 5 are that hour's count. Byte 3 is not read.
     */
    private fun stepRealTimeUpdate(value: ByteArray) {

        if (value.size < 6) return
        val hrIdx = value[2].toInt()
        //steps of this hour
        val step =
            ((value[4].toInt().and(0xff) shl 8) or (value[5].toInt().and(0xff)))
        log(TAG, "[STEP] hrIdx:${hrIdx} step: ${step} raw [ ${ hex4EasyRead(byteArrayOf(value[4],value[5] )) } ]")

        if ( hrIdx > 23 ) return

        //the hour has changed
        if (hrIdx != todayStepData.currentIdx) {

            when {
                // A change from hour 23 to hour 0 crosses the day, unless isAroundCrossDay says
                // the clock is still at the end of the hour.
                todayStepData.currentIdx == 23 && hrIdx == 0 -> {
                    if (isAroundCrossDay()) return
                    crossToNextDayWith(step)
                }
                // Going back from hour 0 to hour 23 is ignored, and currentIdx stays at 0.
                todayStepData.currentIdx == 0 && hrIdx == 23 -> {
                    log(TAG, "[STEP] need force cross day current idx = 0 and  ${step} at [${hrIdx}] [${todayStepData.datelbl}]")
                    return
                }
            }
            // On any other hour change only the index moves. This packet's count is kept only at
            // midnight, and a later packet for the same hour stores it.
            todayStepData.currentIdx = hrIdx

        } else {

            //same hour
            if (step != todayStepData.currentHourSteps()) {
                // Only a count that differs from the stored one is written and reported, under
                // STEP as an Int.
                todayStepData.update(step, hrIdx)
                log(TAG, "[STEP]  $step at [$hrIdx] [${todayStepData.datelbl}]")

                //inform refresh the ui
                updateTime = System.currentTimeMillis()
                stepUpdateTime = System.currentTimeMillis()

                listener?.onUpdated("STEP", step, this) ?: {}()
            }


        }
    }

    /**
     * Returns true when thisMinOfThisHrlbl returns 59 or more: 60-59=1, but 60-58=2 gives false.
     */
    private fun isAroundCrossDay(): Boolean {
        val crossingMin = 60 - thisMinOfThisHrlbl(Date())

        if (crossingMin <= 1) return true
        return false
    }

    /**
     * The old day is saved first. The new day starts with this packet's count at hour 0, and the
     * listener gets it under CRXDAY. todayDate is only logged.
     */
    private fun crossToNextDayWith(step: Int) {
        val saved = todayStepData.datelbl
        // the day after the old day, also when the packet is read after midnight
        val tomorrow = tomorrowlbl(SimpleDateFormat("yyyyMMdd").parse(saved.toString()))
        val todayDate = todaylbl(Date())
        log(TAG, "[CROSS_DAY] from [$saved] to $tomorrow today check is $todayDate")

        //save today steps
        saveSteps(todayStepData)

        //new day
        todayStepData = StepData(tomorrow)
        todayStepData.update(step, 0)

        //inform refresh the ui
        updateTime = System.currentTimeMillis()
        listener?.onUpdated("CRXDAY", todayStepData, this) ?: {}()
    }

    private fun saveSteps(temp: StepData) {
        //steps are saved under the day's datelbl
        DataManager.instance.setSteps(temp.steps.toIntArray(), temp.datelbl, mac, context)
    }

    private fun loadSteps(date:Int) = DataManager.instance.getSteps( date, mac, context )

    /**
     * Public read of one day's stored counts, found by its yyyyMMdd label and this device's MAC.
     */
    fun loadStepsAtDay(date:Int) :IntArray
    {
        return loadSteps(date)
    }

    fun saveCurrentSteps()
    {
        saveSteps(todayStepData)

    }

    /**
     * Every method has an empty default. The labels are CUSTOM for a ByteArray, TIME, INFO and BAT
     * for the info map, SYNC and CRXDAY for a StepData, and STEP for an Int.
     */
    interface Listener {
        fun onRSSIChanged(rssi: Int, device: ShoeDevice) {}
        fun onStatusChanged(status: BleStatus, device: ShoeDevice) {}
        fun onUpdated(label: String, value: Any, device: ShoeDevice) {}
    }

    /**
     * The mac extra lets receivers tell devices apart.
     */
    private fun sendBroadcast(brdcst: String) {
        val intent = Intent(brdcst)
        intent.putExtra("mac", mac)
        context.sendBroadcast(intent)
    }

    fun writeCmd(cmd: String) {
        val command = cmd.toByteArray()
        controller?.writeTo(RX_UUID, command, false)
    }

    /**
     * Seconds are turned into milliseconds: 0.15 gives 150. Handler() binds to the looper of the
     * thread that built this object, so that thread must have one.
     */
    private fun delay(sec: Float, lambda: () -> Unit) {
        handler.postDelayed({ lambda() }, (sec * 1000).toLong())
    }

    /**
     * TX_UUID is subscribed to for replies, and every command is written to RX_UUID.
     */
    companion object {
        private val TX_UUID = "0734594a-a8e7-4b1a-a6b1-cd5243059a57"
        private val RX_UUID = "8b00ace7-eb0b-49b0-bbe9-9aee0a26e1a3"
        private val TAG = "ShoeDevice"
        private val W_INTERVAL: Float = 0.15f

    }
}
