package seek;

/**
 * Seek points of a file: timesUs[i] is a presentation time, positions[i] the byte position to
 * start reading from for it. Both arrays are filled together, in time order; null until an index
 * was read.
 */
public class SeekTable {
    public long[] timesUs;
    public long[] positions;
}
