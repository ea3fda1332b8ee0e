/*
 * Robolectric tests of the MainActivity dashboard, using a signed-in stub server. Each test stores
 * today's hourly steps locally with SignedIn.saveShoe and gives the server older day records with
 * serverHas. It then opens the activity, waits until yesterday's record has been loaded into
 * global.allshoestepFromWeb, and drives buttons, dialogs and tabs. The expected figures are traced
 * from the seeded hours. State lives in static fields of global (Today, infolist, notelist,
 * note_id) and is shared across screens. The last test checks the day-serial date arithmetic.
 */
package com.system.gyro.shoesTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.system.gyro.shoesTest.Calendar.CalendarActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.TimeZone;

import testsupport.Async;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * The MAC is kept with colons here; serverHas strips them for the server's record, but keeps
     * them in the store key.
     */
    private static final String LEFT = "A4:C1:38:5A:E2:7F";
    @Rule
    public final SignedIn server = new SignedIn();
    private final Application app = ApplicationProvider.getApplicationContext();

    /** A day record the server has from an earlier upload: hour, steps, hour, steps... */
    private void serverHas(String mac, int day, int... hoursAndSteps) {
        JsonObject record = new JsonObject();
        record.addProperty("id", server.web.store.nextId());
        record.addProperty("mac", mac.replace(":", ""));
        record.addProperty("date", global.getDaySerial(day));
        for (int hour = 0; hour < 24; hour++) record.addProperty("steps_" + hour, 0);
        for (int i = 0; i < hoursAndSteps.length; i += 2) record.addProperty("steps_" + hoursAndSteps[i], hoursAndSteps[i + 1]);
        // The user's map is created on the first record. The key is mac/day, so seeding the same
        // shoe and day twice replaces the earlier record.
        server.web.store.stepRecords.computeIfAbsent(server.user.id, k -> new LinkedHashMap<>()).put(mac + "/" + day, record);
    }

    /** The main screen, once the server's records have arrived. */
    private MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Loading from the server is asynchronous. Once yesterday's day serial is present, idling
        // the main looper runs the UI updates the load posted.
        Async.await(() -> global.allshoestepFromWeb.get(global.getDaySerial(global.Today - 1)));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static float bar(MainActivity activity, int hour) {
        // The chart has one data set with one entry per hour, so the entry's index is the hour.
        IBarDataSet bars = ((BarChart) activity.findViewById(R.id.chart_bar)).getData().getDataSets().get(0);
        return bars.getEntryForIndex(hour).getY();
    }

    @Test
    public void theDashboardShowsADaysStepsMovesBetweenDaysSetsTheGoalAndOpensTheCalendar() {
        // The step values are per hour starting at hour 0, so today is 1000 + 500 = 1500.
        SignedIn.saveShoe(LEFT, "Left", global.Today, 1000, 500);
        serverHas(LEFT, global.Today - 1, 8, 2000, 23, 100);
        MainActivity activity = open();
        assertEquals("1500", text(activity, R.id.tv_step));
        // These expect 0.0007 km and 0.03 kcal per step: 1500 steps gives 1.05 km and 45 kcal.
        assertEquals("1.05", text(activity, R.id.tv_distance));
        assertEquals("45", text(activity, R.id.tv_kcals));

        activity.findViewById(R.id.mBackBtn).performClick();
        // Yesterday is 2000 at hour 8 plus 100 at hour 23, which makes 2100.
        assertEquals("2100", text(activity, R.id.tv_step));
        assertEquals(100f, bar(activity, 23), 0f);
        long yesterday = global.getDateFromDay(global.getDaySerial(global.Today - 1));
        // The title is yesterday's weekday name, formatted in the default locale.
        assertEquals(new SimpleDateFormat("EEEE").format(new Date(yesterday)), text(activity, R.id.tv_title_pedometer));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mNextBtn).getVisibility());
        // the goal set on a past day: that day's figures against it
        activity.findViewById(R.id.goal_layout).performClick();
        Dialog goal = ShadowDialog.getLatestDialog();
        ((EditText) goal.findViewById(R.id.input_edittext)).setText("5000");
        goal.findViewById(R.id.button4).performClick();
        assertEquals("5000", text(activity, R.id.tv_goal));
        // After the goal is set, kcal is expected at 0.06 per step: 2100 steps gives 126, and the
        // 1.47 km (2100 × 0.0007) is unchanged.
        assertEquals("2100 1.47 126", text(activity, R.id.tv_step) + " " + text(activity, R.id.tv_distance) + " " + text(activity, R.id.tv_kcals));
        assertEquals(5000, global.infolist.stepTarget);
        activity.findViewById(R.id.mNextBtn).performClick();
        assertEquals("1500", text(activity, R.id.tv_step));
        // Today's kcal is likewise 1500 × 0.06 = 90, where it was 45 before the goal was set. Next
        // hides on today.
        assertEquals("90", text(activity, R.id.tv_kcals));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.mNextBtn).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.btn_calendar);
        assertEquals(CalendarActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static AlertDialog noteDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static View noteRow(MainActivity activity, int position) {
        RecyclerView notes = activity.findViewById(R.id.note_list);
        // The list has no size until it is measured and laid out. Without that it creates no child
        // views, and getChildAt returns null.
        notes.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        notes.layout(0, 0, 1000, 2000);
        return notes.getChildAt(position);
    }

    @Test
    public void notesAreAddedEditedAndDeletedHereAndAtTheServer() {
        SignedIn.saveShoe(LEFT, "Left", global.Today, 1000, 500, 200);
        serverHas(LEFT, global.Today - 1, 9, 300);
        MainActivity activity = open();

        activity.findViewById(R.id.ll_add_node).performClick();
        AlertDialog add = noteDialog();
        NumberPicker from = add.findViewById(R.id.numberPickerFrom);
        from.setValue(23); // the start turned to its last hour: the end stays after it
        // setValue does not fire the change listener, so the test calls the listener by hand to
        // apply the rule that keeps the end after the start.
        shadowOf(from).getOnValueChangeListener().onValueChange(from, 0, from.getValue());
        assertTrue(((NumberPicker) add.findViewById(R.id.numberPickerTo)).getValue() > from.getValue());
        from.setValue(1);
        ((NumberPicker) add.findViewById(R.id.numberPickerTo)).setValue(3);
        ((TextView) add.findViewById(R.id.note)).setText("walk to work");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Async.await returns the first value that is not null, here the note the server stored.
        JsonObject saved = Async.await(() -> server.web.store.notes.values().stream().findFirst().orElse(null));
        assertEquals(global.getDaySerial(global.Today), saved.get("date").getAsInt());
        assertEquals("1 2 walk to work", saved.get("start_hour").getAsString() + " " + saved.get("end_hour").getAsString() + " " + saved.get("note").getAsString());
        // Editing and deleting act on the local note_id, so the test waits until it holds the
        // server's id.
        Async.await(() -> global.note_id.get(0) == saved.get("id").getAsInt());
        View row = noteRow(activity, 0);
        assertEquals("AM 1:00 - AM 3:00", ((TextView) row.findViewById(R.id.note_time)).getText().toString());
        assertEquals("700", ((TextView) row.findViewById(R.id.note_steps)).getText().toString());

        row.findViewById(R.id.main_layout).performClick();
        AlertDialog edit = noteDialog();
        ((TextView) edit.findViewById(R.id.note)).setText("walk home");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Async.await(() -> "walk home".equals(saved.get("note").getAsString()));
        // Changing only the text leaves the stored end hour at 2.
        assertEquals(2, saved.get("end_hour").getAsInt());

        noteRow(activity, 0).findViewById(R.id.btn_delect).performClick();
        Async.await(() -> server.web.store.notes.isEmpty());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.note_list)).getAdapter().getItemCount());
        // Deleting empties both the adapter and today's entry in notelist.
        assertTrue(global.notelist.getnoteFromMap("" + global.getDaySerial(global.Today)).getnoteinfo().isEmpty());

        // on a day of no steps, a note of spaces, which the server refuses, stays here; the day
        // before keeps its steps when the note's day is shown again
        activity.findViewById(R.id.mBackBtn).performClick();
        // Two steps back is a day with no steps, either stored locally or seeded on the server.
        activity.findViewById(R.id.mBackBtn).performClick();
        activity.findViewById(R.id.ll_add_node).performClick();
        add = noteDialog();
        ((TextView) add.findViewById(R.id.note)).setText(" ");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        long answered = System.currentTimeMillis() + 1000;
        // The refused answer leaves nothing to wait on, so the test lets one second of wall time
        // pass.
        Async.await(() -> System.currentTimeMillis() > answered);
        activity.findViewById(R.id.mNextBtn).performClick();
        // Moving forward and back reloads the day. The refused note is still listed, and
        // yesterday's hour 9 keeps its 300.
        activity.findViewById(R.id.mBackBtn).performClick();
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.note_list)).getAdapter().getItemCount());
        assertEquals(300, global.allshoestepFromWeb.get(global.getDaySerial(global.Today - 1))[9]);
        // a day stored with no notes keeps no id
        global.notelist.addnoteToMap(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), "20240101", new ArrayList<>());
        // A day stored with empty lists has no note at index 0, so the delete reports false.
        assertFalse(global.notelist.deletenoteFromMap("20240101", 0));
    }

    @Test
    public void theActivityTabTotalsWeekMonthAndSeasonByHourAndTimeOfDay() {
        int[] hours = new int[24];
        hours[20] = 400;
        // Today holds 400 steps, all at hour 20.
        SignedIn.saveShoe(LEFT, "Left", global.Today, hours);
        serverHas(LEFT, global.Today - 1, 8, 2000, 23, 100);
        serverHas(LEFT, global.Today - 6, 14, 1500);
        // Today - 7 lies just outside the seven days the week tab covers.
        serverHas(LEFT, global.Today - 7, 14, 9000); // the week before
        serverHas(LEFT, global.Today - 40, 3, 5000); // the season only
        serverHas(LEFT, global.Today - 60, 3, 2400); // the month before's first day
        MainActivity activity = open();
        ((TabLayout) activity.findViewById(R.id.navigation_Bottom)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();

        // The week is 400 + 2100 + 1500 = 4000, with Today - 7 left out. That gives 120 kcal (×
        // 0.03) and 2.8 km (× 0.0007).
        assertEquals("4000", text(activity, R.id.step_textview));
        assertEquals("120", text(activity, R.id.kcal_textview));
        assertEquals("2.8", text(activity, R.id.km_textview));
        assertEquals(2000f, bar(activity, 8), 0f);
        assertEquals(400f, bar(activity, 20), 0f);
        // Shares of 4000 are truncated: hour 8 gives 2000, which is 50; hour 14 gives 1500, which
        // is 37.5 and becomes 37; hours 20 and 23 give 500, which is 12.5 and becomes 12; nothing
        // falls at night.
        assertEquals("0 50 37 12", text(activity, R.id.night_pct) + " " + text(activity, R.id.morning_pct) + " "
                + text(activity, R.id.afternoon_pct) + " " + text(activity, R.id.evening_pct));
        assertEquals("Goal Achievement 7%", text(activity, R.id.goalTarget));
        assertEquals(" -9%", text(activity, R.id.goalTargetplus));

        TabLayout periods = activity.findViewById(R.id.navigation_period);
        periods.getTabAt(1).select();
        // The month adds Today - 7 (9000) to make 13000. Today - 40 and Today - 60 fall outside
        // it.
        assertEquals("13000", text(activity, R.id.step_textview));
        assertEquals("     +2%", text(activity, R.id.goalTargetplus));
        periods.getTabAt(2).select();
        assertEquals("20400", text(activity, R.id.step_textview));
        // The season adds 5000 + 2400 to make 20400, and both fall at hour 3, so that bar shows
        // 7400. The range covers 90 days, from 89 days ago to today.
        assertEquals(7400f, bar(activity, 3), 0f);
        assertEquals(range(89, 0), text(activity, R.id.dataRangeDate));
        activity.findViewById(R.id.mBackBtn2).performClick();
        // Back moves the whole 90-day window: days 179 to 90 before today.
        assertEquals(range(179, 90), text(activity, R.id.dataRangeDate));
        // shown again, the tab starts at this week
        for (int tab : new int[]{0, 1}) {
            ((TabLayout) activity.findViewById(R.id.navigation_Bottom)).getTabAt(tab).select();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Leaving the tab and coming back resets it to the week period ending today, with Next
        // hidden.
        assertEquals(range(6, 0), text(activity, R.id.dataRangeDate));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.mNextBtn2).getVisibility());
    }

    /** The activity tab's dates from and to days before today, as it shows them. */
    private static String range(int from, int to) {
        int[] start = global.getDateFromDaySerial(global.getDaySerial(global.Today - from));
        int[] stop = global.getDateFromDaySerial(global.getDaySerial(global.Today - to));
        // The month index is 1-based, hence the - 1 into month2. The result reads, for example,
        // "Mar. 9 - Mar. 15".
        return String.format("%s. %s - %s. %s", global.month2[start[1] - 1], start[2], global.month2[stop[1] - 1], stop[2]);
    }

    @Test
    public void theTabsTotalsAddEveryShoeAndADayNoShoeHoldsComesFromTheServer() {
        int[] hours = new int[24];
        hours[0] = 1000;
        hours[23] = 30;
        SignedIn.saveShoe(LEFT, "Left", global.Today, hours);
        // A second shoe adds 200 at hour 1.
        SignedIn.saveShoe("A4:C1:38:5A:E2:80", "Right", global.Today, 0, 200);
        // This MAC exists only on the server, and only for yesterday.
        serverHas("00:11:22:33:44:55", global.Today - 1, 9, 800); // a shoe removed since
        MainActivity activity = open();
        assertEquals("1230", text(activity, R.id.tv_step));
        int[] today = global.allshoestepFromWeb.get(global.getDaySerial(global.Today));
        // Index 24, past the 24 hours, holds the day's total: 1000 + 200 + 30 = 1230.
        assertEquals("1000 200 30 1230", today[0] + " " + today[1] + " " + today[23] + " " + today[24]);
        activity.findViewById(R.id.mBackBtn).performClick();
        // Yesterday is only on the server, under the removed shoe, and its 800 is still shown.
        assertEquals("800", text(activity, R.id.tv_step));
    }

    @Test
    public void daySerialsAreTheLocalDateAndCountAcrossMonthsYearsAndLeapDays() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // These zones are far ahead of and far behind UTC, so a day computed in UTC would
            // differ from the local date in at least one of them for much of the day.
            for (String id : new String[]{"Pacific/Kiritimati", "America/Adak"}) {
                TimeZone.setDefault(TimeZone.getTimeZone(id));
                // Today is recomputed under the new default zone before it is compared with the
                // local date.
                global.initial(app);
                assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), "" + global.getDaySerial(global.Today));
            }
        } finally {
            // The default zone is global to the JVM, so it is restored even when an assertion
            // fails.
            TimeZone.setDefault(zone);
        }
        // Adding days crosses a leap day and a year end; -31 from 2024-01-01 lands on 2023-12-01.
        assertEquals(20240229, global.getDaySerialFromDaySerial(20240228, global.caculateDay, 1));
        assertEquals(20250101, global.getDaySerialFromDaySerial(20241231, global.caculateDay, 1));
        assertEquals(20231201, global.getDaySerialFromDaySerial(20240101, global.caculateDay, -31));
        // Adding months clamps to the end of the month: Jan 31 + 1 and May 31 - 3 both give Feb 29
        // in 2024.
        assertEquals(20240229, global.getDaySerialFromDaySerial(20240131, global.caculateMonth, 1));
        assertEquals(20240229, global.getDaySerialFromDaySerial(20240531, global.caculateMonth, -3));
        // The array holds year, month and day, followed by a fourth value that is 6 for this date.
        assertEquals("[2024, 3, 15, 6]", java.util.Arrays.toString(global.getDateFromDaySerial(20240315)));
        // 2024 is a leap year, so the day numbers one year apart differ by 366.
        assertEquals(366, global.getDayFromDaySerial(20250101) - global.getDayFromDaySerial(20240101));
        assertEquals(20240315, global.getDaySerial(global.getDayFromDaySerial(20240315)));
    }
}
