/*
 * Mutable holder of extractor checkpoint state: a target time and duration, video, audio and
 * subtitle stream indexes, and selected audio and subtitle tracks, which start at -1. It also
 * carries a 1024-byte buffer whose usable length is kept in data_len.
 */
package com.raldebex.bpl.common;

public class FFmpegExtractorCheckpoint {
    public boolean enable;
    public long target_time;
    public long target_duration;
    public int video_index;
    public int audio_index;

    public int audio_track = -1;
    public int subtitle_track = -1;
    public int subtitle_index;
    public byte[] data = new byte[1024];
    public int data_len = 1024;
}
