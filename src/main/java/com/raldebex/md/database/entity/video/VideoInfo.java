package com.raldebex.md.database.entity.video;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldebex.md.database.entity.FileInfo;
import com.raldebex.md.database.entity.PlaylistCrossRef;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One video of the library (table video_info). Path, title, media id, the ext JSON and the insert
 * time come from FileInfo. The play history, the favourite entry and the ext map are loaded
 * beside the row and are not stored in it; the ext map is stored as JSON in ext through
 * putExtMapInfo.
 */
@Entity(tableName = "video_info", indices = {@Index("path"), @Index("parent_folder")})
public class VideoInfo extends FileInfo {
    @PrimaryKey
    @ColumnInfo(name = "id")
    private String id;
    @ColumnInfo(name = "duration_time")
    private long durationTime = 0L;
    @ColumnInfo(name = "parent_folder")
    private String parentFolder = null;
    @ColumnInfo(name = "date_modify")
    private long dateModify = 0L;
    @ColumnInfo(name = "resolution")
    private String resolution = null;
    @ColumnInfo(name = "width")
    private int width = 0;
    @ColumnInfo(name = "height")
    private int height = 0;
    @ColumnInfo(name = "rotation_degrees")
    private int rotationDegrees = 0;
    @ColumnInfo(name = "size")
    private long size = 0L;
    @ColumnInfo(name = "mime_type")
    private String mimeType = null;
    @ColumnInfo(name = "is_external_sd")
    private boolean externalSD = false;
    @ColumnInfo(name = "thumbnail_path")
    private String thumbnailPath = null;
    @ColumnInfo(name = "is_new")
    private boolean isNew;
    @ColumnInfo(name = "is_load_detail")
    private boolean isLoadDetail = false;
    @ColumnInfo(name = "audio_path")
    private String audioPath = null;
    @ColumnInfo(name = "encode_type")
    private String encodeType = null;
    @ColumnInfo(name = "is_hidden")
    private int hidden = 0;
    @ColumnInfo(name = "no_meida")
    private int noMeida = 0;
    @Ignore
    private VideoHistoryInfo historyInfo;
    @Ignore
    private PlaylistCrossRef collectionInfo;
    @Ignore
    private Map<String, String> extMapInfo;
    @Ignore
    private Boolean isEncrpypted = false;
    @Ignore
    private boolean videoToAudio;
    @Ignore
    private boolean penDeviceVideo;

    public VideoInfo(String id) {
        this.id = id;
    }

    public VideoInfo(String id, long durationTime, String parentFolder, long dateModify, String resolution, int width, int height, int rotationDegrees, long size, String mimeType, boolean externalSD, String thumbnailPath, boolean isNew, boolean isLoadDetail, String audioPath, String encodeType, int hidden, int noMeida) {
        this.id = id;
        this.durationTime = durationTime;
        this.parentFolder = parentFolder;
        this.dateModify = dateModify;
        this.resolution = resolution;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
        this.size = size;
        this.mimeType = mimeType;
        this.externalSD = externalSD;
        this.thumbnailPath = thumbnailPath;
        this.isNew = isNew;
        this.isLoadDetail = isLoadDetail;
        this.audioPath = audioPath;
        this.encodeType = encodeType;
        this.hidden = hidden;
        this.noMeida = noMeida;
    }

    /** For Java callers that pass Kotlin's default-argument mask: a set bit keeps the default. */
    public VideoInfo(String id, long durationTime, String parentFolder, long dateModify, String resolution, int width, int height, int rotationDegrees, long size, String mimeType, boolean externalSD, String thumbnailPath, boolean isNew, boolean isLoadDetail, String audioPath, String encodeType, int hidden, int noMeida, int mask, Object marker) {
        this(id);
        if ((mask & 2) == 0) this.durationTime = durationTime;
        if ((mask & 4) == 0) this.parentFolder = parentFolder;
        if ((mask & 8) == 0) this.dateModify = dateModify;
        if ((mask & 16) == 0) this.resolution = resolution;
        if ((mask & 32) == 0) this.width = width;
        if ((mask & 64) == 0) this.height = height;
        if ((mask & 128) == 0) this.rotationDegrees = rotationDegrees;
        if ((mask & 256) == 0) this.size = size;
        if ((mask & 512) == 0) this.mimeType = mimeType;
        if ((mask & 1024) == 0) this.externalSD = externalSD;
        if ((mask & 2048) == 0) this.thumbnailPath = thumbnailPath;
        if ((mask & 4096) == 0) this.isNew = isNew;
        if ((mask & 8192) == 0) this.isLoadDetail = isLoadDetail;
        if ((mask & 16384) == 0) this.audioPath = audioPath;
        if ((mask & 32768) == 0) this.encodeType = encodeType;
        if ((mask & 65536) == 0) this.hidden = hidden;
        if ((mask & 131072) == 0) this.noMeida = noMeida;
    }

    @Override
    public String getRealId() {
        return id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(long durationTime) {
        this.durationTime = durationTime;
    }

    public String getParentFolder() {
        return parentFolder;
    }

    public void setParentFolder(String parentFolder) {
        this.parentFolder = parentFolder;
    }

    public long getDateModify() {
        return dateModify;
    }

    public void setDateModify(long dateModify) {
        this.dateModify = dateModify;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    public void setRotationDegrees(int rotationDegrees) {
        this.rotationDegrees = rotationDegrees;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean getExternalSD() {
        return externalSD;
    }

    public void setExternalSD(boolean externalSD) {
        this.externalSD = externalSD;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isLoadDetail() {
        return isLoadDetail;
    }

    public void setLoadDetail(boolean isLoadDetail) {
        this.isLoadDetail = isLoadDetail;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getEncodeType() {
        return encodeType;
    }

    public void setEncodeType(String encodeType) {
        this.encodeType = encodeType;
    }

    public int getHidden() {
        return hidden;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public int getNoMeida() {
        return noMeida;
    }

    public void setNoMeida(int noMeida) {
        this.noMeida = noMeida;
    }

    public boolean isExternalSD() {
        return externalSD;
    }

    public boolean isHidden() {
        return hidden == 1;
    }

    public boolean isNoMedia() {
        return noMeida == 1;
    }

    public VideoHistoryInfo getHistoryInfo() {
        return historyInfo;
    }

    public void setHistoryInfo(VideoHistoryInfo historyInfo) {
        this.historyInfo = historyInfo;
    }

    public PlaylistCrossRef getCollectionInfo() {
        return collectionInfo;
    }

    public void setCollectionInfo(PlaylistCrossRef collectionInfo) {
        this.collectionInfo = collectionInfo;
    }

    /** The extras kept in ext, read from its JSON the first time. Changes are stored by putExtMapInfo. */
    public Map<String, String> getExtMapInfo() {
        if (extMapInfo == null) {
            Map<String, String> map = null;
            if (getExt() != null && !getExt().isEmpty()) {
                try {
                    map = new Gson().fromJson(getExt(), new TypeToken<LinkedHashMap<String, String>>() {}.getType());
                } catch (RuntimeException e) {
                    map = null;
                }
            }
            extMapInfo = map != null ? map : new LinkedHashMap<>();
        }
        return extMapInfo;
    }

    public void putExtMapInfo(Map<String, String> map) {
        extMapInfo = new LinkedHashMap<>(map);
        setExt(new Gson().toJson(extMapInfo));
    }

    public Boolean isEncrpypted() {
        return isEncrpypted;
    }

    public void setEncrpypted(Boolean encrpypted) {
        isEncrpypted = encrpypted;
    }

    public boolean getVideoToAudio() {
        return videoToAudio;
    }

    public void setVideoToAudio(boolean videoToAudio) {
        this.videoToAudio = videoToAudio;
    }

    /**
     * Takes the details read from the file (duration, size, format, thumbnail ...) and the loaded
     * history and favourite entry from another record of the same video; id and path stay.
     */
    public void cloneAttributes(VideoInfo other) {
        durationTime = other.durationTime;
        dateModify = other.dateModify;
        resolution = other.resolution;
        width = other.width;
        height = other.height;
        rotationDegrees = other.rotationDegrees;
        size = other.size;
        mimeType = other.mimeType;
        thumbnailPath = other.thumbnailPath;
        isLoadDetail = other.isLoadDetail;
        audioPath = other.audioPath;
        encodeType = other.encodeType;
        historyInfo = other.historyInfo;
        collectionInfo = other.collectionInfo;
    }

    public boolean isPenDeviceVideo() {
        return penDeviceVideo;
    }

    public void setPenDeviceVideo(boolean penDeviceVideo) {
        this.penDeviceVideo = penDeviceVideo;
    }

    private Object[] rowValues() {
        return new Object[]{id, durationTime, parentFolder, dateModify, resolution, width, height, rotationDegrees, size, mimeType, externalSD, thumbnailPath, isNew, isLoadDetail, audioPath, encodeType, hidden, noMeida, getPath(), getTitle(), getMediaId(), getExt()};
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof VideoInfo && Arrays.equals(rowValues(), ((VideoInfo) o).rowValues());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(rowValues());
    }
}
