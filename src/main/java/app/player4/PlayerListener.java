/*
 * Extends the player controller contract with callbacks for bitrate, subtitle cues, seeking and
 * video switching, plus queries for prepared-pause and A-B repeat display.
 */
package app.player4;

import app.player3.PlayerUIEntity;

import app.media.controller.PlayerController;

import subtitle.SubtitleCue2;

import java.util.List;

public interface PlayerListener extends PlayerController {
    boolean isPreparedPause();

    void onBitrate(long bitrate);

    void onSubtitleCues(List<SubtitleCue2> cues);

    void destroySubtitle();

    void onSeekTo(int timeCur, int timeAll);

    void showVideoSwitchView(PlayerUIEntity entity, int selectPosition);

    boolean isShowAbRepeat();
}
