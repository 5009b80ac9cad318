package com.raldebex.md.database.entity.audio;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.raldebex.md.database.entity.PlaylistCrossRef;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.raldebex.md.database.entity.FileInfo;

import java.util.Arrays;

/**
 * One audio of the library (table audio_info). Path, title, media id, ext and the insert time
 * come from FileInfo.
 */
@Entity(tableName = "audio_info", indices = {@Index("path"), @Index("parent_folder")})
public class AudioInfo extends FileInfo {
    @PrimaryKey
    @ColumnInfo(name = "id")
    private String id;
    @ColumnInfo(name = "duration_time")
    private long durationTime;
    @ColumnInfo(name = "parent_folder")
    private String parentFolder;
    @ColumnInfo(name = "date_modify")
    private long dateModify;
    @ColumnInfo(name = "size")
    private long size;
    @ColumnInfo(name = "mime_type")
    private String mimeType;
    @ColumnInfo(name = "is_external_sd")
    private boolean externalSD;
    @ColumnInfo(name = "is_new")
    private boolean isNew;
    @ColumnInfo(name = "is_hidden")
    private int hidden;
    @ColumnInfo(name = "artist")
    private String artist;
    @ColumnInfo(name = "artist_id")
    private long artistId;
    @ColumnInfo(name = "album")
    private String album;
    @ColumnInfo(name = "album_id")
    private long albumId;
    @ColumnInfo(name = "no_meida")
    private int noMeida;
    @ColumnInfo(name = "is_load_detail")
    private boolean isLoadDetail;
    @Ignore
    private boolean penDeviceAudio;
    @Ignore
    private AudioHistoryInfo historyInfo;
    @Ignore
    private PlaylistCrossRef collectionInfo;

    public AudioInfo(String id) {
        this.id = id;
    }

    public AudioInfo(String id, long durationTime, String parentFolder, long dateModify, long size, String mimeType, boolean externalSD, boolean isNew, int hidden, String artist, long artistId, String album, long albumId, int noMeida, boolean isLoadDetail) {
        this.id = id;
        this.durationTime = durationTime;
        this.parentFolder = parentFolder;
        this.dateModify = dateModify;
        this.size = size;
        this.mimeType = mimeType;
        this.externalSD = externalSD;
        this.isNew = isNew;
        this.hidden = hidden;
        this.artist = artist;
        this.artistId = artistId;
        this.album = album;
        this.albumId = albumId;
        this.noMeida = noMeida;
        this.isLoadDetail = isLoadDetail;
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

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public int getHidden() {
        return hidden;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public int getNoMeida() {
        return noMeida;
    }

    public void setNoMeida(int noMeida) {
        this.noMeida = noMeida;
    }

    public boolean isLoadDetail() {
        return isLoadDetail;
    }

    public void setLoadDetail(boolean isLoadDetail) {
        this.isLoadDetail = isLoadDetail;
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

    public AudioHistoryInfo getHistoryInfo() {
        return historyInfo;
    }

    public void setHistoryInfo(AudioHistoryInfo historyInfo) {
        this.historyInfo = historyInfo;
    }

    public PlaylistCrossRef getCollectionInfo() {
        return collectionInfo;
    }

    public void setCollectionInfo(PlaylistCrossRef collectionInfo) {
        this.collectionInfo = collectionInfo;
    }

    public boolean isPenDeviceAudio() {
        return penDeviceAudio;
    }

    public void setPenDeviceAudio(boolean penDeviceAudio) {
        this.penDeviceAudio = penDeviceAudio;
    }

    private Object[] rowValues() {
        return new Object[]{id, durationTime, parentFolder, dateModify, size, mimeType, externalSD, isNew, hidden, artist, artistId, album, albumId, noMeida, isLoadDetail, getPath(), getTitle(), getMediaId(), getExt()};
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof AudioInfo && Arrays.equals(rowValues(), ((AudioInfo) o).rowValues());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(rowValues());
    }
}
