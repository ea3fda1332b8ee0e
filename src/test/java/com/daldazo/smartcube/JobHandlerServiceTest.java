/*
 * Robolectric test of JobHandlerService in its role of keeping the BLE CentralMgrService running.
 * Starting the service twice must leave one persisted periodic job, at the restart interval stored
 * in Shared, and the BLE service running. A job run started by hand must bring a stopped BLE
 * service back. Destroying that job instance must leave BLE running, and only stopping the started
 * service stops it.
 */
package com.daldazo.smartcube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.test.core.app.ApplicationProvider;

import com.daldazo.smartcube.bleutils.CentralMgrService;
import com.daldazo.smartcube.tools.ServiceStatusChecker;
import com.daldazo.smartcube.tools.Shared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import testsupport.Ble;

@RunWith(RobolectricTestRunner.class)
public class JobHandlerServiceTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * CentralMgrService counts as running when ServiceStatusChecker reports it for the
     * application.
     */
    private boolean bleRunning() {
        return ServiceStatusChecker.isServiceRunning(app, CentralMgrService.class);
    }

    @Test
    public void itSchedulesItselfStartsTheBleServiceAndStartsItAgainWhenStopped() {
        // 20 * 60 * 1000 = 1,200,000 ms, which the pending job's interval must equal.
        Shared.INSTANCE.setServiceRestartTime(app, 20 * 60 * 1000L);
        Ble.bindable();
        app.startService(new Intent(app, JobHandlerService.class));
        Ble.runServices();
        // The second start checks that starting again does not add a second job.
        app.startService(new Intent(app, JobHandlerService.class));
        Ble.runServices();
        assertTrue(bleRunning());
        // started twice, it keeps one job
        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        // Exactly one pending job is expected after the two starts.
        assertEquals(1, jobs.size());
        assertEquals(20 * 60 * 1000L, jobs.get(0).getIntervalMillis());
        // A persisted job is kept by the scheduler across device reboots.
        assertTrue(jobs.get(0).isPersisted());
        assertEquals(JobHandlerService.class.getName(), jobs.get(0).getService().getClassName());

        app.stopService(new Intent(app, CentralMgrService.class));
        Ble.runServices();
        assertFalse(bleRunning());
        // The parameters are built by hand with the pending job's id, because the test calls
        // onStartJob itself instead of letting the scheduler run the job.
        JobParameters params = new JobParameters(null, null, jobs.get(0).getId(), new PersistableBundle(), new Bundle(),
                null, 0, false, false, false, null, null, null);
        // This is a separate instance that is created but not started, standing in for the
        // instance the scheduler runs the job on.
        ServiceController<JobHandlerService> run = Robolectric.buildService(JobHandlerService.class).create();
        run.get().onStartJob(params);
        Ble.runServices();
        assertTrue(bleRunning());
        // the run ends and the scheduler lets its job service go: the BLE service runs on
        run.destroy();
        Ble.runServices();
        assertTrue(bleRunning());
        // stopping the started job service (logout) stops the BLE service
        app.stopService(new Intent(app, JobHandlerService.class));
        Ble.runServices();
        assertFalse(bleRunning());
    }
}
