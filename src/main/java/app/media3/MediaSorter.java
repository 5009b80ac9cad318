/*
 * Sorts a list of audio or video entries in place with the matching comparator and returns that
 * same list, so callers see the input reordered. Collections.sort is stable, so entries whose keys
 * tie keep their prior relative order.
 */
package app.media3;

import com.raldebex.md.database.entity.audio.AudioInfo;
import com.raldebex.md.database.entity.video.VideoInfo;

import java.util.Collections;
import java.util.List;

import media.SortType;

import kotlin.jvm.internal.Intrinsics;

public final class MediaSorter {

    public static final MediaSorter INSTANCE = new MediaSorter();

    public static List<AudioInfo> sortAudio(List<AudioInfo> datas, SortType type, boolean ascending) {
        Intrinsics.checkNotNullParameter(datas, "datas");
        Intrinsics.checkNotNullParameter(type, "type");
        // The list must be modifiable, and a fresh comparator is built on every call.
        Collections.sort(datas, new AudioInfoComparator(type, ascending));
        return datas;
    }

    public static List<VideoInfo> sortVideo(List<VideoInfo> datas, SortType type, boolean ascending) {
        Intrinsics.checkNotNullParameter(datas, "datas");
        Intrinsics.checkNotNullParameter(type, "type");
        Collections.sort(datas, new VideoInfoComparator(type, ascending));
        return datas;
    }
}
