/*
 * Converts file priorities between the three-level BtFile.Priority and the libtorrent4j Priority
 * using two static SparseArray tables filled in static initializers, one keyed by getValue() and
 * one keyed by swig(). The single-value methods and the array method read the same tables. The
 * array method keeps null elements as null instead of replacing them.
 */
package app.dl.bt;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.raldebex.dl.publish.BtFile;

import org.libtorrent4j.Priority;

/**
 * Converts between the three BtFile priorities and Priority levels. Keys with no entry fall
 * back to DEFAULT in both directions.
 */
public class PriorityMapper {

    /**
     * Keyed by BtFile.Priority.getValue(). HIGH maps to TOP_PRIORITY, which maps back to HIGH, so
     * all three file priorities come back unchanged after a round trip.
     */
    public static final SparseArray<Priority> kindByPriorityCode = new SparseArray<>();

    public static final SparseArray<BtFile.Priority> priorityByKindCode;

    static {
        kindByPriorityCode.put(BtFile.Priority.IGNORE.getValue(), Priority.IGNORE);
        kindByPriorityCode.put(BtFile.Priority.DEFAULT.getValue(), Priority.DEFAULT);
        kindByPriorityCode.put(BtFile.Priority.HIGH.getValue(), Priority.TOP_PRIORITY);
    }

    static {
        // Keyed by swig() of each level. The eight levels collapse to three, and every level between
        // IGNORE and TOP_PRIORITY becomes DEFAULT.
        priorityByKindCode = new SparseArray<>();
        priorityByKindCode.put(Priority.IGNORE.swig(), BtFile.Priority.IGNORE);
        priorityByKindCode.put(Priority.LOW.swig(), BtFile.Priority.DEFAULT);
        priorityByKindCode.put(Priority.TWO.swig(), BtFile.Priority.DEFAULT);
        priorityByKindCode.put(Priority.THREE.swig(), BtFile.Priority.DEFAULT);
        priorityByKindCode.put(Priority.DEFAULT.swig(), BtFile.Priority.DEFAULT);
        priorityByKindCode.put(Priority.FIVE.swig(), BtFile.Priority.DEFAULT);
        priorityByKindCode.put(Priority.SIX.swig(), BtFile.Priority.DEFAULT);
        priorityByKindCode.put(Priority.TOP_PRIORITY.swig(), BtFile.Priority.HIGH);
    }

    /**
     * Looks up the swig() code. For example, Priority.FIVE gives DEFAULT and TOP_PRIORITY gives
     * HIGH; a null argument throws on swig().
     */
    public static BtFile.Priority toFilePriority(@NonNull Priority priority) {
        BtFile.Priority result = priorityByKindCode.get(priority.swig());
        if (result == null) {
            return BtFile.Priority.DEFAULT;
        }
        return result;
    }

    /**
     * The reverse mapping loses detail: toKind(toFilePriority(LOW)) gives Priority.DEFAULT, not
     * LOW.
     */
    public static Priority toKind(@NonNull BtFile.Priority priority) {
        Priority result = kindByPriorityCode.get(priority.getValue());
        if (result == null) {
            return Priority.DEFAULT;
        }
        return result;
    }

    /**
     * Does the same lookup as toFilePriority for each element, but a null element stays null. An
     * empty array gives an empty array.
     */
    public static BtFile.Priority[] toFilePriorities(@NonNull Priority[] priorities) {
        int n = priorities.length;

        BtFile.Priority[] result = new BtFile.Priority[n];

        for (int i = 0; i < n; ++i) {
            Priority kind = priorities[i];

            if (kind == null) {
                result[i] = null;
                continue;
            }

            BtFile.Priority fp = priorityByKindCode.get(kind.swig());

            if (fp == null) {
                fp = BtFile.Priority.DEFAULT;
            }

            result[i] = fp;
        }

        return result;
    }

}
