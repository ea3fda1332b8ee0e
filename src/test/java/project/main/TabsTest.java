/*
 * Tests TabDrawerActivity for a signed-in account, with Bluetooth on and the BLE service bindable.
 * Each test seeds a state before open() builds the activity: a saved push notification, a due
 * mission in the Room database, or Bluetooth off or missing. It then checks what the activity
 * shows or stores. shown() idles the main looper before reading the fragment in the tab container,
 * because fragment transactions are posted and not run at once.
 */
package project.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.daldazo.smartcube.database.AppDatabase;
import com.daldazo.smartcube.database.Mission;
import com.system.gyro.shoesTest.OldApp;
import com.system.gyro.shoesTest.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import project.main.login.ProfileActivity;
import project.main.model.notification.NotificationData;
import project.main.setting.SettingActivity;
import project.main.tab.AnalysisFragment;
import project.main.tab.HomeFragment;
import project.main.tab.NotifyCenterFragment;
import project.main.tab.group.GroupFragment;
import project.main.tab.shoes.ShoesFragment;
import testsupport.Ble;
import testsupport.Dialogs;
import testsupport.Server;
import util.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    @Rule
    public final Server server = new Server();
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void signIn() {
        // The @Rule server is set up before @Before runs, so the account can be created against it
        // here.
        OldApp.account(server, "Amy", true);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setState(android.bluetooth.BluetoothAdapter.STATE_ON);
        Ble.bindable();
    }

    private TabDrawerActivity open() {
        return Robolectric.buildActivity(TabDrawerActivity.class).setup().get();
    }

    private static Fragment shown(TabDrawerActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
    }

    @Test
    public void eachTabShowsItsFragment() {
        TabDrawerActivity activity = open();
        TabHost host = activity.findViewById(R.id.tabhost);
        assertTrue(shown(activity) instanceof HomeFragment);
        Class<?>[] fragments = {AnalysisFragment.class, ShoesFragment.class, GroupFragment.class, NotifyCenterFragment.class, HomeFragment.class};
        // Tab indexes map in order to the fragments above; going back to 0 at the end shows that
        // HomeFragment is created again after being left.
        int[] tabs = {1, 2, 3, 4, 0};
        for (int i = 0; i < tabs.length; i++) {
            host.setCurrentTab(tabs[i]);
            assertEquals(fragments[i], shown(activity).getClass());
        }
    }

    @Test
    public void aSavedPushShowsItsDialogOrOpensTheDashboard() {
        NotificationData text = new NotificationData();
        text.setType("text");
        text.setTitle("News");
        text.setContent("New shoes are in");
        AppPreferences.saveNotificationData(app, text);
        open();
        assertEquals("New shoes are in", Dialogs.message());
        // Showing the text push clears the saved type to an empty string, so the dialog won't
        // appear on the next open.
        assertEquals("", AppPreferences.getNotificationData(app).getType());

        NotificationData link = new NotificationData();
        link.setType("link");
        AppPreferences.saveNotificationData(app, link);
        // Resetting the dialog record ensures the null check below looks only at what the second
        // open shows.
        ShadowDialog.reset();
        TabDrawerActivity activity = open();
        // A link push opens on the home tab without a dialog.
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals(null, Dialogs.message());
    }

    @Test
    public void aDueMissionIsRecordedAndNotified() {
        Mission mission = new Mission();
        mission.id = 7;
        mission.type = Mission.INSTANT;
        // The start time lies a minute in the past, so the instant mission is already due when the
        // activity opens.
        mission.startTime = System.currentTimeMillis() - 60_000;
        mission.traqId = "7";
        mission.traqKey = "Walk 1000 steps";
        AppDatabase.getDatabase(app).missionDao().insert(Collections.singletonList(mission));
        open();
        // The mission check runs through posted work, so the looper is idled before the record
        // count is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one record means the due mission was recorded once on opening, not once per
        // check.
        assertEquals(1, AppDatabase.getDatabase(app).recordDao().countByMission(7));
        // no shoe connected: the reminder goes out as a notification
        android.app.NotificationManager notifications = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        boolean reminded = false;
        for (android.app.Notification notification : shadowOf(notifications).getAllNotifications()) {
            // Any notification carrying the mission's traqKey as its text counts, since others may
            // be present.
            reminded |= "Walk 1000 steps".equals(notification.extras.getString(android.app.Notification.EXTRA_TEXT));
        }
        assertTrue(reminded);
    }

    @Test
    public void bluetoothOffIsTold() {
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setState(android.bluetooth.BluetoothAdapter.STATE_OFF);
        open();
        assertEquals(app.getString(R.string.bluetooth_opened_request), Dialogs.message());

        // a phone without Bluetooth
        org.robolectric.shadows.ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ShadowDialog.reset();
        open();
        assertEquals(app.getString(R.string.bluetooth_opened_request), Dialogs.message());
    }

    @Test
    public void theDrawerOpensProfileAndSettingsShowsDebugAndLogsOut() {
        TabDrawerActivity activity = open();
        activity.findViewById(R.id.iv_menu).performClick();
        // Sixty 16 ms frames, about 960 ms, give the drawer time to slide in; computeScroll moves
        // its scroller one step each frame.
        for (int frame = 0; frame < 60; frame++) { // the drawer slides in, a frame at a time
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            activity.getDrawerLayout().computeScroll();
        }
        assertTrue(activity.getDrawerLayout().isDrawerVisible(GravityCompat.END));
        TextView version = activity.findViewById(R.id.tv_version);
        assertTrue(version.getText().toString().contains("5.0.62"));

        activity.findViewById(R.id.my_profile).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen is opened with status 1.
        assertEquals(1, profile.getIntExtra("BUNDLE_KEY_STATUS", 0));
        activity.findViewById(R.id.settings).performClick();
        // Settings is started for a result, so it shows up among activities started for a result,
        // not among the plain ones.
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        View debug = activity.findViewById(R.id.cl_debug);
        assertEquals(View.GONE, debug.getVisibility());
        // Five taps on the version text reveal the hidden debug section.
        for (int i = 0; i < 5; i++) {
            version.performClick();
        }
        assertEquals(View.VISIBLE, debug.getVisibility());

        // A mission is stored first so that the empty check after logout shows logout clears the
        // mission table.
        AppDatabase.getDatabase(app).missionDao().insert(Collections.singletonList(new Mission()));
        activity.findViewById(R.id.logout).performClick();
        // The logout dialog's right button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppPreferences.isLoggedIn(app));
        // Logout also removes the OldApp account data kept under infolist in the global
        // preferences, besides clearing the newer login flag.
        assertFalse(app.getSharedPreferences("global", Context.MODE_PRIVATE).contains("infolist")); // the older app's account
        assertTrue(AppDatabase.getDatabase(app).missionDao().getAllMissions().isEmpty());
        assertTrue(activity.isFinishing());
    }
}
