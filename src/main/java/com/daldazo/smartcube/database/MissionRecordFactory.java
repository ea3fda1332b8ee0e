/*
 * Builds an unsaved MissionRecord for a mission at a given time. Before building it, the factory
 * asks the record DAO whether that mission already has a record on the same day key.
 */
package com.daldazo.smartcube.database;

import android.content.Context;

import util.DateUtil;

/** Makes the records of due missions: one per mission and day, so a due slot is recorded once. */
public final class MissionRecordFactory {
    private MissionRecordFactory() {
    }

    /**
     * A new record of the mission at that time with that status, not yet saved (the caller inserts
     * it), or null when the mission already has a record on time's day.
     */
    public static MissionRecord create(MissionRecordDao dao, Context context, long missionId, long time, int status) {
        int dayKey = DateUtil.dayKey(time);
        // Example: a weekly mission checked at the current moment and again at an earlier time on
        // the same day gets only one record; the second call returns null.
        if (dao.countByMissionDay(missionId, dayKey) > 0) {
            return null;
        }
        MissionRecord record = new MissionRecord();
        record.missionId = missionId;
        record.time = time;
        record.dayKey = dayKey;
        record.status = status;
        return record;
    }
}
