/*
 * Schedules a periodic job and, each time it fires, runs a series of sync calls and then replays
 * queued tasks from the local database on a private background thread. onStartCommand cancels job
 * 1 and schedules it again; onStartJob calls doWork, which posts that work to a single handler
 * thread, and then queues jobFinished behind it. Because the thread runs posted blocks in order,
 * the job ends only after the sync has finished.
 */
package project.main.service

import android.annotation.TargetApi
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.PersistableBundle
import com.daldazo.smartcube.database.AppDatabase
import com.daldazo.smartcube.tools.Logger
import com.daldazo.smartcube.tools.Shared
import util.DateUtil

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class UpdateJobService : JobService() {

    private val tag = UpdateJobService::class.java.simpleName

    private val handlerThread =
        HandlerThread("${UpdateJobService::class.java.simpleName}_otherHandlerThread")
    /**
     * The thread starts on the first use of handler, and only once.
     */
    private val handler: Handler by lazy {
        handlerThread.start()
        Handler(handlerThread.looper)
    }

    private fun doWork() {
        Logger.d(tag, "doWork")
        // When notifications are off, neither syncing nor pending tasks run.
        if (!Shared.getOpenNotifcation(this)) return

        handler.post {

            // These run one after another on the handler thread, starting with beginSync and
            // ending with finishSync.
            MissionServiceHelper.beginSync(this)
            MissionServiceHelper.syncRemoteData(this)
            MissionServiceHelper.syncLocalData(this)
            MissionServiceHelper.syncSettings(this)
            MissionServiceHelper.syncStatus(this)
            MissionServiceHelper.syncRecords(this)
            MissionServiceHelper.finishSync(this)

            // 執行裡面所有的
            AppDatabase.getDatabase(this).pendingTaskDao().getAll().forEach { task ->
                if (task.taskDomain > task.doingCount)
                    // Tasks whose taskDomain is greater than doingCount are skipped here. A
                    // taskCategory not listed below is also passed over.
                    return@forEach

                when (task.taskCategory) {
                    "editShoeName" -> MissionServiceHelper.editShoeName(
                        this,
                        task
                    )
                    "addShoe" -> MissionServiceHelper.addShoe(this, task)
                    "editShoePhoto" -> MissionServiceHelper.editShoePhoto(
                        this,
                        task
                    )
                    "profile" -> MissionServiceHelper.updateProfile(this, task)
                    "editShoeBarcode" -> MissionServiceHelper.editShoeBarcode(
                        this,
                        task
                    )
                    "removeShoe" -> MissionServiceHelper.removeShoe(this, task)
                }
            }

        }

        // This runs as soon as the block above is posted, so it usually logs the table before the
        // posted work changes it.
        Logger.d(tag, "doWork中，所有的待執行資料庫內容為===>${AppDatabase.getDatabase(this).pendingTaskDao().getAll()}")
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    private var jobScheduler: JobScheduler? = null

    private val intervalMillis = DateUtil.updateIntervalMillis()
    private val jobId = 1
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.d(tag, "onStartCommand $startId")
        // 一進來先取消原本的排程
        jobScheduler = getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // Cancelling first means repeated starts leave one job under jobId rather than stacking
        // schedules.
        jobScheduler?.cancel(jobId)

        val builder = JobInfo.Builder(
            jobId,
            ComponentName(packageName, UpdateJobService::class.java.name)
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From N on, the flex lets the job run anywhere in the last getMinPeriodMillis of each
            // interval.
            builder.setPeriodic(intervalMillis, JobInfo.getMinPeriodMillis())
        } else {
            builder.setPeriodic(intervalMillis)
        }
        builder.setExtras(PersistableBundle())
        // The job does not wait for any network.
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
        // A persisted job stays scheduled after the device reboots.
        builder.setPersisted(true)

        val jobInfo = builder.build()
        // 再排程一個
        if (jobScheduler?.schedule(jobInfo) != JobScheduler.RESULT_FAILURE) {
            jobScheduler?.schedule(jobInfo)
        }

        return JobService.START_STICKY
    }

    override fun onStartJob(params: JobParameters): Boolean {
        Logger.d(tag, "onStartJob")

        doWork()
        // The job is finished once the work posted before this has run on the handler thread.
        handler.post { jobFinished(params, false) }

        // Returning true keeps the job open until jobFinished is called.
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        // Returning false means a stopped run is not retried.
        return false
    }


}
