/*
 * Keeps CentralMgrService running through a periodic, persisted job. An explicit start schedules
 * job 2 with the saved restart interval and restarts CentralMgrService at once. Each later job run
 * restarts it only if it is found not running. isStarted tells an explicit start from a
 * scheduler-bound run, so onDestroy stops CentralMgrService only after an explicit start.
 */
package com.daldazo.smartcube

import android.annotation.TargetApi
import android.app.Service
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.PersistableBundle
import androidx.annotation.RequiresApi
import com.daldazo.smartcube.bleutils.CentralMgrService
import com.daldazo.smartcube.tools.Shared
import com.daldazo.smartcube.tools.log
import com.daldazo.smartcube.tools.ServiceStatusChecker

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class JobHandlerService: JobService() {

    private val TAG = javaClass.simpleName
    private var mJobScheduler: JobScheduler? = null
    // Started (not only bound by the scheduler for a job run)
    private var isStarted = false

    /**
     * START_STICKY lets the system restart this service after killing it, which runs this
     * scheduling and restart again.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        log(TAG, "onStartCommand")
        isStarted = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mJobScheduler = getSystemService(JOB_SCHEDULER_SERVICE) as JobScheduler
            // One job id for every start (0 and 1 are the sync jobs'). Scheduling a job with an id
            // that is already scheduled replaces that job.
            val builder = JobInfo.Builder(2, ComponentName(packageName, JobHandlerService::class.java.name))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Example: a saved 5-minute interval is below the platform minimum of 15 minutes,
                // so it is raised to 15 and the log prints 15.
                var intervalMillis = Shared.getServiceRestartTime(this)
                if (intervalMillis < JobInfo.getMinPeriodMillis()) {
                    intervalMillis = JobInfo.getMinPeriodMillis()
                }

                log(TAG, "intervalMillis : " + intervalMillis/1000/60 + "分")

                // A flex of 2 minutes lets each run fall in the last 2 minutes of its period.
                builder.setPeriodic(intervalMillis, 2 * 60 * 1000)
            } else {
                // Before N there is no flex argument, and the saved interval is used without the
                // minimum check.
                builder.setPeriodic(Shared.getServiceRestartTime(this))
            }
            builder.setExtras(PersistableBundle())

            // 設定網路狀態
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
            // A persisted job survives reboots, which needs the RECEIVE_BOOT_COMPLETED permission.
            builder.setPersisted(true)
            val info = builder.build()
            if (mJobScheduler!!.schedule(info) == JobScheduler.RESULT_FAILURE) {

                log(TAG, "工作失敗")
                // 工作失敗
            }else if (mJobScheduler!!.schedule(info) ==  JobScheduler.RESULT_SUCCESS) {
                log(TAG, "工作成功")
                // 成功
                doWork(true)
            }
        }

        return Service.START_STICKY
    }

    /**
     * Returns false because doWork does all its work before returning, so the scheduler treats
     * this run as finished.
     */
    override fun onStartJob(params: JobParameters): Boolean {
        log(TAG, "onStartJob")
        doWork(false)
        return false
    }

    /**
     * With isFirst true, CentralMgrService is stopped and started again. With false, it is only
     * checked and restarted through a call with true if it is not running, so a job run leaves a
     * running service alone.
     */
    private fun doWork(isFirst: Boolean) {
        log(TAG, "doWork")
        if (isFirst) {
            if (Shared.getOpenNotifcation(this)) {
                log(TAG, "stopService")
                stopService(Intent(this, CentralMgrService::class.java))
                log(TAG, "startService")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From O on, a start made while the app may be in the background has to use
                    // startForegroundService.
                    startForegroundService(Intent(this, CentralMgrService::class.java))
                }else{
                    startService(Intent(this, CentralMgrService::class.java))
                }
            }else {
                ServiceStatusChecker.isServiceRunning(applicationContext, CentralMgrService::class.java)
                // A plain startService is used only when the app is not in the background, since
                // from O on a background start of a plain service is refused.
                if (!ServiceStatusChecker.isAppInBackground) {
                    log(TAG, "stopService")
                    stopService(Intent(this, CentralMgrService::class.java))
                    log(TAG, "startService")
                    startService(Intent(this, CentralMgrService::class.java))
                }
            }
        } else if (!ServiceStatusChecker.isServiceRunning(applicationContext, CentralMgrService::class.java)) {
            doWork(true)
        }
    }


    /**
     * Returning false asks for no retry of this stopped run; the periodic schedule itself stays in
     * place.
     */
    override fun onStopJob(params : JobParameters): Boolean {
        log(TAG, "onStopJob")
        val isServiceRun = ServiceStatusChecker.isServiceRunning(applicationContext, CentralMgrService::class.java)
        log(TAG, "isServiceRun " + isServiceRun)

        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        log(TAG, "onDestroy")

        ServiceStatusChecker.isServiceRunning(applicationContext, CentralMgrService::class.java)
        // Stopping the started service stops CentralMgrService too; the end of a job run leaves it
        // running.
        if (!isStarted) return
        log(TAG, "stopService")
        stopService(Intent(applicationContext, CentralMgrService::class.java))
    }
}
