// Stand-in for the Amazon Fling SDK's receiver player status (com.amazon.whisperplay.fling.media.
// service, short name b), which no registry serves: the state (b()), the condition (a()), and the
// mute (d(), when e()) and volume (c(), when f()) the player reports.
package com.amazon.whisperplay.fling.media.service;

public class ReceiverPlayerStatus {
    /** Conditions. */
    public enum Condition {
        None, WarningBandwidth, WarningContent, ErrorContent, ErrorChannel, ErrorUnknown
    }

    /** States. */
    public enum State {
        NoSource, PreparingMedia, ReadyToPlay, Playing, Paused, Seeking, Finished, Error
    }

    private final State state;
    private final Condition condition;
    private final Boolean mute;
    private final Double volume;

    public ReceiverPlayerStatus(State state, Condition condition, Boolean mute, Double volume) {
        this.state = state;
        this.condition = condition;
        this.mute = mute;
        this.volume = volume;
    }

    public Condition a() {
        return condition;
    }

    public State b() {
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
