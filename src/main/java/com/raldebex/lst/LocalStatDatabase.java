package com.raldebex.lst;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.stats2.ActionRecord;
import app.stats2.ActionDao;

/**
 * Per-action counters of the local statistics.
 */
@Database(entities = {ActionRecord.class}, version = 1, exportSchema = false)
public abstract class LocalStatDatabase extends RoomDatabase {
    private static volatile LocalStatDatabase instance;

    public static LocalStatDatabase getInstance() {
        if (instance == null) {
            synchronized (LocalStatDatabase.class) {
                if (instance == null) {
                    Context context = app.context.AppContext.getContext();
                    instance = Room.databaseBuilder(context, LocalStatDatabase.class, "local_stat.db").build();
                }
            }
        }
        return instance;
    }

    public abstract ActionDao actionRecordDao();
}
