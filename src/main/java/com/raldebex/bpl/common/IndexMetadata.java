/*
 * Sample index kept as arrays, one per property: offset, size, flag, time and duration. It also
 * holds start and end padding, the largest sample size, the track duration and the time spent
 * building the index. The array constructor stores the given references directly and does not
 * check that their lengths match.
 */
package com.raldebex.bpl.common;

public class IndexMetadata {
    public long[] offsetArray, timeArray, durationArray;
    public int[] sizeArray, flagArray;
    public int startPadding, endPadding;
    public int maximumSize;
    /**
     * Starts at Long.MIN_VALUE + 1 until a real duration is assigned.
     */
    public long trackDuration = -9223372036854775807L;

    public long initExtractorCostTime;
    public long loadIndexCostTime;

    public IndexMetadata() {

    }

    public IndexMetadata(long[] offsetArray, int[] sizeArray, int[] flagArray, long[] timeArray, long[] durationArray) {
        this.offsetArray = offsetArray;
        this.sizeArray = sizeArray;
        this.flagArray = flagArray;
        this.timeArray = timeArray;
        this.durationArray = durationArray;
    }
}
