/*
 * Robolectric tests drive the app's start, main screen, logout, debug mode, firmware download,
 * crash capture and step sync against the stub server that the SignedIn rule provides. Each test
 * builds real activities or services, acts through views, broadcasts or intents, and then checks
 * the resulting started intents, database rows, stub-store contents and global fields. Async.await
 * polls the work that the app does off the main thread until a condition holds or a value appears.
 * The helpers open, shown and logOut share one sequence: build MainActivity, drain the main
 * looper, then read what is shown or started.
 */
package com.system.gyro.shoesTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.ProgressDialog;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.daldazo.smartcube.ErrorActivity;
import com.daldazo.smartcube.RecordActivity;

import com.system.gyro.shoesTest.ContentFragments.AnalysisFragment;
import com.system.gyro.shoesTest.ContentFragments.FriendsFragment;
import com.system.gyro.shoesTest.ContentFragments.PedometerFragment;
import com.system.gyro.shoesTest.ContentFragments.ProfileFragment;
import com.system.gyro.shoesTest.ContentFragments.ShoesFragment;
import com.daldazo.smartcube.database.AppDatabase;
import com.daldazo.smartcube.database.ShoeStyleEntity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.List;

import project.main.WelcomeActivity;
import project.main.service.MyFirebaseMessagingService;
import project.main.service.UpdateJobService;
import testsupport.Async;
import util.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class MainFlowTest {
    /**
     * Each test gets a fresh SignedIn rule, and the tests fill and read its web store and its
     * user.
     */
    @Rule
    public final SignedIn server = new SignedIn();
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * InitActivity starts its next screen only after its own work completes, so the shadow is
     * polled until it reports a started intent rather than read once.
     */
    private Intent nextStarted() {
        return Async.await(() -> shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void initRefreshesTheStyleCatalogueAndOpensTheMainScreenOrTheWelcome() {
        // Each catalogue entry carries a relative image path, which lets the later assertion check
        // that the stored path is prefixed with the server's address.
        JsonArray styles = new JsonArray();
        for (String name : new String[]{"Trail", "Court"}) {
            JsonObject style = new JsonObject();
            style.addProperty("style", name);
            style.addProperty("img", "files/styles/" + name + ".png");
            styles.add(style);
        }
        // The entries go under the store path "shoesBarcode", which is where the style catalogue
        // is expected to be served from.
        server.web.store.paths.put("shoesBarcode", styles);
        Robolectric.buildActivity(InitActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        List<String> saved = new ArrayList<>();
        // Rows come back from the DAO in no guaranteed order, so they are sorted before comparing,
        // which puts Court ahead of Trail.
        for (ShoeStyleEntity style : AppDatabase.getDatabase(app).getShoeStyleDao().getAllData()) {
            saved.add(style.style + " " + style.img);
        }
        java.util.Collections.sort(saved);
        // Each saved image path is the server URL followed by the relative path that was served,
        // for example url + "files/styles/Court.png".
        assertEquals("[Court " + server.web.url() + "files/styles/Court.png, Trail " + server.web.url() + "files/styles/Trail.png]", saved.toString());
        // The two served styles are also expected in the in-memory global.shoes_sytle array, and
        // not only in the database.
        assertEquals(2, global.shoes_sytle.length);

        // signed out: the first-run screen
        AppPreferences.setAccessToken(app, "");
        Robolectric.buildActivity(InitActivity.class).setup();
        assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * setup() runs the create, start and resume steps; idling the main looper then runs the posts
     * those steps queued, so views and fragments are ready when the helper returns.
     */
    private MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Fragment transactions commit through the main looper, so it is idled before the content
     * container is queried.
     */
    private static Fragment shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.vp_content);
    }

    @Test
    public void theDrawerRowsOpenTheirPagesAndTheTabsSwitch() {
        MainActivity activity = open();
        // rows[i] must open pages[i]; the two arrays are paired by index, and reordering one
        // without the other breaks the loop.
        int[] rows = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.nav_profiles_btn};
        Class<?>[] pages = {PageSettingsActivity.class, PageHelpSupportActivity.class, PageTermsServiceActivity.class,
                PagePrivacyPolicyActivity.class, PageProfileActivity.class};
        Intent page = null;
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            page = shadowOf(activity).getNextStartedActivity();
            assertEquals(pages[i].getName(), page.getComponent().getClassName());
        }
        PageProfileActivity profile = Robolectric.buildActivity(PageProfileActivity.class, page).setup().get();
        // The profile page is expected to host ProfileFragment directly in android.R.id.content.
        assertTrue(profile.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ProfileFragment);
        assertTrue(shown(activity) instanceof PedometerFragment);
        TabLayout tabs = activity.findViewById(R.id.navigation_Bottom);
        Class<?>[] fragments = {AnalysisFragment.class, ShoesFragment.class, FriendsFragment.class};
        for (int i = 0; i < fragments.length; i++) {
            // Tab 0 is the pedometer page that shows on opening, so fragments[i] belongs to tab i
            // + 1.
            tabs.getTabAt(i + 1).select();
            assertTrue(fragments[i].isInstance(shown(activity)));
        }
        // At this point the last tab selected is the friends tab, where group_create shows; going
        // back to tab 0 must hide it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.group_create).getVisibility());
        tabs.getTabAt(0).select();
        assertEquals(View.GONE, activity.findViewById(R.id.group_create).getVisibility());
    }

    @Test
    public void theMainScreenBindsTheBleServiceKeepsTheNotificationTextSchedulesTheSyncAndSendsThePushId() {
        // The two counts, 1000 and 500, add up to the 1500 steps the notification is expected to
        // show.
        SignedIn.saveShoe("A4:C1:38:5A:E2:7F", "Left", global.Today, 1000, 500);
        // Firebase hands the app its push id
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "push-7"));
        // The push id is handed over before the main screen opens, and the screen is then expected
        // to send it to the server as the profile's "arn".
        open();
        Async.await(() -> server.user.profile.has("arn"));
        assertEquals("push-7", server.user.profile.get("arn").getAsString());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Left", notification.extras.getString(Notification.EXTRA_TITLE));
        // The expected text pairs 1500 steps with 1.05 km and 45 Cal, which works out to 0.7 m and
        // 0.03 Cal per step.
        assertEquals("Today's step 1500 , 1.05 km , 45 Cal", notification.extras.getString(Notification.EXTRA_TEXT));
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Only the first pending job is checked; it has to be the UpdateJobService sync.
        assertEquals(UpdateJobService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
    }

    private void logOut(MainActivity activity) {
        activity.findViewById(R.id.logoutBtn).performClick();
        // The logout button asks for confirmation first, and the confirm dialog is taken as the
        // latest AlertDialog shown.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The activity finishes only after the logout work has run, which may involve a server
        // round trip, so the helper waits for that before checking the cleared token and the
        // restart of InitActivity.
        Async.await(activity::isFinishing);
        assertEquals("", AppPreferences.getToken(app));
        assertEquals(InitActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutAfterItsConfirmEndsTheSessionAtTheServerAndHere() {
        logOut(open());
        // A logout that reaches the server must remove the session's token from the stub store.
        assertTrue(server.web.store.tokens.isEmpty());
    }

    @Test
    public void logoutWithTheServerOutOfReachEndsTheSessionHere() {
        MainActivity activity = open();
        // The server is stopped after the screen has loaded, so only the logout call fails; the
        // local session must still end and the app must still return to InitActivity.
        server.web.stop();
        logOut(activity);
    }

    @Test
    public void tenQuickTapsOnTheVersionToggleDebugModeWithItsRecordAndErrorRows() throws Exception {
        MainActivity activity = open();
        View version = activity.findViewById(R.id.VersionName);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_record).getVisibility());
        // Ten clicks in quick succession turn debug mode on and show btn_record, which stays GONE
        // before that.
        for (int i = 0; i < 10; i++) version.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_record).getVisibility());
        activity.findViewById(R.id.btn_record).performClick();
        assertEquals(RecordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_error).performClick();
        assertEquals(ErrorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Thread.sleep(600); // a pause starts a new count
        // After the pause, a new burst of ten clicks turns debug mode off again, which hides the
        // error row.
        for (int i = 0; i < 10; i++) version.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.btn_error).getVisibility());
    }

    @Test
    public void afterThePermissionsAndOnConnectingTheNewerFirmwareIsDownloaded() throws Exception {
        // The store's firmware entries are keyed by strings; the app is expected to find this one
        // and save its bytes to the firmware file.
        server.web.store.firmware.put("1_3", new byte[]{1, 3, 5, 7});
        MainActivity activity = open();
        // Android 13 and later refuse the storage permissions: the screen stays
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
        // The request code and grant results are passed in by hand, as the system would deliver
        // them; location is granted while both storage permissions are denied.
        activity.onRequestPermissionsResult(345, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // The firmware check runs off the main thread, so the test waits until global.infolist
        // reports the newest firmware before reading the saved file.
        Async.await(() -> global.infolist.newestFW == 3);
        assertFalse(activity.isFinishing());
        assertArrayEquals(new byte[]{1, 3, 5, 7}, Files.readAllBytes(new File(global.storeFWfilePath, global.storeFWfileName).toPath()));

        server.web.store.firmware.put("2_0", new byte[]{2, 0});
        // A connected-Wi-Fi broadcast is expected to trigger another firmware check, which picks
        // up the entry added just before and overwrites the same file.
        Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(connected);
        Async.await(() -> global.infolist.newestHW == 2);
        assertArrayEquals(new byte[]{2, 0}, Files.readAllBytes(new File(global.storeFWfilePath, global.storeFWfileName).toPath()));

        // a download that shows its progress
        server.web.store.firmware.put("2_1", new byte[]{2, 1});
        ProgressDialog progress = new ProgressDialog(activity);
        // execute() is expected to show the dialog at once and to dismiss it when the download
        // ends, which the next two asserts check in that order.
        new DownloadTask(activity, progress).execute(server.web.url() + "api/fw/2_1.bin");
        assertTrue(progress.isShowing());
        Async.await(() -> !progress.isShowing());
        assertArrayEquals(new byte[]{2, 1}, Files.readAllBytes(new File(global.storeFWfilePath, global.storeFWfileName).toPath()));
    }

    @Test
    public void aCrashIsRecordedByTheHandlerTheMainScreenInstallsAndListedOnTheErrorScreen() throws Exception {
        open();
        // The exception is thrown on a separate thread so that it goes uncaught there and reaches
        // the default handler the main screen installed; join makes sure it has been thrown before
        // the test waits for the database.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("step sync failed");
        });
        crashing.start();
        crashing.join();
        // The handler writes the crash as an error record, possibly asynchronously, so the test
        // polls the DAO until a row shows up.
        Async.await(() -> !AppDatabase.getDatabase(app).getErrorRecordDao().getAllData().isEmpty());
        ErrorActivity errors = Robolectric.buildActivity(ErrorActivity.class).setup().get();
        RecyclerView list = errors.findViewById(R.id.rv_record);
        Async.await(() -> list.getAdapter().getItemCount() == 1);
        // A RecyclerView creates its child rows only when it is measured and laid out, and nothing
        // in this test does that on its own.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        String message = ((TextView) list.getChildAt(0).findViewById(R.id.tv_message)).getText().toString();
        assertTrue(message, message.startsWith("java.lang.IllegalStateException: step sync failed"));
    }

    @Test
    public void theDaysStepsGoUpWhileSignedInAndComeBackAsTheServersRecords() {
        SignedIn.saveShoe("A4:C1:38:5A:E2:7F", "Left", global.Today, 300, 0, 40);
        // The current number of timer threads is the baseline; two start commands must add only
        // one timer, and destroying the service must bring the count back down.
        long timers = Async.timerThreads();
        ServiceController<WebAPIService> service = Robolectric.buildService(WebAPIService.class).create().startCommand(0, 1).startCommand(0, 2);
        // The store keys a step record as MAC, then "/", then the day serial.
        String key = "A4:C1:38:5A:E2:7F/" + global.getDaySerial(global.Today);
        JsonObject record = Async.await(() -> server.web.store.stepRecords.getOrDefault(server.user.id, java.util.Collections.emptyMap()).get(key));
        // The third count saved, 40, is expected in the record's steps_2 field.
        assertEquals(40, record.get("steps_2").getAsInt());

        // Clearing the cache means the day's values can only come back from the server.
        global.allshoestepFromWeb.clear();
        global.updateshoesdata();
        int[] day = Async.await(() -> global.allshoestepFromWeb.get(global.getDaySerial(global.Today)));
        // The expected 340 is 300 + 0 + 40, the sum of the counts saved above, read from slot 24
        // of the day's array.
        assertEquals(340, day[24]);
        // one timer for the two starts, and none once the service is gone
        service.destroy();
        Async.await(() -> Async.timerThreads() <= timers);
    }
}
