/*
 * Declares a Room database at schema version 1, without schema export, that stores
 * DBJsUpdateRecord rows and exposes them through JsVersionDao. JsDatabase_Impl provides the
 * concrete tables and DAO.
 */
package com.raldebex.videoplayer.bwsr.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.raldebex.videoplayer.bwsr.db.entity.DBJsUpdateRecord;

import dao.JsVersionDao;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Database(
        entities = {DBJsUpdateRecord.class},
        version = 1,
        exportSchema = false
)
public abstract class JsDatabase extends RoomDatabase {
    public static JsDatabase INSTANCE;
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public abstract JsVersionDao jsDao();
}
