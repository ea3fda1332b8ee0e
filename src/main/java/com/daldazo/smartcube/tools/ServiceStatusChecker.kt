/*
 * Answers two status questions from ActivityManager: whether a given service class is running, and
 * whether this process is out of the foreground.
 */
package com.daldazo.smartcube.tools

import android.app.ActivityManager
import android.content.Context

object ServiceStatusChecker {
    /** Whether a service of this app with that class is running. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Matches on class name only; Int.MAX_VALUE asks for every service the system will list.
        return manager.getRunningServices(Int.MAX_VALUE).any { it.service.className == serviceClass.name }
    }

    /** Whether this process has no screen in the foreground. */
    @JvmStatic
    val isAppInBackground: Boolean
        get() {
            val info = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(info)
            // Any importance but FOREGROUND, visible included, counts as background.
            return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
}
