/*
 * Immutable pairing of a path with a video history entry for migration. Both fields are final and
 * checked against null at construction, and they alone drive equals, hashCode and toString.
 */
package app.migrate;

import com.raldebex.md.database.entity.video.VideoHistoryInfo;

import kotlin.jvm.internal.Intrinsics;

public final class MigrateVideoHistory {

    /**
     * Only the reference is fixed, and it is assigned exactly once in the constructor.
     */
    public final VideoHistoryInfo historyInfo;

    public final VideoHistoryInfo getHistoryInfo() {
        return this.historyInfo;
    }

    public final String path;

    public final String getPath() {
        return this.path;
    }

    /**
     * Both arguments go to Intrinsics.checkNotNullParameter with their parameter names before either field is assigned.
     */
    public MigrateVideoHistory(String path, VideoHistoryInfo historyInfo) {
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(historyInfo, "historyInfo");
        this.historyInfo = historyInfo;
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MigrateVideoHistory)) {
            return false;
        }
        MigrateVideoHistory other = (MigrateVideoHistory) o;
        return Intrinsics.areEqual(path, other.path) && Intrinsics.areEqual(historyInfo, other.historyInfo);
    }

    @Override
    public int hashCode() {
        // Because the constructor refuses null, these branches always hash the real path and
        // history. The result is 31 times the path hash plus the historyInfo hash.
        int result = path != null ? path.hashCode() : 0;
        result = result * 31 + (historyInfo != null ? historyInfo.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MigrateVideoHistory(path=" + path + ", historyInfo=" + historyInfo + ")";
    }

}
