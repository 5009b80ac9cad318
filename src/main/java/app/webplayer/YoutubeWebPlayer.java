/*
 * Drives a web-based video player inside a WebView. The first load writes an HTML page, built from
 * a raw template, into the WebView, and later commands are sent as javascript: URLs that call
 * functions on that page. The page reports back through PlayerJsHandler, whose handle method
 * dispatches named actions that update the ready flag, playback state, position, duration and
 * buffer percent, and fire the listeners inherited from BaseWebPlayer. Until onReady arrives,
 * ready is false: most commands are dropped, and playVideo writes the page only once, guarded by
 * loadRequested. release clears these flags so that the next playVideo writes the page again.
 */
package app.webplayer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;

import com.raldebex.app.R;

import com.raldebex.bpl.PlaybackState;

import app.util2.IoUtils;
import app.util.Logger2;
import app.util.NumberParser;
import app.util.PlayerUtils;
import app.webcache.ProxyConfig;
import app.webcache.VideoCacheManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class YoutubeWebPlayer extends BaseWebPlayer {

    /**
     * Last state mapped from the page's onStateChange values; it is NONE after a release or after
     * a value it does not recognise.
     */
    public PlaybackState playerState = PlaybackState.NONE;
    public ProxyConfig options;
    public String url;
    /**
     * Parameters for the pending or current load; loadVideo2 reads only the start_seconds key.
     */
    public Map<String, String> params;
    /**
     * Set by seekTo while ready and cleared by the next currentSeconds report, which is dropped if
     * it lies more than one second from the requested position.
     */
    public boolean seeking;
    public int bufferPercent;
    /**
     * Set by the first onStateChange of the current load; start sends onVideoPlay only after this
     * is true.
     */
    public boolean hasStateChanged;
    /**
     * Limits onPrepared to the first PLAYING report of each load.
     */
    public boolean playingNotified;
    /**
     * Set by the page's onReady callback; every javascript: command checks it first.
     */
    public boolean ready;
    /**
     * Stops the page from being written twice before it becomes ready; release clears it, and so
     * does an error that arrives before ready.
     */
    public boolean loadRequested;
    /**
     * Set only after initPlayer's empty preload; playVideo clears it, and while it is set onError
     * skips infoListener.
     */
    public boolean initialized;
    public PlayerJsHandler jsHandler;

    public YoutubeWebPlayer(Context context, WebViewWrapper webView) {
        super(context, webView);
        // Gets the shared cache manager with this context before any page request reaches
        // shouldInterceptRequest.
        VideoCacheManager.getInstance(context);
        this.webView.setWebViewClientCallBack(new PlayerWebViewClient(this));
        options = new ProxyConfig();
        jsHandler = new PlayerJsHandler();
        this.webView.setJsHandler(jsHandler);
        // With preload enabled, the page is written now with an empty url, so it can become ready
        // before the first real video.
        if (PlayerUtils.isPreloadEnabled(context)) {
            initPlayer();
        }
        seeking = false;
    }

    @Override
    public int getSurfaceType() {
        return 0;
    }

    @Override
    public void setLooping(boolean loop) {
        if (webView != null && ready) {
            Logger2.debug("QT_YoutubeWebPlayer", "setMute=" + loop);
            // Loading a javascript: URL runs the expression in the current page; the boolean is
            // printed as true or false and passed to the page's setMute function.
            webView.loadUrl("javascript:setMute(" + loop + ")");
        }
    }

    @Override
    public boolean isLive() {
        return true;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        if (webView != null && ready) {
            // Passes the flag to the page's setLoop function.
            webView.loadUrl("javascript:setLoop(" + autoPlay + ")");
            Logger2.debug("QT_YoutubeWebPlayer", "setLooping=" + autoPlay);
        }
    }

    @Override
    public void setSubtitleUrls(String[] arrUrl) {
        // Stores only the first element as the url; an empty array throws
        // ArrayIndexOutOfBoundsException.
        url = arrUrl[0];
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        // Speeds of zero or less are ignored; the float is printed in Java's default form, so 1.5
        // becomes setPlaybackRate(1.5).
        if (webView != null && ready && speed > 0) {
            webView.loadUrl("javascript:setPlaybackRate(" + speed + ")");
            Logger2.debug("QT_YoutubeWebPlayer", "setPlaySpeed=" + speed);
        }
    }

    public void setUrl(String url, Map<String, String> headers) {
        Logger2.debug("QT_YoutubeWebPlayer", "setUrl url=" + url);
        playVideo(url, headers);
    }

    @Override
    public void start() {
        Logger2.debug("QT_YoutubeWebPlayer", "start");
        // The play command goes out only after the page is ready and has reported a state for this
        // load, but the listener is called in every case.
        if (ready && hasStateChanged) {
            webView.loadUrl("javascript:onVideoPlay()");
        }
        if (bufferingListener != null) {
            bufferingListener.onSeekComplete(this);
        }
    }

    @Override
    public void onAttached() {
        Logger2.debug("QT_YoutubeWebPlayer", "stop");
        super.onAttached();
        if (ready) {
            webView.loadUrl("javascript:onVideoStop()");
        }
    }

    @Override
    public void reset2() {
        Logger2.debug("QT_YoutubeWebPlayer", "pause");
        // Skips the pause command when the last reported state is already PAUSED.
        if (ready && !PlaybackState.PAUSED.equals(playerState)) {
            webView.loadUrl("javascript:onVideoPause()");
        }
    }

    @Override
    public int getBufferedDuration() {
        return 2001;
    }

    @Override
    public int getBufferedPercent() {
        return bufferPercent;
    }

    @Override
    public boolean isMuted() {
        return true;
    }

    @Override
    public boolean isInPlaybackState() {
        // CUED, PAUSED, BUFFERING and PLAYING count as playback states; NONE, UNSTARTED and ENDED
        // do not.
        return PlaybackState.CUED.equals(playerState)
                || PlaybackState.PAUSED.equals(playerState)
                || PlaybackState.BUFFERING.equals(playerState)
                || PlaybackState.PLAYING.equals(playerState);
    }

    @Override
    public void requestFocus() {
        View view = getView();
        if (view != null) {
            view.requestFocus();
        }
    }

    @Override
    public int getAudioSessionId() {
        return 0;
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
    public void showControls() {
        // When the page is not ready, per-load state is cleared first. seekTo(0) then either seeks
        // the ready page to the start or reloads the current url with start_seconds 0.
        if (!ready) {
            onReleased();
        }
        position = 0;
        bufferPercent = 0;
        seekTo(0);
    }

    @Override
    public void hideControls() {

    }

    @Override
    public void setBackgroundColor(int color) {
        View view = getView();
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        View view = getView();
        if (view != null) {
            view.setLayoutParams(params);
        }
    }

    @Override
    public void onReleased() {
        super.onReleased();
        // Clears only per-load state; url, ready and loadRequested are left for release to clear.
        bufferPercent = 0;
        playerState = PlaybackState.NONE;
        hasStateChanged = false;
        playingNotified = false;
        params = null;
    }

    public final void initPlayer() {
        // playVideo clears initialized, so the flag is set after the call. With an empty url,
        // loadVideo2 returns without loading a video once the page is ready.
        setUrl("", null);
        initialized = true;
    }

    // Fills the player page template with the configured player parameters.
    public final String buildHtml(String url) {
        InputStream inputStream = null;
        try {
            // Reads the raw template line by line and restores each line break. If any exception
            // occurs, the stack trace is printed and an empty string is returned, so the WebView
            // receives an empty page.
            inputStream = context.getResources().openRawResource(R.raw.ytplayer);
            if (inputStream != null) {
                InputStreamReader inputreader = new InputStreamReader(inputStream, "utf-8");
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line;
                StringBuilder text = new StringBuilder("");
                while (((line = buffreader.readLine()) != null)) {
                    text.append(line).append("\n");
                }
                inputStream.close();
                // Each occurrence of each bracketed placeholder is replaced with a value from
                // options; the background colour is fixed to black, and the url argument is not
                // used.
                String playerConfig = text.toString()
                        .replace("[BG_COLOR]", "#000000")
                        .replace("[AUTO_PLAY]", String.valueOf(options.getAutoPlay()))
                        .replace("[AUTO_HIDE]", String.valueOf(options.getAutoHide()))
                        .replace("[REL]", String.valueOf(options.getRel()))
                        .replace("[SHOW_INFO]", String.valueOf(options.getShowInfo()))
                        .replace("[ENABLE_JS_API]", String.valueOf(options.getEnableJsApi()))
                        .replace("[DISABLE_KB]", String.valueOf(options.getDisableKb()))
                        .replace("[IV_LOAD_POLICY]", String.valueOf(options.getIvLoadPolicy()))
                        .replace("[ORIGIN]", String.valueOf(options.getBaseUrl()))
                        .replace("[FS]", String.valueOf(options.getMode()))
                        .replace("[CONTROLS]", String.valueOf(options.getSize()));
                Logger2.debug("QT_YoutubeWebPlayer", playerConfig);
                return playerConfig;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
        return "";
    }

    @Override
    public void setHeaders(Map<String, String> headers) {

    }

    public void loadVideo2(String url, Map<String, String> params) {
        Logger2.debug("QT_YoutubeWebPlayer", "executePlay url=" + url);
        // A null or empty url does nothing, which keeps the empty preload from initPlayer idle.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int startVideoSeconds = 0;
        if (params != null && params.containsKey("start_seconds")) {
            // start_seconds must hold an integer string; otherwise Integer.valueOf throws
            // NumberFormatException to the caller.
            startVideoSeconds = Integer.valueOf(params.get("start_seconds"));
        }
        // The state is set to CUED before the page confirms anything.
        playerState = PlaybackState.CUED;
        // Escape the id so it stays inside the JavaScript string literal.
        String escapedUrl = url.replace("\\", "\\\\").replace("'", "\\'");
        webView.loadUrl("javascript:loadVideo('" + escapedUrl + "'," + startVideoSeconds + ")");
        // Position is kept in milliseconds, so start_seconds 12 gives 12000; the long multiply
        // keeps the product from overflowing before the cast.
        position = (int) (startVideoSeconds * 1000L);
    }

    public final void playVideo(String url, Map<String, String> params) {
        Logger2.debug("QT_YoutubeWebPlayer", "playVideo url=" + url);
        hasStateChanged = false;
        playingNotified = false;
        this.url = url;
        initialized = false;
        this.params = params;
        // A ready page loads the video at once. If the page is not ready and no load is pending,
        // the page is written and onReady later loads the stored url and params. If a load is
        // already pending, only the stored values change, so the latest call decides what onReady
        // loads.
        if (ready) {
            loadVideo2(url, params);
        } else if (!loadRequested) {
            // The page is written with an http base URL on the player's own host, which gives it
            // that origin.
            webView.loadDataWithBaseURL("http://www.youtube.com", buildHtml(url), "text/html", "utf-8", null);
            loadRequested = true;
        }
    }

    @Override
    public void resumeFromState() {
        release();
    }

    @Override
    public void release() {
        // The pause and stop commands are sent while ready is still true. ready and loadRequested
        // are cleared last, so the next playVideo writes the page again.
        reset2();
        onAttached();
        super.release();
        onReleased();
        playerState = PlaybackState.NONE;
        hasStateChanged = false;
        playingNotified = false;
        url = null;
        ready = false;
        loadRequested = false;
        params = null;
    }

    @Override
    public void toggleFullScreen() {
        release();
    }

    @Override
    public boolean seekTo(int pos) {
        Logger2.debug("QT_YoutubeWebPlayer", "seekTo position=" + pos);
        if (ready) {
            position = pos;
            // Milliseconds are truncated to whole seconds, so 12750 becomes onSeekTo(12).
            webView.loadUrl("javascript:onSeekTo(" + (int) (pos / 1000f) + ")");
            seeking = true;
        } else {
            // When the page is not ready, the seek becomes a fresh load of the current url at the
            // truncated second, replacing any stored params.
            Map<String, String> params = new HashMap<String, String>();
            params.put("start_seconds", String.valueOf((int) (pos / 1000f)));
            playVideo(url, params);
        }
        return true;
    }

    @Override
    public boolean isFullScreen() {
        // Returns true exactly when the last reported state is PLAYING.
        return PlaybackState.PLAYING.equals(playerState);
    }

    @Override
    public void setRenderMode(int mode) {
    }

    public int checkVideoLoaded() {
        if (ready) {
            // The answer arrives later through the currentVideoLoaded action; the return value is
            // always 0.
            webView.loadUrl("javascript:getCurrentVideoLoaded()");
        }
        return 0;
    }

    public class PlayerWebViewClient extends WebViewWrapper.WebViewClientCallBack {
        /**
         * Holds the player weakly and checks get() for null before each use.
         */
        public WeakReference<YoutubeWebPlayer> playerRef;

        public PlayerWebViewClient(YoutubeWebPlayer player) {
            playerRef = new WeakReference<>(player);
        }

        @Override
        public void onReceivedError(View view, int errorCode, String description, String failingUrl) {
            if (playerRef != null && playerRef.get() != null && playerRef.get().jsHandler != null) {
                playerRef.get().jsHandler.onError(description);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(View view, String url) {
            // Serves the cache manager's response when it is non-null; otherwise the wrapper's
            // default handling applies.
            WebResourceResponse response = VideoCacheManager.getInstance(YoutubeWebPlayer.this.context).interceptRequest(url);
            if (response != null) {
                return response;
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(View view, String url) {
            if (!TextUtils.isEmpty(url)) {
                // Only this one URL is reported as an error; the method returns true for every
                // URL, including empty ones.
                if ("ytplayer://onYouTubeIframeAPIFailedToLoad".equals(url)) {
                    if (playerRef != null && playerRef.get() != null && playerRef.get().jsHandler != null) {
                        playerRef.get().jsHandler.onError(url);
                    }
                }
            }
            return true;
        }
    }

    public class PlayerJsHandler implements app.webplayer.JsHandler {

        @Override
        public boolean handle(String action, String value) {
            // Unknown or empty actions are ignored, and handle returns true for every action.
            if (!TextUtils.isEmpty(action)) {
                if ("onReady".equals(action)) {
                    onReady(value);
                } else if ("onStateChange".equals(action)) {
                    onStateChange(value);
                } else if ("onPlaybackQualityChange".equals(action)) {
                    onPlaybackQualityChange(value);
                } else if ("onError".equals(action)) {
                    onError(value);
                } else if ("duration".equals(action) && !TextUtils.isEmpty(value)) {
                    setDuration(NumberParser.toInt(value));
                } else if ("logs".equals(action)) {
                    onLog(value);
                } else if ("currentSeconds".equals(action) && !TextUtils.isEmpty(value)) {
                    updateCurrentSeconds(NumberParser.toInt(value));
                } else if ("currentVideoLoaded".equals(action) && !TextUtils.isEmpty(value)) {
                    // The page reports a loaded fraction, so 0.425 becomes 42 percent after
                    // truncation.
                    updateBuffering((int) (NumberParser.toFloat(value) * 100));
                }
            }
            return true;
        }

        public void updateCurrentSeconds(int milliseconds) {
            // The page reports whole seconds, and multiplying by 1000 gives milliseconds, so 30
            // becomes 30000.
            int ms = (int) (milliseconds * 1000L);
            // After a seek, a report more than one second from the target is dropped as stale and
            // the seek position is kept; for example, a target of 60000 with a report of 5000. In
            // both branches seeking is cleared, so only one report is checked.
            if (seeking && Math.abs(ms - position) > 1000) {
                seeking = false;
                return;
            }
            seeking = false;
            position = ms;
        }

        public void updateBuffering(int percent) {
            bufferPercent = percent;
            if (bufferingListener != null) {
                bufferingListener.onBufferingUpdate(percent);
            }
        }

        public void setDuration(int ms) {
            // Converts seconds to milliseconds, so 215 becomes 215000.
            duration = (int) (ms * 1000L);
            Logger2.debug("QT_YoutubeWebPlayer", "ms  duration: " + ms);
        }

        public void onLog(String value) {
            Logger2.debug("QT_YoutubeWebPlayer", "logs: " + value);
        }

        public void onError(String value) {
            if (!ready) {
                // An error before ready clears loadRequested, so the next playVideo can write the
                // page again.
                loadRequested = false;
            }
            // Errors are not reported while initialized is set, that is, during the empty preload.
            if (initialized) {
                return;
            }
            Logger2.debug("QT_YoutubeWebPlayer", "onError: " + value);
            if (infoListener != null) {
                // Reported to infoListener with info code 1002 and the page's description.
                infoListener.onInfo(YoutubeWebPlayer.this, 1002, value);
            }
        }

        public void onPlaybackQualityChange(String value) {
            Logger2.debug("QT_YoutubeWebPlayer", "onPlaybackQualityChange: " + value);
        }

        public void onReady(String value) {
            // On the first onReady, loading the stored url and params is posted to the view's
            // queue, so it runs after ready is set; later onReady calls do not reload.
            if (!ready) {
                if (webView != null && webView.getView() != null) {
                    webView.getView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (webView != null) {
                                loadVideo2(url, params);
                            }
                        }
                    });
                }
            }
            ready = true;
            Logger2.debug("QT_YoutubeWebPlayer", "onReady: " + value);
            if (bufferingListener != null) {
                bufferingListener.onSeekStart();
            }
        }

        public void onStateChange(String value) {
            // State reports are ignored while no url is set, for example during the empty preload.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Logger2.debug("QT_YoutubeWebPlayer", "onStateChange: " + value + ", mCurrentState=" + playerState);
            // The first report of each load notifies seekListener once.
            if (!hasStateChanged) {
                hasStateChanged = true;
                if (seekListener != null) {
                    seekListener.onSeekChanged(YoutubeWebPlayer.this, !isCoreTypeTwo());
                }
            }
            // Leaving BUFFERING fires the buffering-end callback before the new state is applied.
            if (playerState == PlaybackState.BUFFERING && !"BUFFERING".equals(value)) {
                if (bufferingListener != null) {
                    bufferingListener.onMediaInfoBufferingEnd();
                }
            }

            // UNSTARTED is matched ignoring case and the other values exactly; any other value
            // maps to NONE.
            if ("UNSTARTED".equalsIgnoreCase(value)) {
                playerState = PlaybackState.UNSTARTED;
            } else if ("PLAYING".equals(value)) {
                // onPrepared fires once per load, while onCompletion fires each time the state
                // enters PLAYING from another state.
                if (!playingNotified) {
                    playingNotified = true;
                    if (bufferingListener != null) {
                        bufferingListener.onPrepared();
                    }
                }
                if (!PlaybackState.PLAYING.equals(playerState)) {
                    playerState = PlaybackState.PLAYING;
                    if (bufferingListener != null) {
                        bufferingListener.onCompletion(YoutubeWebPlayer.this);
                    }
                }
            } else if ("BUFFERING".equals(value)) {
                if (bufferingListener != null && playerState != PlaybackState.BUFFERING) {
                    bufferingListener.onMediaInfoBufferingStart();
                }
                playerState = PlaybackState.BUFFERING;
            } else if ("PAUSED".equals(value)) {
                // Every PAUSED report calls onVideoSizeChanged, even when the state was already
                // PAUSED.
                playerState = PlaybackState.PAUSED;
                if (bufferingListener != null) {
                    bufferingListener.onVideoSizeChanged(YoutubeWebPlayer.this);
                }
            } else if ("ENDED".equals(value)) {
                playerState = PlaybackState.ENDED;
                // Reaching ENDED notifies prepareListener.
                if (prepareListener != null) {
                    prepareListener.onPrepare(YoutubeWebPlayer.this);
                }
            } else if ("CUED".equals(value)) {
                playerState = PlaybackState.CUED;
            } else {
                playerState = PlaybackState.NONE;
            }
        }
    }
}
