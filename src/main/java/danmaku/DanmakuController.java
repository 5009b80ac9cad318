package danmaku;

import android.content.Context;
import android.view.View;

import com.raldebex.bpl.MediaPlayerCore;

import app.play.MediaParams;

/**
 * Keeps the danmaku (comment overlay) in step with the player: PlayerManager starts it once the
 * player exists, pauses, resumes and seeks it with playback, and toggles it from the controls.
 * The overlay is the view the player UI attaches; it shows while danmaku is on and not paused.
 */
public final class DanmakuController {

    private PlayerParams host;
    private View view;
    private boolean showing;
    private boolean paused;
    private long positionMs;

    public void start(MediaParams.MediaItem params, PlayerParams host, MediaPlayerCore player, Context context) {
        this.host = host;
        this.showing = true;
        this.paused = false;
        refreshView();
        host.onDanmakuContinue();
    }

    public void attachView(View view) {
        this.view = view;
        refreshView();
    }

    public boolean isShowing() {
        return showing;
    }

    /** Flips between shown and hidden. */
    public void toggle() {
        showing = !showing;
        refreshView();
    }

    public void pause() {
        paused = true;
        refreshView();
    }

    public void pauseForBuffering() {
        pause();
    }

    public void resumeAfterBuffering() {
        paused = false;
        refreshView();
    }

    /** Comments restart from the new position; they run on only while the player plays. */
    public void onSeekTo(long position, boolean playing) {
        positionMs = position;
        paused = !playing;
        refreshView();
    }

    public long getPosition() {
        return positionMs;
    }

    public void release() {
        showing = false;
        refreshView();
        view = null;
        host = null;
    }

    private void refreshView() {
        if (view != null) {
            view.setVisibility(showing && !paused ? View.VISIBLE : View.GONE);
        }
    }
}
