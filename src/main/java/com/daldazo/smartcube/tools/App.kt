package com.daldazo.smartcube.tools

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import com.daldazo.smartcube.JobHandlerService
import androidx.fragment.app.Fragment
import com.daldazo.smartcube.bleutils.CentralMgrService
import project.main.tab.callback.MissionResumeListener
import util.AppPreferences
import java.util.Locale

class App : Application() {

    /**
     * Uses the singleton, so it works only after onCreate has run.
     */
    fun ctx(): Context {
        return instance.applicationContext
    }

    /** The newer screens that are open (BaseActivity adds and removes itself). */
    val activities: MutableList<Activity> = ArrayList()
    var currentActivity: Activity? = null
    var currentFragment: Fragment? = null
    /** The BLE service, once a screen has bound it. */
    var centralMgrService: CentralMgrService? = null
    private var missionListener: MissionResumeListener? = null

    fun setMissionListener(listener: MissionResumeListener?) {
        missionListener = listener
    }

    /** A screen came to the foreground: the mission loop resumes. */
    fun onActivityResumed(activity: Activity) {
        currentActivity = activity
        missionListener?.onMissionResume()
    }

    /** Starts the job that keeps the BLE service running, unless the service runs. */
    fun startServices() {
        if (!CentralMgrService.isServiceStart()) startService(Intent(this, JobHandlerService::class.java))
    }

    /** Stops the BLE service and the job that keeps it running. */
    fun stopServices() {
        stopService(Intent(this, JobHandlerService::class.java))
        stopService(Intent(this, CentralMgrService::class.java))
    }

    /** The chosen language (AppPreferences) for the app's resources from now on. */
    fun refreshLanguage() {
        val locale = AppPreferences.getLocale(this)
        Locale.setDefault(locale)
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    /** The chosen units: the BLE service redraws its step notification. */
    fun refreshUnitSettings() {
        centralMgrService?.let { service ->
            service.updateNotification(service.bodyMap ?: HashMap(), service.iconMap ?: HashMap())
        }
    }

    /** Forgets the session's in-memory state. */
    fun reset() {
        centralMgrService = null
        currentFragment = null
        missionListener = null
    }

    companion object {
        lateinit var instance: App
            private set
    }

    override fun onCreate() {
        super.onCreate()
        // Before this line, reading instance throws.
        instance = this
        refreshLanguage()
    }
}
