/*
 * Robolectric tests that run three DAOs of the AppDatabase singleton against a real on-disk
 * database: the shoe-style catalogue being replaced and read back, the check-shoe cache keyed by
 * MAC, and error records listed by time. Every test reaches its DAO through
 * AppDatabase.getDatabase(context). The @After step then closes that database and clears its
 * static instance, so the next test's getDatabase call builds a fresh one and no rows carry over.
 */
package com.daldazo.smartcube.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    /** The database is one per process: each test starts from a new file. */
    @After
    public void closeDatabase() throws Exception {
        AppDatabase.getDatabase(context).close();
        // The reflected name must match AppDatabase's private static field exactly; if it is
        // renamed, getDeclaredField throws NoSuchFieldException after every test.
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the target object passed is null; setting it to null makes the
        // next getDatabase call build a new instance.
        instance.set(null, null);
    }

    private static ShoeStyleEntity style(String name, String img) {
        ShoeStyleEntity entity = new ShoeStyleEntity();
        entity.style = name;
        entity.img = img;
        return entity;
    }

    /** InitActivity empties the catalogue, inserts the server's list, and reads it back. */
    @Test
    public void shoeStyleCatalogueIsReplacedAndReadBack() {
        ShoeStyleDao dao = AppDatabase.getDatabase(context).getShoeStyleDao();
        dao.insert(style("old", "old.jpg"));

        dao.deleteAll();
        // Two rows share the style "run". The assertions below expect only one "run" to remain,
        // with img "c.jpg", so the later insert is expected to take the place of the earlier a.jpg
        // row.
        dao.insert(Arrays.asList(style("run", "a.jpg"), style("walk", "b.jpg"), style("run", "c.jpg")));

        List<ShoeStyleEntity> all = dao.getAllData();
        HashSet<String> styles = new HashSet<>();
        for (ShoeStyleEntity entity : all) {
            styles.add(entity.style);
        }
        assertEquals(new HashSet<>(Arrays.asList("run", "walk")), styles);
        // searchByStyle("run") returning c.jpg confirms that the surviving duplicate is the last
        // one inserted.
        assertEquals("c.jpg", dao.searchByStyle("run").img);
        // The argument "wa" is only the start of "walk", so this checks a partial match rather
        // than an exact one.
        assertEquals("walk", dao.likeByStyle("wa").style);
        // The count is 2, not 3, because the duplicate "run" replaced a row, and the "old" row was
        // removed by deleteAll.
        assertEquals(2, dao.getAllSize());
    }

    /** The shoe screens look a MAC up in the cache and insert the server's answer only when absent. */
    @Test
    public void checkShoeCacheLookupAndInsert() {
        CheckShoeDao dao = AppDatabase.getDatabase(context).getCheckShoeDao();
        // The cache starts empty, so the first lookup returns null; the screens take this as the
        // signal to fetch from the server.
        assertNull(dao.search("AABBCCDDEEFF"));

        CheckShoeEntity shoe = new CheckShoeEntity();
        shoe.mac = "AABBCCDDEEFF";
        shoe.model = "Runner 42";
        shoe.display = "My shoe";
        shoe.warranty = 2;
        shoe.total_steps = 1234;
        shoe.total_distance = 5.5;
        dao.insert(shoe);

        CheckShoeEntity found = dao.search("AABBCCDDEEFF");
        assertEquals("Runner 42", found.model);
        assertEquals("My shoe", found.display);
        // image was never set, so it comes back null; the column accepts a missing value.
        assertNull(found.image);
        assertEquals(2, found.warranty);
        assertEquals(1234, found.total_steps);
        assertEquals(5.5, found.total_distance, 0.0);
        // A MAC that differs only in its last byte must not match, so the lookup is by the whole
        // string.
        assertNull(dao.search("AABBCCDDEE00"));

        shoe.display = "Renamed";
        dao.update(shoe);
        // Inserting a MAC that is already present must not add a second row. The count stays 1 and
        // the renamed display survives.
        dao.insert(shoe);
        assertEquals(1, dao.getAllSize());
        assertEquals("Renamed", dao.search("AABBCCDDEEFF").display);

        dao.delete("AABBCCDDEEFF");
        assertEquals(0, dao.getAllData().size());
    }

    /** The crash handler writes error records; the Error screen lists them newest first. */
    @Test
    public void errorRecordsAreWrittenAndListedNewestFirst() {
        ErrorRecordDao dao = AppDatabase.getDatabase(context).getErrorRecordDao();
        List<Long> ids = new ArrayList<>();
        // The times are inserted out of order (200, 300, 100), so the listing order can only come
        // from the time values, never from insertion order.
        for (long time : new long[]{200L, 300L, 100L}) {
            ErrorRecordEntity record = new ErrorRecordEntity();
            record.updateTime = time;
            record.versionName = "1.0";
            record.versionCode = "1";
            record.message = "crash at " + time;
            ids.add(dao.insert(record));
        }
        // insert returns the new row's id, and all three ids must differ.
        assertEquals(3, new HashSet<>(ids).size());

        List<ErrorRecordEntity> all = dao.getAllData();
        assertEquals(3, all.size());
        assertEquals("crash at 300", all.get(0).message);
        assertEquals("crash at 200", all.get(1).message);
        assertEquals("crash at 100", all.get(2).message);
        // ids.get(0) belongs to the first insert, time 200. Looking it up checks the lookup by
        // returned id, independently of the list's time order.
        assertEquals("crash at 200", dao.searchByPkId(ids.get(0)).message);
    }
}
