package com.raldebex.st.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.cache.LocalCache;
import app.cache.LocalCacheDao;

/**
 * Logs that could not be uploaded yet, kept until a later upload succeeds.
 */
@Database(entities = {LocalCache.class}, version = 1, exportSchema = false)
public abstract class StatisticsDataBase extends RoomDatabase {
    private static volatile StatisticsDataBase instance;

    public static StatisticsDataBase getInstance() {
        if (instance == null) {
            synchronized (StatisticsDataBase.class) {
                if (instance == null) {
                    Context context = app.context.AppContext.getContext();
                    instance = Room.databaseBuilder(context, StatisticsDataBase.class, "statistics.db").build();
                }
            }
        }
        return instance;
    }

    public abstract LocalCacheDao localCacheDao();
}
