/*
 * Follows one full run of the background sync. A task queued while the server was down, a task the
 * server refuses and a mission record are left in the Room database. Opening TabDrawerActivity
 * starts UpdateJobService, which schedules a periodic, persisted job, and running that job sends
 * what it can. forgetDatabase runs both before and after each test, so no queued task or record
 * carries over between tests. The test waits on the database and the stub Store, because the sync
 * works off the main thread.
 */
package project.main.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.daldazo.smartcube.database.AppDatabase;
import com.daldazo.smartcube.database.MissionRecord;
import com.daldazo.smartcube.database.PendingTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;

import project.main.TabDrawerActivity;
import project.main.api.RetrofitClient;
import project.main.tab.shoes.ShoeSelectTask;
import stub.server.Store;
import testsupport.Db;
import testsupport.Async;
import testsupport.Server;
import util.AppPreferences;
import util.DateUtil;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * Used both when the shoe is selected and later when the server is asked which shoe this
     * address is bound to.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:02";
    @Rule
    public final Server server = new Server();
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    @After
    public void forgetDatabase() throws Exception {
        Db.forget();
    }

    /**
     * RetrofitClient takes its base URL from these preferences, so changing the stored value
     * redirects later requests; commit writes it at once.
     */
    private void pointAt(String url) {
        app.getSharedPreferences(RetrofitClient.PREFS, Context.MODE_PRIVATE).edit().putString(RetrofitClient.KEY_SERVER_URL, url).commit();
    }

    private List<PendingTask> waiting() {
        return AppDatabase.getDatabase(app).pendingTaskDao().getAll();
    }

    @Test
    public void theTabsScreenSchedulesTheSyncWhichSendsWhatWaited() throws Exception {
        Store.User user = new Store.User();
        user.id = server.web.store.nextId();
        user.provider = "guest";
        server.web.store.users.put(user.id, user);
        // The guest is logged in by planting its token directly, which skips the login screens.
        String token = server.web.store.login(user);
        AppPreferences.setAccessToken(app, token);
        AppPreferences.setLoggedIn(app, true);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setState(android.bluetooth.BluetoothAdapter.STATE_ON);

        // a shoe picked while the server can't be reached waits for the sync
        int closed;
        // Port 0 picks a free port; once the socket is closed nothing listens there, so the
        // request is refused and the shoe select is queued as a pending task.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        pointAt("http://127.0.0.1:" + closed + "/");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new ShoeSelectTask(app, null, host.getSupportFragmentManager(), MAC, "7", ShoeSelectTask.ShoesTaskMode.SELECT).execute();
        Async.await(() -> waiting().size() == 1);
        // Pointed back at the live server before the sync runs.
        pointAt(server.web.url());
        // one the server refuses (no address) counts a try and stays
        PendingTask refused = new PendingTask();
        refused.taskCategory = "addShoe";
        // With empty data the server has nothing to add, which is why this task stays while the
        // queued select goes through.
        refused.data = "{}";
        AppDatabase.getDatabase(app).pendingTaskDao().insert(refused);
        // The server offers mission 5, and a local record for mission 5 dated today waits to be
        // uploaded.
        server.web.store.missions = new JsonParser().parse("[{\"id\": 5, \"type\": 0, \"start_time\": 0}]").getAsJsonArray();
        MissionRecord record = new MissionRecord();
        record.missionId = 5;
        record.dayKey = DateUtil.dayKey(DateUtil.now());
        AppDatabase.getDatabase(app).recordDao().insert(record);

        testsupport.Ble.bindable();
        TabDrawerActivity tabs = Robolectric.buildActivity(TabDrawerActivity.class).setup().get();
        Intent started;
        // TabDrawerActivity may start several services; the loop skips them until it reaches
        // UpdateJobService.
        do {
            started = shadowOf(tabs).getNextStartedService();
        } while (!UpdateJobService.class.getName().equals(started.getComponent().getClassName()));
        // startCommand makes the service schedule the job it is later asked to run.
        UpdateJobService service = Robolectric.buildService(UpdateJobService.class, started).create().startCommand(0, 1).get();
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(UpdateJobService.class.getName(), jobs.get(0).getService().getClassName());
        assertTrue(jobs.get(0).isPeriodic() && jobs.get(0).isPersisted());
        assertEquals(DateUtil.updateIntervalMillis(), jobs.get(0).getIntervalMillis());

        // the scheduler runs it
        assertTrue(service.onStartJob(new JobParameters(null, null, jobs.get(0).getId(), new PersistableBundle(), null, null, 0,
                false, false, false, null, null, null)));
        // A true return from onStartJob means the work goes on in the background; the wait ends
        // once only the refused task remains, with one try counted, and the server holds a mission
        // record for the user.
        Async.await(() -> waiting().size() == 1 && waiting().get(0).doingCount == 1
                && server.web.store.missionRecords.containsKey(user.id));
        assertEquals("{}", waiting().get(0).data);
        JsonObject check = new JsonObject();
        JsonArray macs = new JsonArray();
        macs.add(MAC);
        check.add("mac", macs);
        // Asking the server by MAC shows that the queued select reached it with shoe id 7.
        assertEquals("7", RetrofitClient.getApi(app).queryShoesByMac(token, check).execute().body().getShoeList().get(0).getShoeId());
        assertEquals(5L, AppDatabase.getDatabase(app).missionDao().getAllMissions().get(0).id);
        assertEquals(5, server.web.store.missionRecords.get(user.id).get(0).get("mission_id").getAsInt());
        // The uploaded record leaves status 0, so the wait ends when no record has that status.
        Async.await(() -> AppDatabase.getDatabase(app).recordDao().getByStatus(0).isEmpty());
        Async.await(() -> shadowOf(service).getIsJobFinished()); // once its work is done
    }
}
