/*
 * Value holder that pairs an optional folder entry with optional video info and optional audio
 * info, all three nullable and fixed once built. Equality, hashing and the text form all cover the
 * three fields, so two instances match only when each pair is equal or both sides are null.
 */
package app.files;

import androidx.compose.runtime.internal.StabilityInferred;

import app.storage.FolderEntry;

import com.raldebex.md.database.entity.audio.AudioInfo;
import com.raldebex.md.database.entity.video.VideoInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class PenDriveFile {
    /**
     * Passes mask 7 (bits 1, 2 and 4 set) to the defaulting constructor, so all three fields end
     * up null.
     */
    public PenDriveFile() {
        this(null, null, null, 7, null);
    }

    public final FolderEntry folder;
    public final VideoInfo videoInfo;
    public final AudioInfo audioInfo;

    public PenDriveFile(FolderEntry storage, VideoInfo videoInfo, AudioInfo audioInfo) {
        this.folder = storage;
        this.videoInfo = videoInfo;
        this.audioInfo = audioInfo;
    }

    /**
     * Each set mask bit replaces its argument with null: bit 1 the folder, bit 2 the video info,
     * bit 4 the audio info; the marker argument is not read.
     */
    public PenDriveFile(FolderEntry storage, VideoInfo videoInfo, AudioInfo audioInfo, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? null : storage, (i & 2) != 0 ? null : videoInfo, (i & 4) != 0 ? null : audioInfo);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PenDriveFile)) {
            return false;
        }
        PenDriveFile penDriveFile = (PenDriveFile) obj;
        return Intrinsics.areEqual(this.folder, penDriveFile.folder) && Intrinsics.areEqual(this.videoInfo, penDriveFile.videoInfo) && Intrinsics.areEqual(this.audioInfo, penDriveFile.audioInfo);
    }

    public final int hashCode() {
        FolderEntry storage = this.folder;
        // A null field adds 0, and each running sum is multiplied by 31 before the next field is
        // added, so an all-null instance hashes to 0.
        int hashCode = (storage == null ? 0 : storage.hashCode()) * 31;
        VideoInfo videoInfo = this.videoInfo;
        int hashCode2 = (hashCode + (videoInfo == null ? 0 : videoInfo.hashCode())) * 31;
        AudioInfo audioInfo = this.audioInfo;
        return hashCode2 + (audioInfo != null ? audioInfo.hashCode() : 0);
    }

    public final String toString() {
        return "PenDriveFile(folder=" + this.folder + ", videoInfo=" + this.videoInfo + ", audioInfo=" + this.audioInfo + ')';
    }
}
