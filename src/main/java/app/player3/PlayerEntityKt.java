/*
 * Static helpers that wrap VideoInfo objects in PlayerUIEntity, one at a time or a whole list,
 * leaving mediaSource null.
 */
package app.player3;

import com.raldebex.md.database.entity.video.VideoInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Converts a [VideoInfo] list to a [PlayerUIEntity] list.
 */
public final class PlayerEntityKt {
    /**
     * Converts a [VideoInfo] to a [PlayerUIEntity].
     */
    public static final PlayerUIEntity toPlayerUiEntity(VideoInfo videoInfo) {
        Intrinsics.checkNotNullParameter(videoInfo, "<this>");
        // Mask 2 makes the PlayerUIEntity constructor ignore the second argument and set
        // mediaSource to null.
        return new PlayerUIEntity(videoInfo, null, 2, null);
    }

    public static final List<PlayerUIEntity> toPlayerUiEntities(List<VideoInfo> list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        // Capacity starts at the list size. The output keeps the input order, and an empty list
        // yields an empty ArrayList.
        ArrayList<PlayerUIEntity> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator<VideoInfo> it = list.iterator();
        while (it.hasNext()) {
            arrayList.add(toPlayerUiEntity(it.next()));
        }
        return arrayList;
    }
}
