/*
 * Checks the history and mission screens against one mission, one mission record and one day of
 * hourly steps, all stored in @Before. The history list's first row is today with its step total,
 * and tapping it opens a dialog with that hour's steps and the day's missions. The mission list
 * shows mission 7, and tapping it shows its type, notification setting and record count. Both
 * tests read rows through row, which idles the main looper first.
 */
package project.main.tab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.daldazo.smartcube.database.AppDatabase;
import com.daldazo.smartcube.database.Mission;
import com.daldazo.smartcube.database.MissionRecord;
import com.daldazo.smartcube.tools.DataManager;
import com.system.gyro.shoesTest.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import project.main.tab.history.HistoryActivity;
import project.main.tab.mission.MissionActivity;
import testsupport.Db;
import util.DateUtil;

@RunWith(RobolectricTestRunner.class)
public class HistoryMissionTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Paired with the forget in stored, so every test starts and ends with an empty database.
     */
    @After
    public void forgetDatabase() throws Exception {
        Db.forget();
    }
    private final long today = DateUtil.startOfDay(DateUtil.now());

    /** A weekly mission 7 without notifications, due today at 09:30; 1200 steps at 9 o'clock. */
    @Before
    public void stored() throws Exception {
        Db.forget();
        Mission mission = new Mission();
        mission.id = 7;
        mission.type = Mission.WEEKLY;
        mission.notifyFlag = 0;
        AppDatabase.getDatabase(app).missionDao().insert(Collections.singletonList(mission));
        MissionRecord record = new MissionRecord();
        record.missionId = 7;
        // 9 h 30 min is 570 minutes; times 60000 that gives 34200000 ms after midnight, which the
        // mission row must show as "09:30".
        record.time = today + (9 * 60 + 30) * 60000L;
        record.dayKey = DateUtil.dayKey(today);
        AppDatabase.getDatabase(app).recordDao().insert(record);
        // One slot per hour of the day; only slot 9 is set, so the day total and the hour's detail
        // both come to 1200.
        int[] steps = new int[24];
        steps[9] = 1200;
        // The MAC goes into the history before its steps are set under today's dayKey.
        DataManager.Companion.getInstance().addToHistory("AA:BB:CC:DD:EE:01", app);
        DataManager.Companion.getInstance().setSteps(steps, DateUtil.dayKey(today), "AA:BB:CC:DD:EE:01", app);
    }

    private static TextView text(android.view.View view, int id) {
        return view.findViewById(id);
    }

    private static android.view.View row(RecyclerView list, int position) {
        // Lets adapters bind the data they were posted; without it
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void historyShowsEachDaysStepsAndADaysHoursAndMissions() {
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        android.view.View todayRow = row(activity.findViewById(R.id.rv_history), 0);
        assertEquals(DateUtil.format(today, "yyyy/MM/dd"), text(todayRow, R.id.tv_date).getText().toString());
        assertEquals("1200 steps", text(todayRow, R.id.tv_steps).getText().toString());

        todayRow.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The detail text must equal the history_hour_steps string formatted with hour 9 and 1200
        // steps.
        assertEquals(app.getString(R.string.history_hour_steps, 9, 1200), text(dialog.getWindow().getDecorView(), R.id.tv_detail).getText().toString());
        android.view.View mission = row(dialog.findViewById(R.id.rv_mission), 0);
        assertEquals("Mission 7", text(mission, R.id.tv_name).getText().toString());
        assertEquals("09:30", text(mission, R.id.tv_time).getText().toString());
    }

    @Test
    public void missionsShowTheStoredMissionsAndHowOftenTheyCameDue() {
        MissionActivity activity = Robolectric.buildActivity(MissionActivity.class).setup().get();
        android.view.View mission = row(activity.findViewById(R.id.rv_mission), 0);
        assertEquals("Mission 7", text(mission, R.id.tv_name).getText().toString());
        assertEquals("Weekly", text(mission, R.id.tv_type).getText().toString());

        mission.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // "Came due: 1 times" counts the single stored record of mission 7, and notifyFlag 0 must
        // read as "off".
        assertEquals("Type: Weekly\nNotification: off\nCame due: 1 times",
                text(dialog.getWindow().getDecorView(), R.id.tv_detail).getText().toString());
    }
}
