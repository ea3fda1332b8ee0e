/*
 * Catches exceptions no thread handles, turns each one and its direct cause into trace text, saves
 * that with the time and app version in the local database, and shows it in a dialog. The dialog
 * runs on a new thread that prepares and loops its own Looper, because an AlertDialog needs a
 * Looper on the thread that builds it. Either button sends the user to the home screen. The copy
 * button first puts the dialog text on the clipboard.
 */
package com.daldazo.smartcube

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.daldazo.smartcube.database.AppDatabase
import com.daldazo.smartcube.database.ErrorRecordEntity
import java.text.SimpleDateFormat
import java.util.Locale

class ErrorExceptionHandler: Thread.UncaughtExceptionHandler {

    val context : Context

    constructor(context: Context){
        this.context = context
    }

    override fun uncaughtException(t: Thread?, e: Throwable?) {
        // The trace and time are captured once, before the new thread starts, so the saved record
        // and the dialog show the same values; e!! throws if no throwable is passed.
        val saveErrorMessage = exportDebugMessage(e!!)
        val saveErrorTime = System.currentTimeMillis()

        // Show the error dialog on a separate looper thread
        val handlerThread = Thread(Runnable {
            // prepare must come before the dialog is built, and loop() at the end keeps this
            // thread alive to deliver button clicks.
            Looper.prepare()
            // Saving comes before the dialog, so the record exists even if no button is pressed.
            recordError(saveErrorMessage, saveErrorTime)
            var message = ""
            message += SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(saveErrorTime) + "\n"
            message += "versionName : " + getVersionName() + "\n" +
                       "versionCode : " + getVersionCode() + "\n"
            message += saveErrorMessage
            AlertDialog.Builder(context)
                    .setTitle("ERROR")
                    .setMessage(message)
                    .setPositiveButton("OK") { _, _ -> exit() }
                    .setNegativeButton("COPY TEXT") { dialog, which ->
                        copyText(message)
                        exit()
                    }
                    .show()

            Looper.loop()
        })
        handlerThread.start()
    }

    /**
     * The clip label is empty; the !! throws if no clipboard service is returned.
     */
    internal fun copyText(message: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clip = ClipData.newPlainText("", message)
        clipboard!!.setPrimaryClip(clip)
    }

    /**
     * Only starts the home screen activity; NEW_TASK is required because the context need not be
     * an Activity.
     */
    internal fun exit() {
        val localIntent = Intent("android.intent.action.MAIN")
        localIntent.addCategory("android.intent.category.HOME")
        localIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(localIntent)


    }

    private fun exportDebugMessage(ex: Throwable): String {

        val buf = StringBuffer()
        buf.append(ex.toString() + "\n")

        val runTimeStack = ex.stackTrace
        val runTimeStackLen = runTimeStack.size
        for (i in 0 until runTimeStackLen) {
            buf.append("\t\tat ")
            buf.append(runTimeStack[i].className)
            buf.append(".")
            buf.append(runTimeStack[i].methodName)
            buf.append("[")
            buf.append(runTimeStack[i].fileName)
            buf.append(":")
            buf.append(runTimeStack[i].lineNumber)
            buf.append("]\n")
        }

        val ossCause = ex.cause

        if (ossCause == null) {
            return buf.toString()
        }

        buf.append("Case by: $ossCause\n")
        val cbsStack = ossCause.stackTrace
        val cbsStackLen = cbsStack.size
        for (i in 0 until cbsStackLen) {
            buf.append("\t\tat ")
            buf.append(cbsStack[i].className)
            buf.append(".")
            buf.append(cbsStack[i].methodName)
            buf.append("[")
            buf.append(cbsStack[i].fileName)
            buf.append(":")
            buf.append(cbsStack[i].lineNumber)
            buf.append("]\n")
        }

        return buf.toString()
    }

    internal fun recordError(message: String, time: Long) {
        var db = AppDatabase.getDatabase(context)
        var dao = db.errorRecordDao

        var entity = ErrorRecordEntity()
        entity.updateTime = time
        entity.versionName = getVersionName()
        entity.versionCode = getVersionCode()
        entity.message = message

        dao.insert(entity)

    }

    /**
     * Returns an empty string if the lookup fails or the package has no versionName.
     */
    internal fun getVersionName(): String {
        try {
            return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Falls back to "0" if the package lookup fails.
     */
    internal fun getVersionCode(): String {
        var versionCode = 0
        try {
            versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionCode.toString()
    }
}
