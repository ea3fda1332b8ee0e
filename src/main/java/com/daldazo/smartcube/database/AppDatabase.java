/*
 * Declares the Room database of thirteen entity tables at schema version 10 and exposes one DAO
 * per table through abstract getters that Room implements.
 */
package com.daldazo.smartcube.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

@Database(entities = {ShoeRecordEntity.class, ScanRecordEntity.class, RecordEntity.class,
        ErrorRecordEntity.class, CheckShoeEntity.class, ShoeStyleEntity.class, ShoeEntity.class,
        CategoryModelEntity.class, MyShoeEntity.class, Mission.class, MissionRecord.class,
        PendingTask.class, ProfileEntity.class}, version = 10)
public abstract class AppDatabase extends RoomDatabase {
    // The file name on the device; a different name opens a separate, empty database.
    private static final String NAME = "smartcube.db";
    // Volatile so a thread that skips the lock still sees a fully built instance.
    private static volatile AppDatabase instance;

    public abstract ShoeRecordDao getShoeRecordDao();

    public abstract ScanRecordDao getScanRecordDao();

    public abstract RecordDao getRecordDao();

    public abstract ErrorRecordDao getErrorRecordDao();

    public abstract CheckShoeDao getCheckShoeDao();

    public abstract ShoeStyleDao getShoeStyleDao();

    public abstract ShoeDao shoeDao();

    public abstract CategoryModelDao categoryModelDao();

    public abstract MyShoeDao myShoeDao();

    public abstract MissionDao missionDao();

    /** The mission records (not {@link #getRecordDao()}'s debug Record table). */
    public abstract MissionRecordDao recordDao();

    public abstract PendingTaskDao pendingTaskDao();

    public abstract ProfileDao profileDao();

    /**
     * One database per process. Its callers query on the main thread, and no migration to version
     * 10 exists, so an older file is rebuilt.
     */
    public static AppDatabase getDatabase(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                // Second check inside the lock: of two threads that both saw null, only the first
                // builds.
                if (instance == null) {
                    // The application context keeps the singleton from holding an Activity alive.
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, NAME)
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return instance;
    }
}
