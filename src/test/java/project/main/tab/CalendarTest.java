/*
 * Checks the calendar screen against a Room database and the Robolectric main looper. The first
 * test stores one mission record for today and opens the screen with the same extras the dashboard
 * sends. It then walks the day cells of the current month's page: only today's cell shows the
 * progress ring, a later day ignores clicks, and today's cell finishes the screen with its time.
 * The second test switches the default time zone to one with a clock change and checks that the
 * month's highlighted cells list every date exactly once.
 */
package project.main.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.daldazo.smartcube.database.AppDatabase;
import com.daldazo.smartcube.database.MissionRecord;
import com.system.gyro.shoesTest.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.TimeZone;

import project.main.base.BaseAdapter;
import project.main.tab.calendar.CalendarActivity;
import testsupport.Db;
import util.DateUtil;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Runs both before and after each test, so a test never sees records left by another and
     * leaves none behind for the next class.
     */
    @Before
    @After
    public void forgetDatabase() throws Exception {
        Db.forget();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aDayShowsItsProgressAndAPastDayIsReturned() {
        // Midnight of today, so a cell's getTime can be compared with == below; a time later in
        // the day would match no cell at all.
        long today = DateUtil.startOfDay(DateUtil.now());
        MissionRecord record = new MissionRecord();
        record.time = today;
        record.dayKey = DateUtil.dayKey(today);
        AppDatabase.getDatabase(app).recordDao().insert(record);

        // as the dashboard opens it
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class, new Intent(app, CalendarActivity.class)
                .putExtra("BUNDLE_KEY_FIRSTDAYOFWEEK", 0).putExtra("BUNDLE_KEY_NOWTIME", today)).setup().get();
        // Advances the main looper two seconds so the work the screen posts after setup has run
        // before any view is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView months = activity.findViewById(R.id.rv_calen_date);
        assertEquals(activity.getMonthList().size(), months.getAdapter().getItemCount());
        // Each month page's itemView is itself a RecyclerView of day cells; the page is found by
        // the index of the month's first day in getMonthList.
        RecyclerView days = (RecyclerView) months.findViewHolderForAdapterPosition(
                activity.getMonthList().indexOf(DateUtil.firstDayOfMonth(today))).itemView;
        BaseAdapter<CalendarActivity.DateData> cells = (BaseAdapter<CalendarActivity.DateData>) days.getAdapter();
        View todayCell = null;
        View futureCell = null;
        // Today holds the only record, so the ring must be visible on today's cell and on no
        // other; findViewHolderForAdapterPosition needs every cell laid out or it yields null.
        for (int i = 0; i < cells.getItemCount(); i++) {
            View cell = days.findViewHolderForAdapterPosition(i).itemView;
            boolean ring = cell.findViewById(R.id.pg_cl_circular).getVisibility() == View.VISIBLE;
            long time = cells.getItem(i).getTime();
            assertEquals(time == today, ring);
            if (time == today) todayCell = cell;
            // Keeps the last cell that lies after today, so any later day serves as the future
            // click.
            if (time > today) futureCell = cell;
        }

        // A click on a later day must leave the screen open; a click on today must set RESULT_OK
        // with today's time under "time" and finish.
        futureCell.performClick();
        assertFalse(activity.isFinishing());
        todayCell.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(today, shadowOf(activity).getResultIntent().getLongExtra("time", 0));

        // today's cell, reused for a day without progress (as scrolling reuses it), keeps no ring
        days.getAdapter().bindViewHolder(days.getChildViewHolder(todayCell), days.getChildAdapterPosition(futureCell));
        assertEquals(View.INVISIBLE, todayCell.findViewById(R.id.pg_cl_circular).getVisibility());
    }

    /** Where clocks go back, November 2024 still has each of its days once (New York: on the 3rd). */
    @Test
    @SuppressWarnings("unchecked")
    public void aMonthWithAClockChangeHasEachDayOnce() {
        // The old zone is kept and restored in the finally block, because TimeZone.setDefault
        // changes the whole JVM and later tests would otherwise run in America/New_York.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // Parsed in the zone just set, so the month is looked up as that zone sees it.
            long november = DateUtil.parse("2024-11-15", "yyyy-MM-dd");
            CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class, new Intent(app, CalendarActivity.class)
                    .putExtra("BUNDLE_KEY_FIRSTDAYOFWEEK", 0).putExtra("BUNDLE_KEY_NOWTIME", november)).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            RecyclerView months = activity.findViewById(R.id.rv_calen_date);
            RecyclerView days = (RecyclerView) months.findViewHolderForAdapterPosition(
                    activity.getMonthList().indexOf(DateUtil.firstDayOfMonth(november))).itemView;
            BaseAdapter<CalendarActivity.DateData> cells = (BaseAdapter<CalendarActivity.DateData>) days.getAdapter();
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < cells.getItemCount(); i++) {
                // Only highlighted cells are collected, each written as its day of month; a date
                // listed twice or skipped would turn the expected "1 2 3 ... 30 " into something
                // like "1 2 3 3 4 ...".
                if (cells.getItem(i).isHighlighted()) shown.append(DateUtil.format(cells.getItem(i).getTime(), "d")).append(' ');
            }
            StringBuilder expected = new StringBuilder();
            for (int day = 1; day <= 30; day++) expected.append(day).append(' ');
            assertEquals(expected.toString(), shown.toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
