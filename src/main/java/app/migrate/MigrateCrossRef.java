/*
 * Mutable entry tying a path to an add date and a play order, used as the element type of a
 * migrated playlist's audioList. Value equality covers all three fields.
 */
package app.migrate;

import kotlin.jvm.internal.Intrinsics;

public final class MigrateCrossRef {

    public String path;

    public final String getPath() {
        return this.path;
    }

    public long addDate;

    public final long getAddDate() {
        return this.addDate;
    }

    public int playOrder;

    public final int getPlayOrder() {
        return this.playOrder;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MigrateCrossRef)) {
            return false;
        }
        MigrateCrossRef other = (MigrateCrossRef) o;
        return Intrinsics.areEqual(path, other.path) && addDate == other.addDate && playOrder == other.playOrder;
    }

    @Override
    public int hashCode() {
        int result = path != null ? path.hashCode() : 0;
        // addDate is folded to 32 bits by XOR of its halves. With a null path, an addDate of 0 and
        // a playOrder of 5, the hash is 5.
        result = result * 31 + (int) (addDate ^ (addDate >>> 32));
        result = result * 31 + playOrder;
        return result;
    }

    @Override
    public String toString() {
        return "MirgrateCrossRef(path=" + path + ", addDate=" + addDate + ", playOrder=" + playOrder + ")";
    }

}
