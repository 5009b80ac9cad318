/*
 * Folder entry whose path, name, item count, modification time and video info may all be null. The
 * no-argument constructor builds an all-null instance through the defaulting constructor. Equality
 * compares all five fields null-safely, with boxed numbers matched by value, and hashing adds 0
 * for each null field.
 */
package app.files;

import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.md.database.entity.video.VideoInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class UISonFolder {
    public String path;
    public String name;
    public Integer itemCount;
    public Long modifiedTime;
    public VideoInfo uiVideoInfo;
    public UISonFolder() {
        // Mask 31 sets bits 1 through 16, so every field is null; such an instance hashes to 0 and
        // equals any other all-null instance.
        this(null, null, null, null, null, 31, null);
    }
    public UISonFolder(String str, String str2, Integer num, Long l, VideoInfo videoInfo) {
        this.path = str;
        this.name = str2;
        this.itemCount = num;
        this.modifiedTime = l;
        this.uiVideoInfo = videoInfo;
    }
    /**
     * Bits 1, 2, 4, 8 and 16 each replace the matching argument, in parameter order, with null.
     */
    public UISonFolder(String str, String str2, Integer num, Long l, VideoInfo videoInfo, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? null : str,
                (i & 2) != 0 ? null : str2,
                (i & 4) != 0 ? null : num,
                (i & 8) != 0 ? null : l,
                (i & 16) != 0 ? null : videoInfo);
    }
    public final Integer getItemCount() {
        return this.itemCount;
    }
    public final Long getModifiedTime() {
        return this.modifiedTime;
    }
    public final String getName() {
        return this.name;
    }
    public final String getPath() {
        return this.path;
    }
    public final VideoInfo getUiVideoInfo() {
        return this.uiVideoInfo;
    }
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UISonFolder)) {
            return false;
        }
        UISonFolder uISonFolder = (UISonFolder) obj;
        // areEqual calls equals, so Integer and Long fields match by value rather than by boxed
        // identity; two separately boxed counts of 500 are equal.
        return Intrinsics.areEqual(this.path, uISonFolder.path) && Intrinsics.areEqual(this.name, uISonFolder.name) && Intrinsics.areEqual(this.itemCount, uISonFolder.itemCount)
                && Intrinsics.areEqual(this.modifiedTime, uISonFolder.modifiedTime) && Intrinsics.areEqual(this.uiVideoInfo, uISonFolder.uiVideoInfo);
    }
    public final int hashCode() {
        String str = this.path;
        int hashCode = (str == null ? 0 : str.hashCode()) * 31;
        String str2 = this.name;
        int hashCode2 = (hashCode + (str2 == null ? 0 : str2.hashCode())) * 31;
        Integer num = this.itemCount;
        int hashCode3 = (hashCode2 + (num == null ? 0 : num.hashCode())) * 31;
        Long l = this.modifiedTime;
        // Long.hashCode XORs the two halves of the time value, so 7L hashes to 7, before the usual
        // multiply by 31.
        int hashCode4 = (hashCode3 + (l == null ? 0 : l.hashCode())) * 31;
        VideoInfo videoInfo = this.uiVideoInfo;
        return hashCode4 + (videoInfo != null ? videoInfo.hashCode() : 0);
    }
    public final String toString() {
        return "UISonFolder(path=" + this.path + ", name=" + this.name + ", itemCount=" + this.itemCount + ", modifiedTime=" + this.modifiedTime + ", uiVideoInfo=" + this.uiVideoInfo + ')';
    }
}
