// Stand-in for the Amazon Fling SDK's receiver player status (com.amazon.whisperplay.fling.media.
// service, short name b), which no registry serves: the state (b()), the condition (a()), and the
// mute (d(), when e()) and volume (c(), when f()) the player reports.
package com.amazon.whisperplay.fling.media.service;

public class b {
    /** Conditions. */
    public enum a_2 {
        None, WarningBandwidth, WarningContent, ErrorContent, ErrorChannel, ErrorUnknown
    }

    /** States. */
    public enum b_2 {
        NoSource, PreparingMedia, ReadyToPlay, Playing, Paused, Seeking, Finished, Error
    }

    private final b_2 state;
    private final a_2 condition;
    private final Boolean mute;
    private final Double volume;

    public b(b_2 state, a_2 condition, Boolean mute, Double volume) {
        this.state = state;
        this.condition = condition;
        this.mute = mute;
        this.volume = volume;
    }

    public a_2 a() {
        return condition;
    }

    public b_2 b() {
        return state;
    }

    public double c() {
        return volume;
    }

    public boolean d() {
        return mute;
    }

    public boolean e() {
        return mute != null;
    }

    public boolean f() {
        return volume != null;
    }
}
