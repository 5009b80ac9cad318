/*
 * Room entity for one row of the ActionRecord table, keyed by action, with a mutable value and
 * utime. equals and hashCode compare all three fields. As a result, two records for the same
 * action that differ in value or utime are unequal even though they map to the same row.
 */
package app.stats2;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import kotlin.jvm.internal.Intrinsics;

/**
 * @task NAME    : ActionRecord
 * @task USE     : 记录，
 * @task NOTICE  : public
 */

@Entity(tableName = "ActionRecord")
public final class ActionRecord {
    @ColumnInfo(name = "action") @PrimaryKey public final String action;
             @ColumnInfo(name = "value") public long value;
             @ColumnInfo(name = "utime") public long utime;

            public ActionRecord(String action, long value, long utime) {
                // Throws when action is null, so every constructed record has a non-null primary
                // key.
                Intrinsics.checkNotNullParameter(action, "action");
                this.action = action;
                this.value = value;
                this.utime = utime;
            }

    public final String getAction() {
        return this.action;
    }

             public final long getValue() {
                return this.value;
            }

             public final void setValue(long value) {
                this.value = value;
            }

             public final long getUtime() {
                return this.utime;
            }

             public final void setUtime(long utime) {
                this.utime = utime;
            }

    @Override
    public String toString() {
        return "ActionRecord(action=" + this.action + ", value=" + this.value + ", utime=" + this.utime + ")";
    }

            @Override
            public int hashCode() {
                String action = this.action;
                // Computes ((hash(action) * 31 + fold(value)) * 31 + fold(utime)). Each long is
                // folded to an int by XOR-ing its high and low 32 bits. For example, value 1L <<
                // 32 folds to 1.
                int result = (action != null ? action.hashCode() : 0) * 31;
                long field = this.value;
                int combined = (result + (int)(field ^ field >>> 32)) * 31;
                field = this.utime;
                return combined + (int)(field ^ field >>> 32);
            }

            @Override
            public boolean equals(Object o) {
                // Identity short-circuits to true. A null argument or any non-ActionRecord returns
                // false.
                if (this != o) {
                    if (o instanceof ActionRecord) {
                        ActionRecord other = (ActionRecord)o;
                        if (Intrinsics.areEqual(this.action, other.action) && this.value == other.value && this.utime == other.utime) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }
}
