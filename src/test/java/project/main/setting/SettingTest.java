/*
 * Drives SettingActivity for a signed-in stub account: the language and unit pickers, the
 * notification and public-ranking switches, the link and version rows, and log-out. Before each
 * test, open signs in and builds the activity. Each test checks changes in AppPreferences or
 * Shared, in row labels, in started activities and in the stub Store, waiting wherever a server
 * call is involved.
 */
package project.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.daldazo.smartcube.tools.Shared;
import com.system.gyro.shoesTest.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import project.main.WelcomeActivity;
import stub.server.Store;
import testsupport.Async;
import testsupport.Server;
import util.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    @Rule
    public final Server server = new Server();
    private final Application app = ApplicationProvider.getApplicationContext();
    private Store.User user;
    private SettingActivity activity;

    @Before
    public void open() {
        user = server.account("Amy");
        server.signIn(user);
        testsupport.Ble.bindable();
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * A RecyclerView has no view holders until it is measured and laid out, so the list is sized
     * here before the row at that position is clicked.
     */
    private static void pickInList(int position) {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 500, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void languageUnitsAndNotifications() {
        activity.findViewById(R.id.row_language).performClick();
        // Position 2 of the language list is Japanese; the activity also sets RESULT_OK so its
        // caller can react to the change.
        pickInList(2);
        assertEquals(Locale.JAPAN, AppPreferences.getLocale(app));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(app.getString(R.string.setting_language_japanese), text(R.id.tv_set_language));

        activity.findViewById(R.id.row_unit).performClick();
        // Position 1 of the unit list is imperial.
        pickInList(1);
        assertEquals(AppPreferences.Unit.IMPERIAL.getValue(), AppPreferences.getUnit(app));
        assertEquals(app.getString(R.string.setting_unit_imperial), text(R.id.tv_set_unit));

        CompoundButton notifications = activity.findViewById(R.id.switch_notfication);
        boolean before = notifications.isChecked();
        // Clicking the row flips the stored setting, whatever the switch showed before.
        activity.findViewById(R.id.row_notification).performClick();
        assertEquals(!before, Shared.INSTANCE.getOpenNotifcation(app));
        // Only turning notifications on asks to ignore battery optimizations, and it asks once.
        if (!before) {
            assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(activity).getNextStartedActivity().getAction());
            assertNull(shadowOf(activity).getNextStartedActivity()); // once
        }
        activity.findViewById(R.id.row_notification).performClick();
        assertEquals(before, Shared.INSTANCE.getOpenNotifcation(app));
    }

    @Test
    public void publicRankingJoinsAndLeavesTheRankingGroup() throws Exception {
        // Switching public ranking on adds the user to group 80 on the server; the wait also
        // requires the loading dialog to have closed.
        activity.findViewById(R.id.row_public_rank).performClick();
        assertTrue(AppPreferences.isPublicRank(app));
        Async.await(() -> server.web.store.groupMembers(80).contains(user.id) && !ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.row_public_rank).performClick();
        assertFalse(AppPreferences.isPublicRank(app));
        Async.await(() -> !server.web.store.groupMembers(80).contains(user.id) && !ShadowDialog.getLatestDialog().isShowing());

        // out of reach, the join fails: the switch goes back and no one is logged out
        server.reachable(false);
        activity.findViewById(R.id.row_public_rank).performClick();
        Async.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AppPreferences.isPublicRank(app));
        // The switch is put back off, and a network failure alone does not log the user out.
        assertFalse(((CompoundButton) activity.findViewById(R.id.switch_setting_public_rank)).isChecked());
        assertTrue(AppPreferences.isLoggedIn(app));

        // a refused token logs out, and the loading dialog closes
        server.reachable(true);
        // With the Store's tokens cleared, the server refuses the current token.
        server.web.store.tokens.clear();
        activity.findViewById(R.id.row_public_rank).performClick();
        // Taken right after the click, the latest dialog is the loading one, and it must be closed
        // once the logout has happened.
        Dialog loading = ShadowDialog.getLatestDialog();
        Async.await(() -> !AppPreferences.isLoggedIn(app));
        assertFalse(loading.isShowing());
    }

    @Test
    public void linkRowsOpenTheServersPagesAndTheVersionShowsTheDebugRow() {
        // The terms row opens a view intent on the server's terms-of-service page.
        activity.findViewById(R.id.row_terms).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().endsWith("pages/terms-of-service"));

        assertEquals(View.GONE, activity.findViewById(R.id.cl_debug).getVisibility());
        // Five clicks on the version reveal the hidden debug row, and clicking that row shows the
        // debug panel.
        for (int i = 0; i < 5; i++) {
            activity.findViewById(R.id.tv_version).performClick();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_debug).getVisibility());
        activity.findViewById(R.id.cl_debug).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_debug).getVisibility());
    }

    @Test
    public void logOutEndsTheSession() {
        String token = AppPreferences.getToken(app);
        // Registering the token with SessionManager gives the log-out a session to end.
        com.daldazo.smartcube.tools.SessionManager.getInstance().addSession(token, app);
        activity.findViewById(R.id.row_log_out).performClick();
        // btn_right confirms the log-out dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppPreferences.isLoggedIn(app));
        // The server drops the token asynchronously, after the welcome screen has opened.
        Async.await(() -> !server.web.store.tokens.containsKey(token));
    }
}
