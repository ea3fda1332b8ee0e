/*
 * Closes the app's database and sets AppDatabase's private static field instance to null through
 * reflection, so the closed object is no longer held there for later getDatabase calls.
 */
package testsupport;

import androidx.test.core.app.ApplicationProvider;

import com.daldazo.smartcube.database.AppDatabase;

import java.lang.reflect.Field;

/** The database is one per process: a test that fills it starts and ends with a new one. */
public final class Db {
    private Db() {
    }

    public static void forget() throws Exception {
        AppDatabase.getDatabase(ApplicationProvider.getApplicationContext()).close();
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
