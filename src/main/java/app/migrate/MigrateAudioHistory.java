/*
 * Mutable holder pairing an audio history entry with its path for migration. equals, hashCode and
 * toString use just these two fields, and either may be null.
 */
package app.migrate;

import com.raldebex.md.database.entity.audio.AudioHistoryInfo;

import kotlin.jvm.internal.Intrinsics;

public final class MigrateAudioHistory {

    public AudioHistoryInfo historyInfo;

    public final AudioHistoryInfo getHistoryInfo() {
        return this.historyInfo;
    }

    public String path;

    public final String getPath() {
        return this.path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MigrateAudioHistory)) {
            return false;
        }
        MigrateAudioHistory other = (MigrateAudioHistory) o;
        return Intrinsics.areEqual(path, other.path) && Intrinsics.areEqual(historyInfo, other.historyInfo);
    }

    @Override
    public int hashCode() {
        // The result is 31 times the path hash plus the historyInfo hash, with null counting as 0.
        // Changing a field after the object is put in a hash set changes this value.
        int result = path != null ? path.hashCode() : 0;
        result = result * 31 + (historyInfo != null ? historyInfo.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MigrateAudioHistory(path=" + path + ", historyInfo=" + historyInfo + ")";
    }

}
