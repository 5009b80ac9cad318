// Stand-in for the Amazon Fling SDK's receiver player status (com.amazon.whisperplay.fling.media.
// service, short name b), which no registry serves: the state, the condition, and the mute and
// volume when the player reports them.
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

    public Condition getCondition() {
        return condition;
    }

    public State getState() {
        return state;
    }

    public double getVolume() {
        return volume;
    }

    public boolean isMute() {
        return mute;
    }

    public boolean isMuteSet() {
        return mute != null;
    }

    public boolean isVolumeSet() {
        return volume != null;
    }
}
