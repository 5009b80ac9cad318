/*
 * Keeps a shuffled playback order of ids and steps forward or back through it with wrap-around.
 * initRandomOrder must run first: until then, or after an empty list, both lookups log a warning
 * and return -1. All three methods lock the instance, so a reshuffle cannot interleave with a
 * lookup.
 */
package app.audioplayer;

import app.log.PLog;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class PlayOrder {
    /**
     * Shuffled ids in play order, replaced wholesale by each initRandomOrder call.
     */
    public List<Long> playIds;
    /**
     * The list passed to initRandomOrder, kept by reference; lookups only check that it is
     * non-null.
     */
    public List<Long> sourceIds;

    public final synchronized void initRandomOrder(List<Long> dataIdList) {
        Intrinsics.checkNotNullParameter(dataIdList, "dataIdList");
        PLog.debug(PlayOrder.class.getSimpleName(), "initRandomPlayIndexList");
        // Index pool 0..size-1; its first size - i slots always hold the indexes not yet drawn.
        ArrayList indexList = new ArrayList();
        this.sourceIds = dataIdList;
        int size = dataIdList.size();
        int i = 0;
        if (size > 0) {
            int idIndex = 0;
            while (true) {
                int i2 = idIndex + 1;
                indexList.add(Integer.valueOf(idIndex));
                if (i2 >= size) {
                    break;
                }
                idIndex = i2;
            }
        }
        this.playIds = new ArrayList<>();
        Random random = new Random();
        if (size > 0) {
            // 随机抽取下标，并把末尾未抽取的下标移到被抽取的位置
            while (true) {
                int i3 = i + 1;
                // This is a Fisher–Yates draw: r picks one of the size - i undrawn slots. With
                // size 3 and pool [0,1,2], r=1 appends id 1 and the pool becomes [0,2,2]. Then r=0
                // appends id 0, making it [2,2,2], and the last draw must take slot 0, appending
                // id 2.
                int r = random.nextInt(size - i);
                List<Long> list2 = this.playIds;
                Intrinsics.checkNotNull(list2);
                Object obj = indexList.get(r);
                Intrinsics.checkNotNullExpressionValue(obj, "indexList[r]");
                list2.add(dataIdList.get(((Number) obj).intValue()));
                indexList.set(r, indexList.get((size - 1) - i));
                if (i3 >= size) {
                    return;
                }
                i = i3;
            }
        }
    }

    public final long getNextPlayId(long curPlayId) {
        synchronized (this) {
            PLog.debug(PlayOrder.class.getSimpleName(), "getNextPlayId");
            long nextPlayId;
            List<Long> list = this.playIds;
            if (list != null) {
                Intrinsics.checkNotNull(list);
                if (!(list.size() == 0) && this.sourceIds != null) {
                    List<Long> list2 = this.playIds;
                    Intrinsics.checkNotNull(list2);
                    // indexOf finds the first match, so with duplicate ids navigation continues
                    // from the first copy; an id not in the order restarts at the first entry.
                    int playIndex = list2.indexOf(Long.valueOf(curPlayId));
                    if (playIndex == -1) {
                        List<Long> list3 = this.playIds;
                        Intrinsics.checkNotNull(list3);
                        nextPlayId = list3.get(0).longValue();
                    } else {
                        List<Long> list4 = this.playIds;
                        Intrinsics.checkNotNull(list4);
                        // At the last position the order wraps to the start, so playback loops;
                        // for example, in order [7,3,9] the id after 9 is 7.
                        if (playIndex >= list4.size() - 1) {
                            List<Long> list5 = this.playIds;
                            Intrinsics.checkNotNull(list5);
                            nextPlayId = list5.get(0).longValue();
                        } else {
                            List<Long> list6 = this.playIds;
                            Intrinsics.checkNotNull(list6);
                            nextPlayId = list6.get(playIndex + 1).longValue();
                        }
                    }
                    return nextPlayId;
                }
            }
            PLog.warn(PlayOrder.class.getSimpleName(), "list is null");
            return -1L;
        }
    }

    public final long getPrePlayId(long curPlayId) {
        synchronized (this) {
            PLog.debug(PlayOrder.class.getSimpleName(), "getPrePlayId");
            long prePlayId;
            List<Long> list = this.playIds;
            if (list != null) {
                Intrinsics.checkNotNull(list);
                if (!(list.size() == 0) && this.sourceIds != null) {
                    List<Long> list2 = this.playIds;
                    Intrinsics.checkNotNull(list2);
                    int playIndex = list2.indexOf(Long.valueOf(curPlayId));
                    if (playIndex == -1) {
                        List<Long> list3 = this.playIds;
                        Intrinsics.checkNotNull(list3);
                        prePlayId = list3.get(0).longValue();
                    } else {
                        // Stepping back from the first position wraps to the last entry: in
                        // [7,3,9] the id before 7 is 9, while an unknown id still gives 7.
                        if (playIndex != 0) {
                            List<Long> list4 = this.playIds;
                            Intrinsics.checkNotNull(list4);
                            prePlayId = list4.get(playIndex - 1).longValue();
                        } else {
                            List<Long> list5 = this.playIds;
                            Intrinsics.checkNotNull(list5);
                            List<Long> list6 = this.playIds;
                            Intrinsics.checkNotNull(list6);
                            prePlayId = list5.get(list6.size() - 1).longValue();
                        }
                    }
                    return prePlayId;
                }
            }
            PLog.warn(PlayOrder.class.getSimpleName(), "list is null");
            return -1L;
        }
    }
}
