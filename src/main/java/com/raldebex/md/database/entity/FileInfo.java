package com.raldebex.md.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Ignore;

/**
 * The columns that video_info and audio_info share, and the playlist entry a file is shown with.
 * Room fills these through the setters after the subclass constructor has run.
 */
public abstract class FileInfo {
    @ColumnInfo(name = "path")
    private String path;
    @ColumnInfo(name = "title")
    private String title;
    @ColumnInfo(name = "media_id")
    private String mediaId;
    @ColumnInfo(name = "ext")
    private String ext;
    @ColumnInfo(name = "insert_time")
    private long insertTime = System.currentTimeMillis();
    @Ignore
    private PlaylistCrossRef playlistCrossRef;

    /** The id that playlists and histories refer to. */
    public abstract String getRealId();

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public PlaylistCrossRef getPlaylistCrossRef() {
        return playlistCrossRef;
    }

    public void setPlaylistCrossRef(PlaylistCrossRef playlistCrossRef) {
        this.playlistCrossRef = playlistCrossRef;
    }
}
