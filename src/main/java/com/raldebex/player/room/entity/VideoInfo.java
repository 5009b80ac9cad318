/*
 * Serializable Room entity holding one video's metadata in table VideoInfo. Each field maps to an
 * explicitly named column, so renaming a field leaves the schema alone, while editing a column
 * name changes it. The class is a plain holder: getters and setters read and write fields
 * directly, with no checks or derived values, and toString dumps every field.
 */
package com.raldebex.player.room.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "VideoInfo")
public class VideoInfo implements Serializable {
    @ColumnInfo(name = "audio_path")
    private String audioPath;
    /**
     * The Java name and the column name differ: creatFileTime is stored under add_time, so queries
     * must use add_time.
     */
    @ColumnInfo(name = "add_time")
    private long creatFileTime;
    @ColumnInfo(name = "duration_time")
    private long durationTime;
    @ColumnInfo(name = "encode_type")
    private String encodeType;
    /**
     * Its getter is isHasLoad, while the fields that already start with is keep that name in the
     * getter and drop it in the setter, e.g. isEncrypted / setEncrypted; keep these pairs matched
     * when renaming.
     */
    @ColumnInfo(name = "has_load")
    private boolean hasLoad;
    @ColumnInfo(name = "height")
    private int height;
    @ColumnInfo(name = "is_encrypted")
    private boolean isEncrypted;
    @ColumnInfo(name = "external_sdcard")
    private boolean isExternalSD;
    @ColumnInfo(name = "is_media_video")
    private boolean isMediaVideo;
    @ColumnInfo(name = "is_new")
    private boolean isNew;
    @ColumnInfo(name = "last_time")
    private long lastTime;
    @ColumnInfo(name = "media_id")
    private long mediaId;
    @ColumnInfo(name = "mime_type")
    private String mimeType;
    @ColumnInfo(name = "path")
    private String path;
    @ColumnInfo(name = "resolution")
    private String resolution;
    @ColumnInfo(name = "size")
    private long size;
    @ColumnInfo(name = "thumbnail_path")
    private String thumbnailPath;
    @ColumnInfo(name = "title")
    private String title;
    /**
     * Set independently of path, so nothing here keeps the folder name and the path in step.
     */
    @ColumnInfo(name = "folder_name")
    private String videoFolderName;
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "video_id")
    private long videoId;
    @ColumnInfo(name = "video_type")
    private String videoType;
    @ColumnInfo(name = "width")
    private int width;
    /**
     * New objects start at -1 rather than the default 0; a row loaded from the table carries
     * whatever value was stored.
     */
    @ColumnInfo(name = "rotation_degrees")
    private int rotationDegrees = -1;

    public String getAudioPath() {
        return this.audioPath;
    }

    public long getCreatFileTime() {
        return this.creatFileTime;
    }

    public long getDurationTime() {
        return this.durationTime;
    }

    public String getEncodeType() {
        return this.encodeType;
    }

    public int getHeight() {
        return this.height;
    }

    public long getLastTime() {
        return this.lastTime;
    }

    public long getMediaId() {
        return this.mediaId;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public String getPath() {
        return this.path;
    }

    public String getResolution() {
        return this.resolution;
    }

    public int getRotationDegrees() {
        return this.rotationDegrees;
    }

    public long getSize() {
        return this.size;
    }

    public String getThumbnailPath() {
        return this.thumbnailPath;
    }

    public String getTitle() {
        return this.title;
    }

    public String getVideoFolderName() {
        return this.videoFolderName;
    }

    public long getVideoId() {
        return this.videoId;
    }

    public String getVideoType() {
        return this.videoType;
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * The field already starts with is, so the getter keeps that name instead of becoming
     * isIsEncrypted.
     */
    public boolean isEncrypted() {
        return this.isEncrypted;
    }

    public boolean isExternalSD() {
        return this.isExternalSD;
    }

    public boolean isHasLoad() {
        return this.hasLoad;
    }

    public boolean isMediaVideo() {
        return this.isMediaVideo;
    }

    public boolean isNew() {
        return this.isNew;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setCreatFileTime(long creatFileTime) {
        this.creatFileTime = creatFileTime;
    }

    public void setDurationTime(long durationTime) {
        this.durationTime = durationTime;
    }

    public void setEncodeType(String encodeType) {
        this.encodeType = encodeType;
    }

    public void setEncrypted(boolean isEncrypted) {
        this.isEncrypted = isEncrypted;
    }

    public void setExternalSD(boolean isExternalSD) {
        this.isExternalSD = isExternalSD;
    }

    public void setHasLoad(boolean hasLoad) {
        this.hasLoad = hasLoad;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaVideo(boolean isMediaVideo) {
        this.isMediaVideo = isMediaVideo;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /**
     * Accepts any value, including negatives; no range is enforced here.
     */
    public void setRotationDegrees(int rotationDegrees) {
        this.rotationDegrees = rotationDegrees;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoFolderName(String videoFolderName) {
        this.videoFolderName = videoFolderName;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Lists all 23 fields in a fixed order that differs from declaration order; string fields are
     * wrapped in single quotes, and a null one prints as the text null, e.g. path='null'.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Example: videoId 5, width 1920 and isNew true give VideoInfo{videoId=5, ..., width=1920,
        // ..., isNew=true, ...}.
        sb.append("VideoInfo{videoId=");
        sb.append(this.videoId);
        sb.append(", mediaId=");
        sb.append(this.mediaId);
        sb.append(", durationTime=");
        sb.append(this.durationTime);
        sb.append(", path='");
        sb.append(this.path);
        // Closes the quote opened by the preceding label; numeric and boolean fields get no
        // quotes.
        sb.append('\'');
        sb.append(", lastTime=");
        sb.append(this.lastTime);
        sb.append(", videoType='");
        sb.append(this.videoType);
        sb.append('\'');
        sb.append(", resolution='");
        sb.append(this.resolution);
        sb.append('\'');
        sb.append(", title='");
        sb.append(this.title);
        sb.append('\'');
        sb.append(", width=");
        sb.append(this.width);
        sb.append(", height=");
        sb.append(this.height);
        sb.append(", rotationDegrees=");
        sb.append(this.rotationDegrees);
        sb.append(", videoFolderName='");
        sb.append(this.videoFolderName);
        sb.append('\'');
        sb.append(", thumbnailPath='");
        sb.append(this.thumbnailPath);
        sb.append('\'');
        sb.append(", size=");
        sb.append(this.size);
        sb.append(", creatFileTime=");
        sb.append(this.creatFileTime);
        sb.append(", encodeType='");
        sb.append(this.encodeType);
        sb.append('\'');
        sb.append(", mimeType='");
        sb.append(this.mimeType);
        sb.append('\'');
        sb.append(", isMediaVideo=");
        sb.append(this.isMediaVideo);
        sb.append(", isExternalSD=");
        sb.append(this.isExternalSD);
        sb.append(", isNew=");
        sb.append(this.isNew);
        sb.append(", isEncrypted=");
        sb.append(this.isEncrypted);
        sb.append(", hasLoad=");
        sb.append(this.hasLoad);
        sb.append(", audioPath='");
        sb.append(this.audioPath);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
