/*
 * Immutable pair of long bounds with value equality, an inclusive length and a readable string
 * form.
 */
package net.jalvovia;

public final class Range {
    public final long start;
    public final long end;

    public Range(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public final long getStart() {
        return this.start;
    }

    public final long getEnd() {
        return this.end;
    }

    // Inclusive length; an end of -1 means the range is open-ended.
    public final long getLength() {
        long end = this.end;
        // For start 10 and end 19 the length is 10, while an end of -1 yields -1 whatever the
        // start.
        return end != -1 ? (end - this.start) + 1 : -1;
    }

    public boolean equals(Object other) {
        if (this != other) {
            return (other instanceof Range) && this.start == (((Range) other).start) && this.end == (((Range) other).end);
        }
        return true;
    }

    public int hashCode() {
        long start = this.start;
        // Folds each long into an int the way Long.hashCode does and combines them as 31 times the
        // start hash plus the end hash, matching the fields equals compares.
        int result = ((int) (start ^ (start >>> 32))) * 31;
        long end = this.end;
        return result + ((int) (end ^ (end >>> 32)));
    }

    public String toString() {
        return "Range(from=" + this.start + ", to=" + this.end + ")";
    }
}
