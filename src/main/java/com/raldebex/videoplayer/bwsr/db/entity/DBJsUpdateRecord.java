/*
 * Immutable Room entity for table p_jsver that records a long last-update time for each script id
 * and type; Room builds rows through the three-argument constructor and reads columns through the
 * getters.
 */
package com.raldebex.videoplayer.bwsr.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * description: js更新实体类，每个js对应一条更新时间记录
 */
@Entity(tableName = "p_jsver", indices = {@Index(value = {"id", "type"}, unique = true)})
public final class DBJsUpdateRecord {
    // id alone is the primary key, so the table holds at most one row per id, whatever its type.
    @PrimaryKey
    @ColumnInfo(name = "id")
    @NonNull
    private final String id;

    /** 更新时间 */
    @ColumnInfo(name = "lasttime")
    private final long lastTime;

    @ColumnInfo(name = "type")
    @NonNull
    private final String type;

    public DBJsUpdateRecord(@NonNull String id, long lastTime, @NonNull String type) {
        this.id = id;
        this.lastTime = lastTime;
        this.type = type;
    }

    @NonNull
    public final String getId() {
        return id;
    }

    public final long getLastTime() {
        return lastTime;
    }

    @NonNull
    public final String getType() {
        return type;
    }
}
