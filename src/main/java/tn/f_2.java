package tn;

import java.util.Iterator;

/**
 * IntRange under its short name: the numbers from first to last, both included, handed on to
 * kotlin.ranges.IntRange.
 */
public final class f_2 implements Iterable<Integer> {
    private final kotlin.ranges.IntRange range;

    public f_2(int first, int last) {
        this.range = new kotlin.ranges.IntRange(first, last);
    }

    @Override
    public Iterator<Integer> iterator() {
        return range.iterator();
    }

    @Override
    public String toString() {
        return range.toString();
    }
}
