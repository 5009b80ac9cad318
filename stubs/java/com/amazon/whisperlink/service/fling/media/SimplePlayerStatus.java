// Stand-in for the Amazon Fling SDK's player status struct (com.amazon.whisperlink.service.fling.media,
// short name q0), which no registry serves: state and condition, with mute and volume when the
// player reports them.
package com.amazon.whisperlink.service.fling.media;

import playback.PlayerCondition;
import playback.PlayerState;

public class SimplePlayerStatus {
    public PlayerState state;
    public PlayerCondition condition;
    public Boolean mute;
    public Double volume;

    public SimplePlayerStatus(PlayerState state, PlayerCondition condition) {
        this.state = state;
        this.condition = condition;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }
}
