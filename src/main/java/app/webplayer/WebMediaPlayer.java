/*
 * Drives a YoutubeWebPlayer behind the BasePlayer contract. createPlayer builds it on a
 * SystemWebView and registers one WebPlayerCallback for all its listener slots. Each callback
 * event becomes a numeric code, and postMessage routes that code to handleMessage on the main
 * thread. handleMessage updates paused, seekPending and the deferred-start flag, then notifies
 * playerListener and the optional BufferedProgressHandler. Most other overrides forward to
 * webPlayer and fall back to a default when it is null, and once release has run every message is
 * ignored.
 */
package app.webplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.raldebex.bpl.BasePlayer;
import com.raldebex.bpl.Player;
import com.raldebex.bpl.web.system.SystemWebView;

import app.util.Logger2;
import buffering.BufferedProgressHandler;
import media.player.ListenerHelper;
import media.player.MediaPlayer2;
import player.PlayerEventListener;

import java.util.Map;

public class WebMediaPlayer extends BasePlayer implements MediaPlayer2.ErrorListener {

    /**
     * Set by createPlayer and cleared by release; every use checks it for null, so events after
     * release reach no listener.
     */
    public PlayerEventListener playerListener;
    /**
     * Set only by release; once true, handleMessage returns before looking at any code.
     */
    public boolean released;
    /**
     * Becomes true when the callback's onSeekChanged fires and false on onInfo or onDestroy.
     */
    public boolean prepared;
    /**
     * True from postDeferredStart until deferredStart runs or is cancelled, so at most one check
     * is queued at a time.
     */
    public boolean startScheduled;
    /**
     * Exists only when createPlayer found a live stream with buffer stats enabled, so every use is
     * null-checked.
     */
    public BufferedProgressHandler bufferController;
    /**
     * Bound to the main looper, so deferred checks and messages posted from other threads run on
     * the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Last seekTo target after clamping; the resume path replays it when seekPending is set, and
     * code 10003 passes it to onAspectChanged.
     */
    public int seekPosition = 0;
    /**
     * Set when seekTo arrives while paused; cleared by reset2, by release, or by the resume path
     * that replays it.
     */
    public boolean seekPending;
    /**
     * Set by reset2; cleared by codes 10005 and 10011 and by onReleased. While it is set, seekTo
     * only records its target.
     */
    public boolean paused;
    public YoutubeWebPlayer webPlayer;
    public WebPlayerCallback callback;
    /**
     * Runs 500 ms after postDeferredStart. It asks webPlayer to check the video only if the flag
     * is still set, and the instanceof test also fails when webPlayer is null.
     */
    public Runnable deferredStart = new Runnable() {
        @Override
        public void run() {
            if (startScheduled && (webPlayer instanceof YoutubeWebPlayer)) {
                webPlayer.checkVideoLoaded();
            }
            startScheduled = false;
        }
    };

    public WebMediaPlayer(Context context) {
        super(context);
        initCallback();
    }


    /**
     * Reuses an existing webPlayer, so only the first call builds a view, and it rebinds the
     * callback to every listener slot on each call. A new buffer controller is created only for a
     * live stream with stats enabled; otherwise the previous one, if any, is kept.
     */
    public YoutubeWebPlayer createPlayer(PlayerEventListener playerEventListener, boolean buffStatsEnabled) {

        playerListener = playerEventListener;
        if (webPlayer == null) {
            SystemWebView view = null;
            // If the view constructor throws, including when a null listener makes isEndedNow
            // fail, the trace is printed and createPlayer returns null.
            try {
                view = new SystemWebView(context, playerListener.isEndedNow());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null == view) return null;
            webPlayer = new YoutubeWebPlayer(context, view);
        }

        webPlayer.setPrepareListener(callback);
        webPlayer.setInfoListener(callback);
        webPlayer.setSeekListener(callback);
        webPlayer.setBufferingListener(callback);
        webPlayer.setRenderListener(callback);
        webPlayer.setDestroyListener(callback);
        if (webPlayer.isLive() && buffStatsEnabled) {
            bufferController = new BufferedProgressHandler(null, handler);
            bufferController.setProgressListener(this);
        }
        return webPlayer;
    }


    public final boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Repeated calls within the 500 ms window collapse into one: for example, a start event
     * followed by a 40% buffering update still queues a single check.
     */
    public final void postDeferredStart() {

        if (startScheduled) return;
        startScheduled = true;
        handler.postDelayed(deferredStart, 500);
    }

    @Override
    public int getBufferedPercent() {
        return webPlayer != null ? webPlayer.getBufferedPercent() : 0;
    }

    public final void cancelDeferredStart() {
        startScheduled = false;
        handler.removeCallbacks(deferredStart);
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public boolean isMuted() {
        return webPlayer != null && webPlayer.isMuted();
    }

    @Override
    public int getAudioSessionId() {
        return bufferController != null ? bufferController.getProgress() : 0;
    }

    @Override
    public void setLooping(boolean toLoop) {
        if (webPlayer != null)
            webPlayer.setLooping(toLoop);
    }

    @Override
    public void pause() {
        if (webPlayer != null)
            webPlayer.pause();
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        if (webPlayer != null)
            webPlayer.setAutoPlay(autoPlay);
    }

    /**
     * Acts only when not already paused. Marking paused and dropping any pending seek before
     * pausing webPlayer means later seekTo calls are stored instead of forwarded until a resume.
     */
    @Override
    public void reset2() {
        if (webPlayer != null && !paused) {
            paused = true;
            seekPending = false;
            webPlayer.reset2();
        }
    }

    @Override
    public boolean isFullScreen() {
        return webPlayer != null && webPlayer.isFullScreen();
    }

    @Override
    public int getSurfaceType() {
        return 0;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer2 mp, int percent) {
        if (playerListener != null)
            playerListener.onBufferingUpdate(percent);
    }

    @Override
    public boolean isLive() {
        return webPlayer != null && webPlayer.isLive();
    }

    @Override
    public int getCurrentPosition() {
        return webPlayer != null ? webPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return webPlayer != null ? webPlayer.getDuration() : 0;
    }

    /**
     * Clearing paused here means the next seekTo goes straight to webPlayer instead of being
     * stored.
     */
    @Override
    public void onReleased() {

        if (webPlayer != null) {
            webPlayer.onReleased();
        }

        cancelDeferredStart();
        paused = false;
    }

    @Override
    public void setRenderMode(int renderMode) {
        if (webPlayer != null)
            webPlayer.setRenderMode(renderMode);
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        if (webPlayer != null)
            webPlayer.setPlaybackSpeed(speed);
    }

    @Override
    public boolean isInPlaybackState() {
        return webPlayer != null && webPlayer.isInPlaybackState();
    }

    /**
     * Besides forwarding the list, reports a buffering start to both the listener and the buffer
     * controller.
     */
    @Override
    public void setSubtitleUrls(String[] captionsLanguage) {
        if (webPlayer != null)
            webPlayer.setSubtitleUrls(captionsLanguage);

        if (playerListener != null)
            playerListener.onMediaInfoBufferingStart();

        if (bufferController != null)
            bufferController.onBufferingStart();
    }

    @Override
    public void onProgressUpdate() {
        ListenerHelper.notifyError(this);
    }

    @Override
    public void showControls() {
        if (webPlayer != null)
            webPlayer.showControls();
    }

    @Override
    public void hideControls() {
        if (webPlayer != null)
            webPlayer.hideControls();
    }

    @Override
    public void toggleFullScreen() {

        release();
    }

    @Override
    public void setHeaders(Map<String, String> httpHeaders) {
        if (webPlayer != null)
            webPlayer.setHeaders(httpHeaders);
    }

    /**
     * The buffer controller is stopped and any queued check is cancelled first. Then reset2 pauses
     * webPlayer, unless it is already paused, before webPlayer is released. released is set after
     * that, and clearing playerListener silences later events.
     */
    @Override
    public void release() {
        if (bufferController != null) bufferController.stop();
        cancelDeferredStart();
        reset2();
        if (webPlayer != null) {
            webPlayer.release();
        }
        seekPending = false;
        released = true;
        playerListener = null;
    }

    @Override
    public void requestFocus() {
        if (webPlayer != null)
            webPlayer.requestFocus();
    }

    @Override
    public void resumeFromState() {
    }

    /**
     * Negative targets clamp to zero; for example, -300 becomes 0. The buffer controller and
     * listener hear about the seek before the paused check, so a seek while paused is announced
     * and stored, and it returns false until the resume path replays it.
     */
    @Override
    public boolean seekTo(int msec) {
        if (msec < 0) {
            msec = 0;
        }
        if (webPlayer == null) return false;
        if (bufferController != null)
            bufferController.onSeek();

        if (playerListener != null) {
            playerListener.onSeekTo(msec, getCurrentPosition());
        }
        seekPosition = msec;

        //暂停状态下记录跳转，恢复播放后再执行
        if (paused) {
            seekPending = true;
            return false;
        }


        return webPlayer.seekTo(msec);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        if (webPlayer != null)
            webPlayer.setBackgroundColor(backgroundColor);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layout) {
        if (webPlayer != null)
            webPlayer.setLayoutParams(layout);
    }

    @Override
    public void start() {
        if (webPlayer != null)
            webPlayer.start();
    }

    /**
     * Each code is handled on its own. Cases that return leave the deferred start alone, while
     * 30002 at 100 or more, 10011 and 10004 break and fall through to cancel it. Codes not listed,
     * such as 10007 and 10008 from the callback, are dropped.
     */
    public void handleMessage(int what, Message message) {
        if (released) return;

        switch (what) {
            case 10000: {
                postDeferredStart();
                return;
            }
            case 10018: {
                if (playerListener != null) {
                    playerListener.onRotationChanged(getBufferedDuration());
                }

                return;
            }
            //开始loading
            case 30001: {
                if (bufferController != null)
                    bufferController.onBufferingStart();

                if (playerListener != null) {
                    playerListener.onMediaInfoBufferingStart();
                }

                return;
            }

            //结束loading
            case 30003: {
                if (bufferController != null)
                    bufferController.onBufferingEnd();

                if (playerListener != null) {
                    playerListener.onMediaInfoBufferingEnd();
                }

                return;
            }

            case 30002: {

                //缓冲百分比小于 100
                Integer speed = (Integer) message.obj;
                // The callback always boxes an int here. Below 100, for example 42, another check
                // is scheduled; at 100 or more the switch breaks and the queued check is
                // cancelled.
                if (speed < 100) {
                    postDeferredStart();
                    return;
                }

                break;
            }

            //开始播放
            case 10005: {

                paused = false;
                postDeferredStart();

                if (playerListener != null) {
                    playerListener.onLoadingShown();
                }
                return;
            }

            case 10011: {
                // On resume from pause, paused is cleared before the stored seek is replayed, so
                // seekTo forwards the seek to webPlayer rather than storing it again. When not
                // paused, this code simply starts playback.
                if (paused) {
                    if (playerListener != null) {
                        playerListener.onStartRequested();
                    }
                    paused = false;
                    if (seekPending) {
                        seekPending = false;
                        seekTo(seekPosition);
                    }
                } else {
                    start();
                }

                break;
            }

            case 10002: {
                onReleased();

                if (playerListener != null) {
                    playerListener.onSeekReset();
                }
                return;
            }

            case 10003:
                if (playerListener != null) {
                    playerListener.onAspectChanged(seekPosition);
                }
                return;

            case 10004:
                if ((bufferController != null)) bufferController.release();

                //播放错误
                if (playerListener != null) {
                    // Default code when the message carries no numeric string; for example, "150"
                    // yields 150, while "abc" fails to parse and keeps 10086.
                    int code = 10086;
                    try {
                        if (message.obj instanceof String) {
                            code = Integer.parseInt((String) message.obj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String url = "";
                    // error_code comes from the Bundle filled by onInfo; Bundle.getInt yields 0 if
                    // the key is absent.
                    playerListener.onCodeHandled(message.getData().getInt("error_code"), code, url, 200000);
                }
                break;
            case 20001:
                if (bufferController != null) {
                    bufferController.onBufferingEnd();
                }

                if (playerListener != null) {
                    playerListener.onCancel();
                }
                return;
            default:
                return;
        }


        cancelDeferredStart();
    }

    /**
     * On the main thread the message is handled at once; from any other thread it is posted to
     * handler, so it runs after work already queued there.
     */
    public void postMessage(final int what, final Message message) {
        if (isMainThread()) {
            handleMessage(what, message);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessage(what, message);
                }
            });
        }
    }

    /**
     * Falls back to a fixed 2001 when there is no webPlayer; code 10018 passes this value to
     * onRotationChanged.
     */
    @Override
    public int getBufferedDuration() {
        return webPlayer != null ? webPlayer.getBufferedDuration() : 2001;
    }


    /**
     * Called from the constructor, so callback exists before createPlayer registers it. Every
     * method except onDestroy posts a code to postMessage; onDestroy only clears prepared.
     */
    public final void initCallback() {
        callback = new WebPlayerCallback() {

            @Override
            public void onPrepared() {
                postMessage(20001, null);
            }

            @Override
            public boolean onInfo(Player player, int what, Object arg2) {
                Logger2.log("QT_WebMediaPlayer", "onError:" + " what=" + what + ";extra=" + arg2);
                //错误信息返回
                Message msg = Message.obtain();
                msg.obj = arg2;
                msg.getData().putInt("error_code", what);
                postMessage(10004, msg);
                prepared = false;
                return false;
            }

            @Override
            public void onCompletion(Player p1) {
                Logger2.log("QT_WebMediaPlayer", "onPlay");
                postMessage(10005, null);
            }

            @Override
            public void onSurfaceAvailable() {
                Logger2.log("QT_WebMediaPlayer", "onExitFullScreen");
                postMessage(10008, null);
            }

            @Override
            public void onSeekComplete(Player p1) {
                Logger2.log("QT_WebMediaPlayer", "onStart");
                postMessage(10000, null);
            }

            @Override
            public boolean onSeekChanged(Player p1, boolean p2) {
                Logger2.log("QT_WebMediaPlayer", "onPrepared");
                Message msg = Message.obtain();
                postMessage(10003, msg);
                prepared = true;
                return true;
            }

            @Override
            public void onSeekStart() {
                Message msg = Message.obtain();
                postMessage(10018, msg);
            }

            @Override
            public void onVideoSizeChanged(Player player) {
                Logger2.log("QT_WebMediaPlayer", "onPause");
                postMessage(10011, null);
            }

            @Override
            public void attachView(View view) {
                Logger2.log("QT_WebMediaPlayer", "onEnterFullScreen");
                Message msg = Message.obtain();
                msg.obj = view;
                postMessage(10007, msg);
            }

            @Override
            public void onPrepare(Player player) {
                Logger2.log("QT_WebMediaPlayer", "onCompletion");
                postMessage(10002, null);
            }

            @Override
            public void onBufferingUpdate(int percent) {
                Message msg = Message.obtain();
                msg.obj = percent;
                postMessage(30002, msg);
            }

            @Override
            public void onDestroy() {
                Logger2.log("QT_WebMediaPlayer", "onDestroy");
                prepared = false;
            }

            @Override
            public void onMediaInfoBufferingEnd() {
                Message msg = Message.obtain();
                postMessage(30003, msg);
            }

            @Override
            public void onMediaInfoBufferingStart() {
                Message msg = Message.obtain();
                postMessage(30001, msg);
            }
        };
    }
}
