/*
 * Mutable record linking a video path to its converted audio path and an add date for migration.
 * Equality and hash use all three fields, and either string may be null.
 */
package app.migrate;

import kotlin.jvm.internal.Intrinsics;

public final class MigrateMp3ConvertInfo {

    public String videoPath;

    public final String getVideoPath() {
        return this.videoPath;
    }

    public String audioPath;

    public final String getAudioPath() {
        return this.audioPath;
    }

    public long addDate;

    public final long getAddDate() {
        return this.addDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MigrateMp3ConvertInfo)) {
            return false;
        }
        MigrateMp3ConvertInfo other = (MigrateMp3ConvertInfo) o;
        return Intrinsics.areEqual(videoPath, other.videoPath) && Intrinsics.areEqual(audioPath, other.audioPath) && addDate == other.addDate;
    }

    @Override
    public int hashCode() {
        int result = videoPath != null ? videoPath.hashCode() : 0;
        result = result * 31 + (audioPath != null ? audioPath.hashCode() : 0);
        // With both paths null and an addDate of 2, the steps give 0, then 0, then 0 * 31 + 2 = 2.
        result = result * 31 + (int) (addDate ^ (addDate >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "MirgrateMp3ConvertInfo(videoPath=" + videoPath + ", audioPath=" + audioPath + ", addDate=" + addDate
                + ")";
    }
}
