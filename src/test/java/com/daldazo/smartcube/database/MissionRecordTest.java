/*
 * Robolectric tests of the mission loop: when MissionChecker counts a mission as due, how
 * MissionRecordFactory limits records to one per mission per day, how EventCounter counts a day's
 * records, and the tables of the schema-10 database. The helpers build missions and exact
 * timestamps around a fixed Wednesday. records() fetches the DAO afresh on every call, and the
 * @After hook drops the database so each test starts empty.
 */
package com.daldazo.smartcube.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

import util.DateUtil;

/** The rules of the mission loop, the calendar's day count, and the schema-10 database. */
@RunWith(RobolectricTestRunner.class)
public class MissionRecordTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @After
    public void closeDatabase() throws Exception {
        testsupport.Db.forget();
    }

    /** 2024-05-15 (a Wednesday) plus days, at hour:00 local time. */
    private static long may15(int days, int hour) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, including seconds and milliseconds, so the result is exactly
        // hour:00 and takes nothing from the current time.
        calendar.clear();
        // Calendar is lenient by default, so a day outside the month rolls over. For example, days
        // = 17 gives June 1 and days = -7 gives May 8.
        calendar.set(2024, Calendar.MAY, 15 + days, hour, 0);
        return calendar.getTimeInMillis();
    }

    private static Mission mission(long id, int type, long startTime) {
        Mission mission = new Mission();
        mission.id = id;
        mission.type = type;
        mission.startTime = startTime;
        return mission;
    }

    private MissionRecordDao records() {
        return AppDatabase.getDatabase(context).recordDao();
    }

    @Test
    public void weeklyMissionIsDueAllDayOnItsWeekdayFromItsStartOn() {
        Mission weekly = mission(1, Mission.WEEKLY, may15(0, 10));
        // The mission starts at 10:00, yet it is due at 00:00 that same day, so the weekday counts
        // as a whole and the start hour does not matter.
        assertTrue(MissionChecker.isDue(weekly, context, may15(0, 0)));
        // The values 14, 15 and -7 pick out, in turn, the same weekday two weeks on, the Thursday
        // after it, and the same weekday one week before the start, which is not due.
        assertTrue(MissionChecker.isDue(weekly, context, may15(14, 0)));
        assertFalse(MissionChecker.isDue(weekly, context, may15(15, 0)));
        assertFalse(MissionChecker.isDue(weekly, context, may15(-7, 12)));
    }

    @Test
    public void instantMissionIsDueFromItsStartUntilItIsRecorded() {
        Mission later = mission(1, Mission.INSTANT, DateUtil.now() + DateUtil.dayMillis());
        assertFalse(MissionChecker.isDueNow(later, context));

        Mission started = mission(2, Mission.INSTANT, DateUtil.now() - DateUtil.dayMillis());
        assertTrue(MissionChecker.isDueNow(started, context));
        // Recording mission 2 now is what ends an instant mission's due period.
        records().insert(MissionRecordFactory.create(records(), context, 2, DateUtil.now(), 0));
        assertFalse(MissionChecker.isDueNow(started, context));

        assertFalse(MissionChecker.isDueNow(mission(3, 1, 0), context));
    }

    @Test
    public void factoryRecordsAMissionOncePerDay() {
        MissionRecord first = MissionRecordFactory.create(records(), context, 7, may15(0, 9), 0);
        // dayKey is the local date written as the integer yyyyMMdd, so 2024-05-15 becomes
        // 20240515.
        assertEquals(20240515, first.dayKey);
        records().insert(first);

        // Once a record for mission 7 exists on May 15, a second create that day, even at 23:00,
        // returns null. Midnight of May 16 starts a new day, and a different mission id on the
        // same day is not blocked.
        assertNull(MissionRecordFactory.create(records(), context, 7, may15(0, 23), 0));
        assertNotNull(MissionRecordFactory.create(records(), context, 7, may15(1, 0), 0));
        assertNotNull(MissionRecordFactory.create(records(), context, 8, may15(0, 9), 0));
    }

    @Test
    public void dayCountIsTheNumberOfThatDaysRecords() {
        records().insert(MissionRecordFactory.create(records(), context, 1, may15(0, 0), 0));
        records().insert(MissionRecordFactory.create(records(), context, 2, may15(0, 20), 0));
        // Mission 1 appears on both days, but the May 16 record counts only there: May 15 has two
        // records, May 16 has one and May 14 has none.
        records().insert(MissionRecordFactory.create(records(), context, 1, may15(1, 8), 0));

        assertEquals(2, EventCounter.getDayCount(context, 20240515));
        assertEquals(1, EventCounter.getDayCount(context, 20240516));
        assertEquals(0, EventCounter.getDayCount(context, 20240514));
    }

    /** The profile screen reuses the stored "profile" row; the older tables still work beside it. */
    @Test
    public void schema10KeepsNewAndOldTables() {
        ProfileDao profiles = AppDatabase.getDatabase(context).profileDao();
        ProfileEntity profile = new ProfileEntity();
        profile.type = "profile";
        profile.updateTime = 100L;
        profiles.insert(profile);
        ProfileEntity stored = profiles.getByType("profile").get(0);
        stored.updateTime = 200L;
        // The row read back carries its key, so inserting it again updates that row instead of
        // adding one; the list therefore holds one row with 200.
        profiles.insert(stored);
        List<ProfileEntity> all = profiles.getByType("profile");
        assertEquals(1, all.size());
        assertEquals(200L, all.get(0).updateTime);

        ScanRecordEntity scan = new ScanRecordEntity();
        scan.mac = "AA:BB:CC:DD:EE:FF";
        scan.rssi = -60;
        AppDatabase.getDatabase(context).getScanRecordDao().insert(scan);
        // The scan table keeps the MAC in its colon form, and the lookup returns a list.
        assertEquals(-60, AppDatabase.getDatabase(context).getScanRecordDao().searchByMacAddress("AA:BB:CC:DD:EE:FF").get(0).rssi);
    }
}
