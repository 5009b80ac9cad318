/*
 * Room entity for the "PlayerVideoInfo" table that holds a video's stored playback state:
 * position, duration, decoder, subtitle settings, display mode, page URL, site info and audio
 * track. Fields marked @Ignore, such as path, speed and size, live only in memory. equals and
 * hashCode depend on path alone, so the generated id plays no part in equality. Several accessors
 * share fields under other names: getDurationTime, setDurationTime and setDurationTime2 use
 * durationTime2; getVideoId and the selected-subtitle pair use audioTrackId2; getIdentifier and
 * getVideoIdentifier return videoId. getType fills the type field from the path on its first call.
 */
package app.player3;

import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.raldebex.pl.ui.model.SiteInfo;
import com.raldebex.pl.ui.model.SiteInfoConverter;

import java.io.Serializable;

import app.media.utils.VideoInfoKt;

@Entity(tableName = "PlayerVideoInfo")
@TypeConverters({SiteInfoConverter.class})
public class PlayerVideoInfo implements Serializable {

    // Changing this value makes previously serialized instances fail to deserialize with
    // InvalidClassException.
    private static final long serialVersionUID = 1L;

    /* database fields */

    /**
     * Video id
     */
    @ColumnInfo(name = "videoid")
    public String videoId;

    /**
     * Video last played position
     */
    @ColumnInfo(name = "current_pos")
    public long currentPosition;

    /**
     * File type
     */
    @ColumnInfo(name = "type")
    public int type = -1;

    /**
     * Video name
     */
    @ColumnInfo(name = "title")
    public String title;

    /**
     * Video duration
     */
    @ColumnInfo(name = "duration_time")
    public long durationTime2;

    /**
     * Time last played.
     */
    @ColumnInfo(name = "play_time")
    public long playTime;

    /**
     * Video decode type.
     */
    @ColumnInfo(name = "decoder_type")
    public int decoderType;

    // Column names such as subbtitle_path form the stored schema. Renaming one needs a Room
    // migration, even where the Java field name already differs.
    @ColumnInfo(name = "subbtitle_path")
    public String subtitlePath;

    /**
     * subbtitle_text_size
     */
    @ColumnInfo(name = "subbtitle_text_size")
    public int subtitleTextSize;

    /**
     * subbtitle_color
     */
    @ColumnInfo(name = "subbtitle_color")
    public int subtitleColor;

    @ColumnInfo(name = "thumbnail_path")
    public String thumbnailPath;

    /**
     * display mode
     */
    @ColumnInfo(name = "video_mode")
    public int videoMode = 1;

    /**
     * PagedUrl info.
     */
    @ColumnInfo(name = "page_url")
    public String pageUrl;

    @ColumnInfo(name = "parse_fid")
    public String parseFid;

    /**
     * Subtitle offset
     */
    @ColumnInfo(name = "subbtitle_offset")
    public long subtitleOffset;


    // Stored through SiteInfoConverter, which the class-level @TypeConverters annotation
    // registers.
    @ColumnInfo(name = "site_info")
    public SiteInfo siteInfo;

    // audio_track_id is read and written through getAudioTrackId and setAudioTrackId, and is
    // separate from audioTrackId2.
    @ColumnInfo(name = "audio_track_id")
    public String audioTrackId;

    /**
     * Video referrer.
     */
    public String referrer;
    // These two fields, and referrer above them, have neither @ColumnInfo nor @Ignore, so Room
    // still stores them, in columns named after the fields.
    public String playerReferrer;
    public String audioTrackId2;

    /* ignored fields below ... */

    @Ignore
    public boolean isEncrypted;
    @Ignore
    public boolean isCollection;
    @Ignore
    public boolean hasLoad;
    @Ignore
    public String audioPath;
    @Ignore
    public long size;
    @Ignore
    public String durationTime;
    @Ignore
    public int height;
    @Ignore
    public int width;

    // Not stored, so an object that Room loads starts at 1.0f again, whatever speed was used
    // before.
    @Ignore
    public float speed = 1.0f;

    /**
     * Video path resource.
     */
    @Ignore
    public String path;
    @Ignore
    public String mediaSource;

    // 0 until Room inserts the row and assigns an id.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long id;


    // Starts at -1. Because it is @Ignore, it returns to -1 on every object that Room loads.
    @Ignore
    public int rotationDegrees = -1;

    // This is the only constructor, so Room creates rows through it and then assigns the columns.
    // Initializers such as type -1 and videoMode 1 apply first and are then replaced by the stored
    // values.
    public PlayerVideoInfo() {
    }


    public void setAudioTrackId(String audioTrackId) {
        this.audioTrackId = audioTrackId;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setDecoderType(int decoderType) {
        this.decoderType = decoderType;
    }

    // Writes the same field as setDurationTime. getDurationTime reads it back as a long, while
    // getMediaSourceTitle returns the separate string durationTime.
    public void setDurationTime2(long durationTime) {
        this.durationTime2 = durationTime;
    }

    public void setPlayerReferrer(String playerReferrer) {
        this.playerReferrer = playerReferrer;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setParseFid(String parseFid) {
        this.parseFid = parseFid;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setAudioTrackId2(String audioTrackId2) {
        this.audioTrackId2 = audioTrackId2;
    }

    public void setSiteInfo(SiteInfo siteInfo) {
        this.siteInfo = siteInfo;
    }

    public void setSubtitleColor(int subtitleColor) {
        this.subtitleColor = subtitleColor;
    }

    public void setSubtitleOffset(long subtitleOffset) {
        this.subtitleOffset = subtitleOffset;
    }

    public void setSubtitlePath(String subtitlePath) {
        this.subtitlePath = subtitlePath;
    }

    public void setSubtitleTextSize(int subtitleTextSize) {
        this.subtitleTextSize = subtitleTextSize;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoMode(int videoMode) {
        this.videoMode = videoMode;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public String getAudioTrackId() {
        return audioTrackId;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public int getDecoderType() {
        return decoderType;
    }

    public long getDurationTime() {
        return durationTime2;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Equal only when obj is a PlayerVideoInfo, both paths are non-null and the paths match
        // exactly. id, videoId and the stored columns are not compared.
        if (obj == null) {
            return false;
        }
        if (obj instanceof PlayerVideoInfo) {
            PlayerVideoInfo so = (PlayerVideoInfo) obj;
            // A null path on either side returns false, so two objects without a path are never
            // equal.
            if (so.getPath() == null) {
                return false;
            }

            if (this.path == null) {
                return false;
            }

            if (so.getPath().equals(this.path)) {
                return true;
            }
        }
        return false;
    }

    public String getPlayerReferrer() {
        return playerReferrer;
    }

    public long getId() {
        return id;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    @Override
    public int hashCode() {
        // Derived from path alone, matching equals().
        return path == null ? 0 : path.hashCode();
    }

    public String getParseFid() {
        return parseFid;
    }

    public String getPath() {
        return path;
    }

    public float getSpeed() {
        return this.speed;
    }

    public long getPlayTime() {
        return playTime;
    }

    public String getMediaSourceTitle() {
        // Returns the @Ignore string durationTime; the stored long duration is read with
        // getDurationTime.
        return this.durationTime;
    }

    public String getReferrer() {
        return referrer;
    }

    public String getVideoId() {
        // Returns audioTrackId2, the same field that getSelectedSubtitleIdOrPath reads, not
        // videoId.
        return audioTrackId2;
    }

    public SiteInfo getSiteInfo() {
        return siteInfo;
    }

    public long getSubtitleOffset() {
        return subtitleOffset;
    }

    public String getSubtitlePath() {
        return subtitlePath;
    }

    public int getSubtitleTextSize() {
        return subtitleTextSize;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "PlayerVideoInfo{" +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                ", size=" + size +
                ", mediaSource='" + mediaSource + '\'' +
                ", rotationDegrees=" + rotationDegrees +
                ", width=" + width +
                ", height=" + height +
                ", path='" + path + '\'' +
                ", audioPath='" + audioPath + '\'' +
                ", id=" + id +
                ", videoId='" + videoId + '\'' +
                ", currentPosition=" + currentPosition +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", durationTime=" + durationTime2 +
                ", playTime=" + playTime +
                ", decoderType=" + decoderType +
                ", videoMode=" + videoMode +
                ", referrer='" + referrer + '\'' +
                ", isEncrypted=" + isEncrypted +
                ", isCollection=" + isCollection +
                ", hasLoad=" + hasLoad +
                '}';
    }

    public int getSubtitleColor() {
        return subtitleColor;
    }

    public int getType() {
        // the type is derived from the path once, while it is still unknown
        if (type == -1) {
            if (VideoInfoKt.isNetworkPath(this.path)) {
                type = 1;
            } else if (VideoInfoKt.isLocalFile(this.path)) {
                type = 2;
            } else {
                type = 0;
            }
        }
        return type;
    }

    // Same value as getVideoIdentifier; both read videoId.
    public String getIdentifier() {
        return videoId;
    }

    // Same value as getVideoMode.
    public int getVideoMode2() {
        return videoMode;
    }

    // The names the DAO uses: the videoid column holds the identifier, the header column is kept in
    // playerReferrer and the selectedSubtitleIdOrPath column in audioTrackId2.
    public String getVideoIdentifier() {
        return videoId;
    }

    public void setVideoIdentifier(String videoIdentifier) {
        videoId = videoIdentifier;
    }

    public int getVideoMode() {
        return videoMode;
    }

    public void setDurationTime(long durationTime) {
        durationTime2 = durationTime;
    }

    public String getHeader() {
        return playerReferrer;
    }

    public void setHeader(String header) {
        playerReferrer = header;
    }

    public String getSelectedSubtitleIdOrPath() {
        return audioTrackId2;
    }

    // Also changes what getVideoId returns, since both use audioTrackId2.
    public void setSelectedSubtitleIdOrPath(String selectedSubtitleIdOrPath) {
        audioTrackId2 = selectedSubtitleIdOrPath;
    }
}
