/*
 * Keeps the app's scan and background-service settings in one private SharedPreferences file, with
 * a typed getter and setter for each setting. Each public accessor hands off to a private put or
 * get helper for its value type. The helper opens the preferences file and either writes and
 * commits, or reads with a fallback default. A getter returns its hard-coded default until the
 * matching setter has run once, and each key is always read and written with the same type.
 */
package com.daldazo.smartcube.tools

import android.app.job.JobInfo
import android.content.Context
import android.os.Build
import com.daldazo.smartcube.bleutils.ScanMode

object Shared {
    /**
     * Name of the preferences file that every helper uses unless a caller passes another one;
     * renaming it leaves values saved under the old name unreachable.
     */
    private val TABLE_NAME="setting"
    private val KEY_FRONT_SCAN_MODE="KEY_FRONT_SCAN_MODE"
    private val KEY_BACK_SCAN_MODE="KEY_BACK_SCAN_MODE"
    /**
     * Public, unlike the keys around it, because it is a stored value rather than a key;
     * setBackScanMode accepts any string, so this text can sit in the same slot as a ScanMode
     * name.
     */
    val VAL_BACK_SCAN_MODE_STOP_SERVICE="STOP SERVICE"

    private val KEY_RSSI_MAX="KEY_RSSI_MAX"
    private val KEY_RSSI_MIN="KEY_RSSI_MIN"

    private val KEY_OPEN_NOTIFICATION="KEY_OPEN_NOTIFICATION"

    private val KEY_START_SERVICE_TIME="KEY_START_SERVICE_TIME"
    private val KEY_SERVICE_RESTART_TIME="KEY_SERVICE_RESTART_TIME"

    private val KEY_BACK_SCAN_TIME = "KEY_BACK_SCAN_TIME"
    private val KEY_BACK_SLEEP_TIME = "KEY_BACK_SLEEP_TIME"

    /**
     * Each put helper fetches a fresh editor and commits it, which writes synchronously on the
     * calling thread, so the value is on disk by the time the setter returns.
     */
    private fun putSharedString(
            context: Context,
            key: String,
            value: String,
            tableName: String= TABLE_NAME){
        val sharedPreferences = context.getSharedPreferences(tableName, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString(key, value)
        editor.commit()
    }
    /**
     * Get helpers only read and never write the default back, so the default can change later
     * without leaving stale stored copies.
     */
    private fun getSharedString(
            context: Context,
            key: String,
            defValues: String,
            tableName: String= TABLE_NAME): String {
        val sharedPreferences = context.getSharedPreferences(tableName, Context.MODE_PRIVATE)
        return sharedPreferences.getString(key,defValues)
    }

    private fun putSharedInteger(
            context: Context,
            key: String,
            value: Int,
            tableName: String= TABLE_NAME){
        val sharedPreferences = context.getSharedPreferences(tableName, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putInt(key, value)
        editor.commit()
    }
    private fun getSharedInteger(
            context: Context,
            key: String,
            defValues: Int,
            tableName: String= TABLE_NAME): Int {
        val sharedPreferences = context.getSharedPreferences(tableName, Context.MODE_PRIVATE)
        return sharedPreferences.getInt(key,defValues)
    }

    private fun putSharedLong(
            context: Context,
            key: String,
            value: Long,
            tableName: String= TABLE_NAME){
        val sharedPreferences = context.getSharedPreferences(tableName, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putLong(key, value)
        editor.commit()
    }
    private fun getSharedLong(
            context: Context,
            key: String,
            defValues: Long,
            tableName: String= TABLE_NAME): Long {
        val sharedPreferences = context.getSharedPreferences(tableName, Context.MODE_PRIVATE)
        return sharedPreferences.getLong(key,defValues)
    }

    private fun putSharedFloat(
            context: Context,
            key: String,
            value: Float,
            tableName: String= TABLE_NAME){
        val sharedPreferences = context.getSharedPreferences(tableName, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putFloat(key, value)
        editor.commit()
    }
    private fun getSharedFloat(
            context: Context,
            key: String,
            defValues: Float,
            tableName: String= TABLE_NAME): Float {
        val sharedPreferences = context.getSharedPreferences(tableName, Context.MODE_PRIVATE)
        return sharedPreferences.getFloat(key,defValues)
    }

    private fun putSharedBoolean(
            context: Context,
            key: String,
            value: Boolean,
            tableName: String= TABLE_NAME){
        val sharedPreferences = context.getSharedPreferences(tableName, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putBoolean(key, value)
        editor.commit()
    }
    private fun getSharedBoolean(
            context: Context,
            key: String,
            defValues: Boolean,
            tableName: String= TABLE_NAME): Boolean {
        val sharedPreferences = context.getSharedPreferences(tableName, Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean(key,defValues)
    }
    /**
     * Front and back scan modes are stored as plain strings, so any text a caller passes is kept
     * as is and returned unchanged.
     */
    fun setFrontScanMode(context: Context,scanMode:String){
        this.putSharedString(context,KEY_FRONT_SCAN_MODE,scanMode)
    }
    fun getFrontScanMode(context: Context):String{
        // With nothing saved, this returns the name string of ScanMode.ALL, not the enum constant
        // itself.
        return this.getSharedString(context,KEY_FRONT_SCAN_MODE,ScanMode.ALL.name)
    }
    fun setBackScanMode(context: Context,scanMode:String){
        this.putSharedString(context,KEY_BACK_SCAN_MODE,scanMode)
    }
    fun getBackScanMode(context: Context):String{
        // The back mode falls back to ScanMode.ONLY_SHOE, a different default from the front mode.
        return this.getSharedString(context,KEY_BACK_SCAN_MODE,ScanMode.ONLY_SHOE.name)
    }
    fun setRssiMax(context: Context,rssiMax:Int){
        this.putSharedInteger(context,KEY_RSSI_MAX,rssiMax)
    }
    fun getRssiMax(context: Context):Int{
        // With neither RSSI bound saved, the range runs from -100 up to 0.
        return this.getSharedInteger(context,KEY_RSSI_MAX,0)
    }
    /**
     * Despite its parameter name, this value is written under the minimum key.
     */
    fun setRssiMin(context: Context,rssiMax:Int){
        this.putSharedInteger(context,KEY_RSSI_MIN,rssiMax)
    }
    fun getRssiMin(context: Context):Int{
        return this.getSharedInteger(context,KEY_RSSI_MIN,-100)
    }
    fun setOpenNotifcation(context: Context,isOpen:Boolean){
        this.putSharedBoolean(context,KEY_OPEN_NOTIFICATION,isOpen)
    }
    fun getOpenNotifcation(context: Context):Boolean{
        // Notifications count as on until setOpenNotifcation(false) is saved.
        return this.getSharedBoolean(context,KEY_OPEN_NOTIFICATION,true)
    }
    fun setStartServiceTime(context: Context,time:Long){
        this.putSharedLong(context,KEY_START_SERVICE_TIME,time)
    }
    fun getStartServiceTime(context: Context):Long{
        // A result of 0 means no start time has been stored yet.
        return this.getSharedLong(context,KEY_START_SERVICE_TIME,0)
    }
    fun setBackScanTime(context: Context,time:Long){
        this.putSharedLong(context,KEY_BACK_SCAN_TIME,time)
    }
    fun getBackScanTime(context: Context):Long{
        // With nothing saved, back scanning defaults to 10000 and sleeping to 20000 for each
        // cycle.
        return this.getSharedLong(context,KEY_BACK_SCAN_TIME,10000)
    }
    fun setBackSleepTime(context: Context,time:Long){
        this.putSharedLong(context,KEY_BACK_SLEEP_TIME,time)
    }
    fun getBackSleepTime(context: Context):Long{
        return this.getSharedLong(context,KEY_BACK_SLEEP_TIME,20000)
    }
    fun setServiceRestartTime(context: Context,time:Long){
        this.putSharedLong(context,KEY_SERVICE_RESTART_TIME,time)
    }
    fun getServiceRestartTime(context: Context):Long{
        // Default to the JobScheduler minimum period where available, else 10 minutes
        return if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            // JobInfo.getMinPeriodMillis only exists from API level N onward, so on older devices
            // calling it would fail at runtime, which is why the version check comes first.
            this.getSharedLong(context,KEY_SERVICE_RESTART_TIME,JobInfo.getMinPeriodMillis())
        }else{
            // 10*60*1000 evaluates to 600000 as an Int and is widened to Long for the default.
            this.getSharedLong(context,KEY_SERVICE_RESTART_TIME,10*60*1000)
        }

    }
}
