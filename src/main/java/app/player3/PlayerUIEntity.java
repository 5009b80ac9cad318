/*
 * Serializable wrapper that pairs a VideoInfo with a mediaSource string and the per-play values
 * startPosition and audioOffset. Most queries read the wrapped info's path or ask VideoInfoKt
 * helpers, so the wrapper itself stores little. equals and hashCode use only videoInfo and
 * mediaSource. Changing mediaSource through setMediaSource while the entity sits in a HashSet, or
 * serves as a map key, makes it unreachable there.
 */
package app.player3;

import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.pl.ui.model.SiteInfo;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.media.utils.VideoInfoKt;

public final class PlayerUIEntity implements Serializable {

    /**
     * Never null: the constructor rejects a null VideoInfo before storing it.
     */
    public final VideoInfo videoInfo;
    public String mediaSource;
    /**
     * Starts at 0 and is changed only by setStartPosition. Like audioOffset, it is left out of
     * equals and hashCode.
     */
    public long startPosition;
    /** Audio delay in ms for this item while it plays (the audio track dialog's offset). */
    public long audioOffset;

    public PlayerUIEntity(VideoInfo videoInfo, String mediaSource) {
        Intrinsics.checkNotNullParameter(videoInfo, "videoInfo");
        this.videoInfo = videoInfo;
        this.mediaSource = mediaSource;
    }

    public /* synthetic */ PlayerUIEntity(VideoInfo videoInfo, String str, int i10, DefaultConstructorMarker defaultConstructorMarker) {
        // When bit 2 of the mask is set, the passed string is discarded and mediaSource becomes
        // null; PlayerEntityKt passes 2.
        this(videoInfo, (i10 & 2) != 0 ? null : str);
    }

    public final long getStartPosition() {
        return this.startPosition;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlayerUIEntity)) {
            return false;
        }
        PlayerUIEntity playerUIEntity = (PlayerUIEntity) obj;
        if (!Intrinsics.areEqual(this.videoInfo, playerUIEntity.videoInfo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.mediaSource, playerUIEntity.mediaSource)) {
            return false;
        }
        return true;
    }

    public final boolean isCollection() {
        return VideoInfoKt.isTypeZero(this.videoInfo);
    }

    public final boolean isDownloaded() {
        return VideoInfoKt.isTypeOne(this.videoInfo);
    }

    public final boolean isFavorite() {
        return VideoInfoKt.isTypeTwo(this.videoInfo);
    }

    public final boolean isLocal() {
        // Decided by VideoInfoKt.isContentUri on the path, not by the type checks used in
        // isCollection, isDownloaded and isFavorite.
        return VideoInfoKt.isContentUri(this.videoInfo.getPath());
    }

    /** The path the player opens; empty when only the original (source) path is known. */
    public final boolean hasPlayUrl() {
        String path = this.videoInfo.getPath();
        return path != null && !path.isEmpty();
    }

    /** A YouTube item plays by its video id (its web player loads videos by id). */
    public final String getPlayUrl() {
        // Downloaded items (those for which VideoInfoKt.isTypeOne is true) return getSource, which
        // is VideoInfoKt.getYoutubeId. All other items return the raw path, which may be null or
        // empty.
        return isDownloaded() ? getSource() : this.videoInfo.getPath();
    }

    public final String getSourcePath() {
        return VideoInfoKt.getOriginalPath(this.videoInfo);
    }

    public final boolean isNetwork() {
        return android.webkit.URLUtil.isNetworkUrl(this.videoInfo.getPath());
    }

    /** The name of the site the video came from; null without site info. */
    public final String getSourceName() {
        SiteInfo siteInfo = getSiteInfo();
        return siteInfo != null ? siteInfo.getName() : null;
    }

    /** A network stream, with or without its length (the player stores it at the first frame). */
    public final boolean isLive() {
        // Gives the same result as isNetwork: true for any path that URLUtil treats as a network
        // URL.
        return isNetwork();
    }

    /** A video of the privacy folder (its file carries the folder's suffix). */
    public final boolean isPrivateVideo() {
        String path = this.videoInfo.getPath();
        // A null path gives false, and the suffix test is case-sensitive.
        return path != null && path.endsWith(app.media4.EncryptMarker.SUFFIX);
    }

    public final long getAudioOffset() {
        return this.audioOffset;
    }

    public final void setAudioOffset(long offset) {
        this.audioOffset = offset;
    }

    public final void setMediaSource(String str) {
        this.mediaSource = str;
    }

    public final void setSpeed(Float f10) {
        VideoInfoKt.setPlaySpeed(this.videoInfo, f10);
    }

    public final void setStartPosition(long j10) {
        this.startPosition = j10;
    }

    public String toString() {
        return "PlayerUIEntity(videoInfo=" + this.videoInfo + ", mediaSource=" + this.mediaSource + ")";
    }

    public final float getProgress() {
        // The value comes from VideoInfoKt.getPlaySpeed on the wrapped info; setSpeed writes
        // through VideoInfoKt.setPlaySpeed.
        return VideoInfoKt.getPlaySpeed(this.videoInfo);
    }

    public final SiteInfo getSiteInfo() {
        return VideoInfoKt.getSiteInfo(this.videoInfo);
    }

    public final String getSource() {
        return VideoInfoKt.getYoutubeId(this.videoInfo);
    }

    public final String getThumbnail() {
        return VideoInfoKt.getReferrer(this.videoInfo);
    }

    public final String getPath() {
        String path = this.videoInfo.getPath();
        // Throws when the path is null, but returns an empty path as it is. Callers that need a
        // usable path should test hasPlayUrl first.
        Intrinsics.checkNotNull(path);
        return path;
    }

    public final boolean isEncrypted() {
        return VideoInfoKt.getIsInCollection(this.videoInfo);
    }

    public final String getTitle() {
        return VideoInfoKt.getPageUrl(this.videoInfo);
    }

    public final VideoInfo getVideoInfo() {
        return this.videoInfo;
    }

    public int hashCode() {
        // For example, a null mediaSource leaves videoInfo.hashCode() * 31; otherwise the string's
        // hash is added to that.
        int hashCode = this.videoInfo.hashCode() * 31;
        String str = this.mediaSource;
        return hashCode + (str == null ? 0 : str.hashCode());
    }
}
