/*
 * Row for a video list that works with the adapter library's multi-item views: getItemType returns
 * the type so the adapter can pick a view, and the Selectable methods hold the selection flag.
 * Type -2 is the default from the defaulting constructor, -1 marks placeholder and ad rows, and 0
 * and 1 are the basic types. Rows that have video info match and hash by that info. Rows without
 * it match by ad object for type -1 and by title otherwise. Count, timestamp and the ad object are
 * plain mutable data.
 */
package app.files;

import androidx.compose.runtime.internal.StabilityInferred;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.raldebex.md.database.entity.video.VideoInfo;

import adplayer.AdInfo;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class VideoListItem implements MultiItemEntity, Selectable {
    public static final Factory FACTORY = new Factory(null);
    public int type;
    public String title;
    public VideoInfo videoInfo;
    public boolean selected;
    public int count;
    public long timestamp;
    public AdInfo adObject;
    /**
     * Intrinsics throws on a null title; selected is taken from the fifth argument, and adObject
     * stays null until setAdObject is called.
     */
    public VideoListItem(int i, String title, VideoInfo videoInfo, boolean z, boolean z2, int i2, long j) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.type = i;
        this.title = title;
        this.videoInfo = videoInfo;
        this.count = i2;
        this.timestamp = j;
        this.selected = z2;
    }

    /**
     * Mask bit 1 sets type -2, bits 8 and 16 clear the two flags, and bit 32 sets count 0. Title,
     * video info and timestamp are always passed as given.
     */
    public VideoListItem(int i, String str, VideoInfo videoInfo, boolean z, boolean z2, int i2, long j, int i3, DefaultConstructorMarker defaultConstructorMarker) {
        this((i3 & 1) != 0 ? -2 : i, str, videoInfo, (i3 & 8) != 0 ? false : z, (i3 & 16) != 0 ? false : z2, (i3 & 32) != 0 ? 0 : i2, j);
    }

    public final AdInfo getAdObject() {
        return this.adObject;
    }

    public final int getCount() {
        return this.count;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final boolean equals(Object other) {
        // Rows of different types are never equal, so setType changes which rows a row matches.
        if (!(other instanceof VideoListItem) || this.type != ((VideoListItem) other).type) {
            return false;
        }
        // Without video info on both sides, ad items compare by ad object and others by title
        if (this.videoInfo == null || ((VideoListItem) other).videoInfo == null) {
            if (this.videoInfo != null || ((VideoListItem) other).videoInfo != null) {
                return false;
            }
            int i = this.type;
            // For type -1, two rows whose ad objects are both null are equal; two rows from
            // createPlaceholder are an example.
            return Intrinsics.areEqual(i == -1 ? this.adObject : this.title, i == -1 ? ((VideoListItem) other).adObject : ((VideoListItem) other).title);
        }
        VideoInfo videoInfo = this.videoInfo;
        Intrinsics.checkNotNull(videoInfo);
        return Intrinsics.areEqual(videoInfo, ((VideoListItem) other).videoInfo);
    }

    public final String getTitle() {
        return this.title;
    }


    public final int getType() {
        return this.type;
    }

    public final int getItemType() {
        return this.type;
    }

    public final VideoInfo getVideoInfo() {
        return this.videoInfo;
    }

    public final int hashCode() {
        VideoInfo videoInfo = this.videoInfo;
        // Hashes the video info when present and the title otherwise; count, timestamp, selection
        // and the ad object are left out.
        return videoInfo == null ? this.title.hashCode() : videoInfo.hashCode();
    }

    public final boolean isBasicType() {
        // Only types 0 and 1 count as basic; -1 and -2 do not.
        if (this.type == 0 || this.type == 1) {
            return true;
        }
        return false;
    }

    public final void setAdObject(AdInfo adInfo) {
        this.adObject = adInfo;
    }

    public final void setCount(int i) {
        this.count = i;
    }

    public final void setEditable(boolean b) {
    }

    public final void setSelected(boolean b) {
        this.selected = b;
    }

    public final boolean isSelected() {
        // A row of type -2 always reports unselected, whatever setSelected stored. The stored flag
        // is kept, and it shows again if setType moves the row off -2.
        return this.type == -2 ? false : this.selected;
    }

    public final void setType(int i) {
        this.type = i;
    }


    public static final class Factory {
        public Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final VideoListItem createPlaceholder() {
            // Builds a row of type -1 with no video info and zero count and timestamp; the ad
            // object stays null until it is set.
            return new VideoListItem(-1, "", null, false, false, 0, 0L);
        }
    }
}
