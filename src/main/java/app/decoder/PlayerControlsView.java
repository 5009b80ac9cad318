/*
 * Control-surface contract that a player UI implements and the presenters drive. It covers
 * visibility and lock state, playing state, the progress bar and time text, cover and title, and
 * which buttons are enabled or visible. It also carries current settings such as speed index, loop
 * mode, mute, language, night mode and full screen, plus feedback for A-B repeat and gesture
 * seeks.
 */
package app.decoder;

import com.raldebex.pl.ui.model.LanguageModel;

import subtitle.SubtitleEntity;

public interface PlayerControlsView {

    void setLocked(boolean locked);

    SubtitleEntity getSubtitleEntity();

    void toggleControls();

    void show();

    void hide();

    void setPlaying(boolean playing);

    boolean isControlsShowing();

    void updateProgress(int position, int size, int maxBuffered);

    void resetState();

    void updateTime(long currentEndTime, long totalDuration, String currentFormatted);

    void setCover(Object cover, boolean animate);

    void setTitle(String title);

    void setSeekable(boolean enabled);

    void setPlayEnabled(boolean enabled);

    void dismissSettings();

    void setSpeedIndex(int index);

    void setLoopMode(int mode);

    void setMuted(boolean muted);

    void setDownloadEnabled(boolean enabled);

    void refreshTitleBar();

    void setFullScreen(boolean enabled);

    void onCurrentCore(int core);

    void setLanguage(LanguageModel language);

    void resetTimer();

    void onStop();

    void hideLoading();

    void onResume();

    void clearCover();

    void onOrientationChanged();

    void setNightMode(boolean isNightMode);

    /**
     * Query only; setLocked and toggleLock are the methods that change the lock state.
     */
    boolean isScreenLocked();

    void toggleLock();

    void onAbRepeatExit(String mode);

    void setCastVisible(boolean visible);

    void setMoreVisible(boolean visible);

    void setSubtitleEnabled(boolean enabled);

    void setVideoModeIndex(int index);

    /**
     * Paired with onAbRepeatExit, which receives only the mode string, not the start and end.
     */
    void onAbRepeatEnter(long start, long end, String mode);

    /** After the first frame: the video's width, height and rotation (the guide sizes its steps by them). */
    void onGestureSeek(int seekOffset, int originalPosition, int targetPosition);

    void setPlaylistVisible(boolean visible);
}
