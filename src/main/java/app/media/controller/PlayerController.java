/*
 * Contract for a playback controller: an id the host compares to skip re-attaching, its View, a
 * link to its PlayerHost, setup and teardown, and one method per playback state or buffering
 * event.
 */
package app.media.controller;

import android.view.View;

import subtitle.BaseSubtitleEntity;

public interface PlayerController {
    int getControllerId();

    View getView();

    void reset(boolean isCompleted);

    void setControllerListener(PlayerHost listener);

    void setControllerCallback(ControllerCallbackListener listener);

    void initView();

    boolean shouldMeasureWhenOrientationChange();

    void initState();

    void pauseState();

    void playingState();

    void playErrorState();

    void completeState();

    void prepareState();

    void replayState();

    void onBufferingUpdate(int percent);

    void preparedStatus();

    void onMediaInfoBufferingStart();

    void onMediaInfoBufferingEnd();

    void renderedFirstFrame();

    void addTimedTextSource(BaseSubtitleEntity ccEntity);

    void destroy();
}
