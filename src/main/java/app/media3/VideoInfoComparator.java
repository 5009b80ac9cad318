/*
 * Orders VideoInfo entries by the key a SortType names, using the same scheme as the audio
 * comparator. Titles go through an English Collator, while modification date, duration, size,
 * playlist position, playlist add date and last play time are numeric keys. On every call, compare
 * picks one compareBy method from sortType. Each method pulls both keys, falls back to an empty
 * title or zero when a value or its holder is absent, and lets the ascending flag pick the operand
 * order.
 */
package app.media3;

import com.raldebex.md.database.entity.PlaylistCrossRef;
import com.raldebex.md.database.entity.video.VideoHistoryInfo;
import com.raldebex.md.database.entity.video.VideoInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import kotlin.NoWhenBranchMatchedException;

import media.SortType;

import kotlin.jvm.internal.Intrinsics;

public final class VideoInfoComparator implements Comparator<VideoInfo> {

    public final SortType sortType;
    /**
     * True makes every compareBy method evaluate the second key against the first. With durations
     * 120 and 90 that returns -1, placing the 120 entry first, while false places the 90 entry
     * first.
     */
    public final boolean ascending;

    /**
     * Built once per comparator for the English locale and reused for each title comparison.
     */
    public Collator collator;

    public VideoInfoComparator(SortType type, boolean ascending) {
        Intrinsics.checkNotNullParameter(type, "type");
        this.sortType = type;
        this.ascending = ascending;
        this.collator = Collator.getInstance(Locale.ENGLISH);
    }

    @Override
    public int compare(VideoInfo o1, VideoInfo o2) {
        Intrinsics.checkNotNullParameter(o1, "o1");
        Intrinsics.checkNotNullParameter(o2, "o2");
        // A sort type not covered below throws NoWhenBranchMatchedException from the default
        // branch.
        switch (sortType) {

            case NAME -> {
                return compareByName(o1, o2);
            }
            case CREATE_TIME -> {
                return compareByDateModified(o1, o2);
            }
            case LENGTH -> {
                return compareByDuration(o1, o2);
            }
            case PLAYLIST_CUSTOMIZE -> {
                return compareByPlaylistOrder(o1, o2);
            }
            case PLAYLIST_TIME -> {
                return compareByPlaylistAddDate(o1, o2);
            }
            case HISTORY_TIME -> {
                return compareByHistoryTime(o1, o2);
            }
            case SIZE -> {
                return compareBySize(o1, o2);
            }
            default -> throw new NoWhenBranchMatchedException();
        }
    }

    public final int compareByName(VideoInfo o1, VideoInfo o2) {
        String k1 = o1.getTitle();
        // A null title is replaced by the empty string before collating, so titleless videos still
        // get an order.
        if (k1 == null) k1 = "";
        String k2 = o2.getTitle();
        if (k2 == null) k2 = "";
        if (ascending) {
            return collator.compare(k2, k1);
        } else {
            return collator.compare(k1, k2);
        }
    }

    public final int compareByDateModified(VideoInfo o1, VideoInfo o2) {
        long k1 = o1.getDateModify();
        long k2 = o2.getDateModify();
        // The nested ternaries give -1, 0 or 1 directly, avoiding the overflow that subtracting
        // two longs and narrowing to int could cause.
        return ascending ? (k2 < k1 ? -1 : (k2 == k1 ? 0 : 1)) : (k1 < k2 ? -1 : (k1 == k2 ? 0 : 1));
    }

    public final int compareByHistoryTime(VideoInfo o1, VideoInfo o2) {
        // Starts at 0, so an entry that is null or has no history info ties with every other such
        // entry.
        long k1 = 0;
        if (o1 != null) {
            VideoHistoryInfo historyInfo = o1.getHistoryInfo();
            if (historyInfo != null) {
                k1 = historyInfo.getPlayTime();
            }
        }
        long k2 = 0;
        if (o2 != null) {
            VideoHistoryInfo historyInfo = o2.getHistoryInfo();
            if (historyInfo != null) {
                k2 = historyInfo.getPlayTime();
            }
        }
        return ascending ? (k2 < k1 ? -1 : (k2 == k1 ? 0 : 1)) : (k1 < k2 ? -1 : (k1 == k2 ? 0 : 1));
    }

    public final int compareByDuration(VideoInfo o1, VideoInfo o2) {
        long k1 = o1.getDurationTime();
        long k2 = o2.getDurationTime();
        return ascending ? (k2 < k1 ? -1 : (k2 == k1 ? 0 : 1)) : (k1 < k2 ? -1 : (k1 == k2 ? 0 : 1));
    }

    public final int compareByPlaylistOrder(VideoInfo o1, VideoInfo o2) {
        int k1, k2;
        if (o1 != null) {
            PlaylistCrossRef playlistCrossRef = o1.getPlaylistCrossRef();
            // Play order comes from the playlist cross ref, and without one the position is 0.
            k1 = playlistCrossRef != null ? playlistCrossRef.getPlayOrder() : 0;
        } else {
            k1 = 0;
        }
        if (o2 != null) {
            PlaylistCrossRef playlistCrossRef = o2.getPlaylistCrossRef();
            k2 = playlistCrossRef != null ? playlistCrossRef.getPlayOrder() : 0;
        } else {
            k2 = 0;
        }
        if (ascending) {
            return Intrinsics.compare(k2, k1);
        } else {
            return Intrinsics.compare(k1, k2);
        }
    }

    public final int compareByPlaylistAddDate(VideoInfo o1, VideoInfo o2) {
        long k1, k2;
        if (o1 != null) {
            PlaylistCrossRef playlistCrossRef = o1.getPlaylistCrossRef();
            // Add date falls back to 0 for a null entry or one with no cross ref, so these sort
            // together at whichever end holds the smallest key.
            k1 = playlistCrossRef != null ? playlistCrossRef.getAddDate() : 0;
        } else {
            k1 = 0;
        }
        if (o2 != null) {
            PlaylistCrossRef playlistCrossRef = o2.getPlaylistCrossRef();
            k2 = playlistCrossRef != null ? playlistCrossRef.getAddDate() : 0;
        } else {
            k2 = 0;
        }
        return ascending ? (k2 < k1 ? -1 : (k2 == k1 ? 0 : 1)) : (k1 < k2 ? -1 : (k1 == k2 ? 0 : 1));
    }

    public final int compareBySize(VideoInfo o1, VideoInfo o2) {
        long k1 = o1.getSize();
        long k2 = o2.getSize();
        return ascending ? (k2 < k1 ? -1 : (k2 == k1 ? 0 : 1)) : (k1 < k2 ? -1 : (k1 == k2 ? 0 : 1));
    }
}
