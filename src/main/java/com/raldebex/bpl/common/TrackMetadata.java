/*
 * Plain record of one track: id, type, duration in microseconds, index, B-frame flag, NAL length
 * field size, sample transformation, movie and track timescales, and the edit-list durations and
 * media times.
 */
package com.raldebex.bpl.common;

public class TrackMetadata {
    public int id;
    public int type;
    public long durationUs;
    public int index;
    public boolean hasBFrame;
    public int nalUnitFieldLength;
    public int sampleTransformation;
    public long movieTimescale;
    public long timescale;
    public long[] editListDurations, editListMediaTimes;
}
