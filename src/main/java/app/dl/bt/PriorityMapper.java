package app.dl.bt;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.raldebex.dl.publish.BtFile;

/**
 * Converts between the three BtFile priorities and jp.Priority levels. Keys with no entry fall
 * back to DEFAULT in both directions.
 */
public class PriorityMapper {

    /**
     * Keyed by BtFile.Priority.getValue(). Only IGNORE, DEFAULT and HIGH have entries.
     */
    public static final SparseArray<jp.Priority> kindByPriorityCode = new SparseArray<>();

    public static final SparseArray<BtFile.Priority> priorityByKindCode;

    static {
        kindByPriorityCode.put(BtFile.Priority.IGNORE.getValue(), jp.Priority.IGNORE);
        kindByPriorityCode.put(BtFile.Priority.DEFAULT.getValue(), jp.Priority.DEFAULT);
        kindByPriorityCode.put(BtFile.Priority.HIGH.getValue(), jp.Priority.TOP_PRIORITY);
    }

    static {
        // Keyed by c() of each level. The eight levels collapse to three, and every level between
        // IGNORE and TOP_PRIORITY becomes DEFAULT.
        priorityByKindCode = new SparseArray<>();
        priorityByKindCode.put(jp.Priority.IGNORE.c(), BtFile.Priority.IGNORE);
        priorityByKindCode.put(jp.Priority.LOW.c(), BtFile.Priority.DEFAULT);
        priorityByKindCode.put(jp.Priority.TWO.c(), BtFile.Priority.DEFAULT);
        priorityByKindCode.put(jp.Priority.THREE.c(), BtFile.Priority.DEFAULT);
        priorityByKindCode.put(jp.Priority.DEFAULT.c(), BtFile.Priority.DEFAULT);
        priorityByKindCode.put(jp.Priority.FIVE.c(), BtFile.Priority.DEFAULT);
        priorityByKindCode.put(jp.Priority.SIX.c(), BtFile.Priority.DEFAULT);
        priorityByKindCode.put(jp.Priority.TOP_PRIORITY.c(), BtFile.Priority.HIGH);
    }

    public static BtFile.Priority toFilePriority(@NonNull jp.Priority priority) {
        BtFile.Priority result = priorityByKindCode.get(priority.c());
        if (result == null) {
            return BtFile.Priority.DEFAULT;
        }
        return result;
    }

    public static jp.Priority toKind(@NonNull BtFile.Priority priority) {
        jp.Priority result = kindByPriorityCode.get(priority.getValue());
        if (result == null) {
            return jp.Priority.DEFAULT;
        }
        return result;
    }

    public static BtFile.Priority[] toFilePriorities(@NonNull jp.Priority[] priorities) {
        int n = priorities.length;

        BtFile.Priority[] result = new BtFile.Priority[n];

        for (int i = 0; i < n; ++i) {
            jp.Priority kind = priorities[i];

            // Null entries stay null instead of taking DEFAULT, so positions still line up with
            // the input array.
            if (kind == null) {
                result[i] = null;
                continue;
            }

            BtFile.Priority fp = priorityByKindCode.get(kind.c());

            if (fp == null) {
                fp = BtFile.Priority.DEFAULT;
            }

            result[i] = fp;
        }

        return result;
    }

}
