package com.raldebex.player.room.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A favourite of the old local database (table VideoCollectionInfo), read once to migrate it. */
@Entity
public class VideoCollectionInfo {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "path")
    private String path = "";
    @ColumnInfo(name = "collection_time")
    private long collectionTime;

    @NonNull
    public String getPath() {
        return path;
    }

    public void setPath(@NonNull String path) {
        this.path = path;
    }

    public long getCollectionTime() {
        return collectionTime;
    }

    public void setCollectionTime(long collectionTime) {
        this.collectionTime = collectionTime;
    }
}
