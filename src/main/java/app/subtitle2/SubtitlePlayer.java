/*
 * Playback queries (position, duration, state, subtitle entity) plus onDisplay, which receives
 * each cue's text and display time.
 */
package app.subtitle2;

import subtitle.BaseSubtitleEntity;

public interface SubtitlePlayer {
    long getCurrPosition();
    BaseSubtitleEntity getCC();
    boolean isInPlaybackState();
    void onDisplay(String lang,long duration,String str);
    long getDuration();
}
