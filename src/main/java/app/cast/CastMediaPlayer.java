/*
 * Plays one media item on a Google Cast receiver and keeps a local CastStatusModel in step with
 * the receiver's status. setRoute turns a CastModel into MediaInfo. It either loads it at once on
 * the held CastSession or marks it pending until SessionListener.onSessionStarted supplies a
 * session. Each load is posted to a main-thread Handler, and its result passes through
 * handleResult to the caller's CastCallback. Playback, seek and track commands go to the held
 * session's RemoteMediaClient and send nothing without a session. MediaCallback and the progress
 * listener update the shared playbackState and report to a single CastStatusListener, while a
 * cast-state listener and receiver status can reset that state and call the CastDestroyListener.
 * SessionListener is registered only by startSearch, so sessions are tracked and deferred loads
 * run only after startSearch has been called.
 */
package app.cast;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.mediarouter.media.MediaRouter;

import app.cast2.CastUtils;

import cast.listener.CastCallback;
import cast.listener.CastDestroyListener;
import cast.listener.CastStatusListener;

import cast.model.CastModel;
import cast.model.CastStatusModel;
import cast.model.CastTrackModel;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.raldebex.app.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class CastMediaPlayer implements CastPlayer {
    static {
        new Companion();
    }

    private final Context context;

    /**
     * Created on the first getCastContext call. release checks isInitialized, so tearing down
     * never creates the shared context just to remove listeners from it.
     */
    private final Lazy<CastContext> castContextLazy;

    /**
     * Only stored by setRoute and returned by getRoute; no command reads it.
     */
    private MediaRouter.RouteInfo routeInfo;

    /**
     * Item last given to setRoute. Its currentTime sets the start position of every load, and it
     * is cleared when a session ends, on a media error, on the disconnect reset and when playback
     * reaches the end.
     */
    private CastModel castModel;

    /**
     * Converted form of castModel that load requests carry. A non-null value is what lets
     * loadCurrentMedia send anything and what arms the cast-state reset set up in the constructor.
     */
    private MediaInfo mediaInfo;

    /**
     * Session that every remote command targets. It is set by startSearch when none is held, and
     * by onSessionStarted and onSessionResumed; onSessionEnded clears it only when the ended
     * session is this one.
     */
    private CastSession castSession;

    /**
     * Single listener slot, like loadCallback and destroyListener: each add method replaces the
     * previous listener rather than adding another.
     */
    private CastStatusListener playerStatusListener;

    private CastCallback loadCallback;

    private CastDestroyListener destroyListener;

    private final CastMediaPlayer.RemoteVolumeCallback remoteVolumeCallback;

    /**
     * SessionListener forwards each session event to every entry here, after its own handling for
     * start, resume and end.
     */
    private final ArrayList<SessionManagerListener<CastSession>> sessionListeners;

    private final CastMediaPlayer.SessionListener sessionListener;

    /**
     * Fan-out target for castStatusCallback, notified in list order.
     */
    private final ArrayList<CastStateListener> castStatusListeners;

    private final CastStateListener castStatusCallback;

    /**
     * Set by setRoute when no session exists yet and cleared by loadCurrentMedia, so a deferred
     * item is loaded once by the next onSessionStarted.
     */
    private boolean loadPending;

    /**
     * True at construction, false once a load result arrives, and true again after the cast-state
     * reset.
     */
    private boolean ready;

    /**
     * Shared state read by the getters, isPlaying and isConnected, written by updateProgress,
     * onStatusUpdated, setIdleState and resetCastState, and handed whole to onSuccess listeners.
     */
    private final CastStatusModel playbackState;

    /**
     * Main-looper handler for the delayed load and the idle runnable; release drops everything
     * still queued on it.
     */
    private final Handler handler;

    private final RemoteMediaClient.ProgressListener progressListener;

    /**
     * A single lazily built instance, so the removeCallbacks in onMediaError matches the runnable
     * that was posted earlier.
     */
    private final Lazy<CastMediaPlayer.ProgressRunnable> progressRunnableLazy;

    /**
     * Kept as one instance so unregisterCallback in onSessionEnded removes the same object that
     * registerCallback added.
     */
    private final CastMediaPlayer.MediaCallback mediaCallback;

    public CastMediaPlayer(Context context) {
        super();
        this.context = context;
        this.castContextLazy = LazyKt.lazy(new Function0<CastContext>() {
            @Override
            public CastContext invoke() {
                CastContext castContext = CastContext.getSharedInstance(CastMediaPlayer.this.context);
                // Fires only when the reported state equals 2 and mediaInfo is set. Because
                // mediaInfo is not cleared here, every later report of 2 repeats the reset, sets
                // playbackState to 4, sets ready and calls destroyListener again.
                castContext.addCastStateListener(state -> {
                    if (state == 2 && CastMediaPlayer.this.mediaInfo != null) {
                        CastMediaPlayer.this.castModel = null;
                        CastMediaPlayer.this.resetCastState();
                        CastMediaPlayer.this.playbackState.setPlaybackState(4);
                        CastMediaPlayer.this.ready = true;
                        CastDestroyListener listener = CastMediaPlayer.this.destroyListener;
                        if (listener != null) {
                            listener.onDestroy();
                        }
                    }
                });
                return castContext;
            }
        });
        this.remoteVolumeCallback = new RemoteVolumeCallback();
        this.sessionListeners = new ArrayList<>();
        this.sessionListener = new SessionListener();
        this.castStatusListeners = new ArrayList<>();
        // Forwards each cast-state change from the context to castStatusListeners; startSearch and
        // stopSearch register and remove this exact object.
        this.castStatusCallback = state -> notifyCastStateListeners(this, state);
        this.ready = true;
        this.playbackState = new CastStatusModel();
        this.handler = new Handler(Looper.getMainLooper());
        // Receives the receiver's position and duration in milliseconds; onLoadResult registers it
        // with a 1000 ms period.
        this.progressListener = (progressMs, durationMs) -> onProgressUpdated(this, progressMs, durationMs);
        this.progressRunnableLazy = LazyKt.lazy(new Function0<CastMediaPlayer.ProgressRunnable>() {
            @Override
            public CastMediaPlayer.ProgressRunnable invoke() {
                return new CastMediaPlayer.ProgressRunnable();
            }
        });
        this.mediaCallback = new MediaCallback();
    }

    /**
     * Each of these result adapters passes an action name to handleResult. Only "stop" and
     * "playMedia" change how status codes are treated there.
     */
    private static void onFastForwardResult(CastMediaPlayer player, CastCallback callback, RemoteMediaClient.MediaChannelResult castResult) {
        player.handleResult(castResult, callback, "fastForward");
    }

    private static void notifyCastStateListeners(CastMediaPlayer player, int state) {
        for (CastStateListener statusListener : player.castStatusListeners) {
            statusListener.onCastStateChanged(state);
        }
    }

    private static void onPauseResult(CastMediaPlayer player, CastCallback callback, RemoteMediaClient.MediaChannelResult castResult) {
        player.handleResult(castResult, callback, "pause");
    }

    /**
     * Runs on the main handler 200 ms after loadCurrentMedia. The client is fetched only then, so
     * if it is null at that point no request is sent and loadCallback is never called.
     */
    private static void loadMedia(CastSession castSession, MediaLoadRequestData mediaLoadRequestData, CastMediaPlayer player) {
        RemoteMediaClient client = castSession.getRemoteMediaClient();
        if (client != null) {
            PendingResult<RemoteMediaClient.MediaChannelResult> pendingResult = client.load(mediaLoadRequestData);
            if (pendingResult != null) {
                pendingResult.setResultCallback((ResultCallback<RemoteMediaClient.MediaChannelResult>) castResult -> onLoadResult(player, castSession, castResult));
            }
        }
    }

    /**
     * Marks the player as not ready and re-registers the progress listener. Removing it first
     * means the same listener object is not added a second time after repeated loads.
     */
    private static void onLoadResult(CastMediaPlayer player, CastSession castSession, RemoteMediaClient.MediaChannelResult castResult) {
        player.ready = false;
        RemoteMediaClient client = castSession.getRemoteMediaClient();
        if (client != null) {
            client.removeProgressListener(player.progressListener);
        }

        RemoteMediaClient currentClient = castSession.getRemoteMediaClient();
        if (currentClient != null) {
            currentClient.addProgressListener(player.progressListener, 1000L);
        }

        // The load outcome reaches loadCallback before any track is switched.
        player.handleResult(castResult, player.loadCallback, "playMedia");
        // Runs whatever the load status was; it acts only when the model has tracks and a client
        // exists.
        player.selectFirstTrack();
    }

    private static void onResumeResult(CastMediaPlayer player, CastCallback callback, RemoteMediaClient.MediaChannelResult castResult) {
        player.handleResult(castResult, callback, "resume");
    }

    private static void onRewindResult(CastMediaPlayer player, CastCallback callback, RemoteMediaClient.MediaChannelResult castResult) {
        player.handleResult(castResult, callback, "rewind");
    }

    private static void onSeekResult(CastMediaPlayer player, CastCallback callback, RemoteMediaClient.MediaChannelResult castResult) {
        player.handleResult(castResult, callback, "seek");
    }

    private static void onStopResult(CastMediaPlayer player, CastCallback callback, RemoteMediaClient.MediaChannelResult castResult) {
        player.handleResult(castResult, callback, "stop");
    }

    private static void onProgressUpdated(CastMediaPlayer player, long progressMs, long durationMs) {
        player.updateProgress(progressMs, durationMs);
    }

    /**
     * Converts a receiver result into a callback. Code 0 is success, and so is 2002 for the "stop"
     * action. Any other code calls onError with the code and a bundle whose "EXCEPTION" entry is
     * the code as text, for example "2100". For "playMedia" with 2100 the message is the localized
     * play-error string; otherwise the message is empty.
     */
    private final void handleResult(Result result, CastCallback callback, String action) {
        Status status = result.getStatus();
        // A result without a Status counts as code 0 and so as success.
        int statusCode = status == null ? 0 : status.getStatusCode();
        if (statusCode == 0 || "stop".equals(action) && statusCode == 2002) {
            if (callback != null) {
                callback.onSuccess("SUCCESS", null);
            }
        } else {
            String errorMessage;
            if ("playMedia".equals(action) && statusCode == 2100) {
                errorMessage = this.context.getResources().getString(R.string.tv_cast_google_cast_play_error);
            } else {
                errorMessage = "";
            }

            Bundle bundle = new Bundle();
            bundle.putString("EXCEPTION", String.valueOf(statusCode));
            if (callback != null) {
                callback.onError(errorMessage, statusCode, bundle);
            }
        }
    }

    private final CastMediaPlayer.ProgressRunnable getProgressRunnable() {
        return this.progressRunnableLazy.getValue();
    }

    private final CastContext getCastContext() {
        return this.castContextLazy.getValue();
    }

    // Maps the remote player state to the local playback state.
    private final int toPlaybackState(int state) {
        int result = 0;
        // Worked values: remote 2 becomes 1 and remote 3 becomes 2, the two states updateProgress
        // accepts. Remote 4 and 5 both give 3, remote 1 gives 4, and any value outside 0 to 5
        // gives 0.
        switch (state) {
            case 0:
                result = 0;
                break;
            case 1:
                result = 4;
                break;
            case 2:
                result = 1;
                break;
            case 3:
                result = 2;
                break;
            case 4:
            case 5:
                result = 3;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Reached only through ProgressRunnable after a media error. It forces state 9 and notifies
     * the status listener even when the state was already 9.
     */
    private final void setIdleState() {
        this.playbackState.setPlaybackState(9);
        CastStatusListener listener = this.playerStatusListener;
        if (listener != null) {
            listener.onChangePlaybackState(this.playbackState.getPlaybackState());
        }

    }

    /**
     * True only for a real, fully played item: position 60000 with duration 60000 counts, but 0
     * with 0 does not, and neither does 59000 with 60000.
     */
    private final boolean isAtEnd() {
        return this.playbackState.getContentPosition() > 0L && this.playbackState.getContentDuration() > 0L && this.playbackState.getContentPosition() == this.playbackState.getContentDuration();
    }

    /**
     * Progress is stored only while the local state is 1 or 2. In other states the last position,
     * duration and timestamp are kept, so getCurrentPosition and the seek offsets use stale
     * values.
     */
    private final void updateProgress(long progressMs, long durationMs) {
        if (this.playbackState.getPlaybackState() == 1 || this.playbackState.getPlaybackState() == 2) {
            this.playbackState.setContentPosition(progressMs);
            this.playbackState.setContentDuration(durationMs);
            this.playbackState.setTimestamp(System.currentTimeMillis());
            // At the end no onSuccess is sent; onStatusUpdated turns that case into state 4.
            if (!this.isAtEnd()) {
                CastStatusListener listener = this.playerStatusListener;
                if (listener != null) {
                    listener.onSuccess(this.playbackState);
                }
            }

        }
    }

    /**
     * Activates the id of the model's first track as stored in the model. Unlike selectTrack, it
     * does not match it against the receiver's track list by content id.
     */
    private final void selectFirstTrack() {
        CastModel model = this.castModel;
        if (model != null) {
            ArrayList<CastTrackModel> tracks = model.getTracks();
            if (!tracks.isEmpty()) {
                long[] activeTrackIds = new long[]{tracks.get(0).getId()};
                CastSession session = this.castSession;
                if (session != null) {
                    RemoteMediaClient client = session.getRemoteMediaClient();
                    if (client != null) {
                        client.setActiveMediaTracks(activeTrackIds);
                    }
                }
            }

        }
    }

    /**
     * Does nothing without mediaInfo. Otherwise it zeroes the local state and builds an autoplay
     * request that starts at the model's currentTime, or at 0 when there is no model.
     */
    private final void loadCurrentMedia(CastSession castSession) {
        if (this.mediaInfo != null) {
            // Cleared before posting, so an onSessionStarted arriving during the 200 ms delay does
            // not queue a second load.
            this.loadPending = false;
            this.resetCastState();
            MediaLoadRequestData.Builder builder = (new MediaLoadRequestData.Builder()).setMediaInfo(this.mediaInfo).setAutoplay(Boolean.TRUE);
            CastModel model = this.castModel;
            MediaLoadRequestData mediaLoadRequestData = builder.setCurrentTime(model != null ? model.getCurrentTime() : 0L).build();
            // The request is sent from the main looper after 200 ms; loadMedia then reads the
            // client from the session captured here, not from castSession.
            this.handler.postDelayed(() -> loadMedia(castSession, mediaLoadRequestData, this), 200L);
        }

    }

    /**
     * Zeroes position, duration, state and timestamp; the status listener is not notified.
     */
    public final void resetCastState() {
        this.playbackState.setContentDuration(0L);
        this.playbackState.setContentPosition(0L);
        this.playbackState.setPlaybackState(0);
        this.playbackState.setTimestamp(0L);
    }

    @Override
    public ArrayList<CastTrackModel> getPlaylist() {
        ArrayList<CastTrackModel> playlist = new ArrayList<>();
        CastSession session = this.castSession;
        if (session != null && session.getRemoteMediaClient() != null && session.getRemoteMediaClient().getMediaInfo() != null) {
            List<MediaTrack> mediaTracks = session.getRemoteMediaClient().getMediaInfo().getMediaTracks();
            playlist.addAll(CastUtils.toTrackModels(mediaTracks));
        }

        return playlist;
    }

    @Override
    public void addOnCastPlayDestroyListener(CastDestroyListener listener) {
        this.destroyListener = listener;
    }

    @Override
    public void addOnCastPlayerStatusListener(CastStatusListener listener) {
        this.playerStatusListener = listener;
    }

    @Override
    public boolean isReady() {
        // Reflects the last load result and disconnect reset, not whether a session exists.
        return this.ready;
    }

    @Override
    public MediaRouter.RouteInfo getRoute() {
        return this.routeInfo;
    }

    @Override
    public void release() {
        // stopSearch would call getCastContext and create the shared context, so it is skipped
        // when the context was never built.
        if (this.castContextLazy.isInitialized()) {
            this.stopSearch();
        }
        // Drops a pending delayed load and a pending idle runnable.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void pause(CastCallback callback) {
        CastSession session = this.castSession;
        if (session != null) {
            RemoteMediaClient client = session.getRemoteMediaClient();
            if (client != null) {
                PendingResult<RemoteMediaClient.MediaChannelResult> pendingResult = client.pause();
                if (pendingResult != null) {
                    pendingResult.setResultCallback((ResultCallback<RemoteMediaClient.MediaChannelResult>) castResult -> onPauseResult(this, callback, castResult));
                }
            }
        }

    }

    @Override
    public void play(CastCallback callback) {
        CastSession session = this.castSession;
        if (session != null) {
            RemoteMediaClient client = session.getRemoteMediaClient();
            if (client != null) {
                PendingResult<RemoteMediaClient.MediaChannelResult> pendingResult = client.play();
                if (pendingResult != null) {
                    pendingResult.setResultCallback((ResultCallback<RemoteMediaClient.MediaChannelResult>) castResult -> onResumeResult(this, callback, castResult));
                }
            }
        }

    }

    @Override
    public void rewind(CastCallback callback) {
        // Seeks 10000 ms back from the last stored position, for example 25000 to 15000, using the
        // same resume setting 0 as the other seeks.
        long position = this.playbackState.getContentPosition() - 10000;
        MediaSeekOptions seekOptions = (new MediaSeekOptions.Builder()).setPosition(position).setResumeState(0).build();
        CastSession session = this.castSession;
        if (session != null) {
            RemoteMediaClient client = session.getRemoteMediaClient();
            if (client != null) {
                PendingResult<RemoteMediaClient.MediaChannelResult> pendingResult = client.seek(seekOptions);
                if (pendingResult != null) {
                    pendingResult.setResultCallback((ResultCallback<RemoteMediaClient.MediaChannelResult>) castResult -> onRewindResult(this, callback, castResult));
                }
            }
        }

    }

    @Override
    public void stop(CastCallback callback) {
        CastSession session = this.castSession;
        if (session != null) {
            RemoteMediaClient client = session.getRemoteMediaClient();
            if (client != null) {
                PendingResult<RemoteMediaClient.MediaChannelResult> pendingResult = client.stop();
                if (pendingResult != null) {
                    pendingResult.setResultCallback((ResultCallback<RemoteMediaClient.MediaChannelResult>) castResult -> onStopResult(this, callback, castResult));
                }
            }
        }

    }

    @Override
    public boolean isConnected() {
        int state = this.playbackState.getPlaybackState();
        // Connected means state 1, 2 or 3, so the ended state 4 and the reset state 0 both count
        // as not connected.
        return this.isPlaying() || state == 2;
    }

    @Override
    public boolean isPlaying() {
        int state = this.playbackState.getPlaybackState();
        return state == 3 || state == 1;
    }

    @Override
    public void startSearch() {
        // stopSearch's calls run first with the same callback objects, then the listeners are
        // added again. A session is adopted from the session manager only when none is held.
        this.stopSearch();
        this.getCastContext().addCastStateListener(this.castStatusCallback);
        this.getCastContext().getSessionManager().addSessionManagerListener(this.sessionListener, CastSession.class);
        if (this.castSession == null) {
            this.castSession = this.getCastContext().getSessionManager().getCurrentCastSession();
        }

    }

    @Override
    public void stopSearch() {
        this.getCastContext().removeCastStateListener(this.castStatusCallback);
        this.getCastContext().getSessionManager().removeSessionManagerListener(this.sessionListener, CastSession.class);
    }

    @Override
    public void togglePlayback() {
        CastSession session = this.castSession;
        if (session != null) {
            RemoteMediaClient client = session.getRemoteMediaClient();
            if (client != null) {
                // Sends no result to any callback, unlike the other playback commands.
                client.togglePlayback();
            }
        }
    }

    @Override
    public void fastForward(CastCallback callback) {
        // Seeks 10000 ms past the last stored position, for example 25000 to 35000.
        long position = this.playbackState.getContentPosition() + 10000;
        MediaSeekOptions seekOptions = (new MediaSeekOptions.Builder()).setPosition(position).setResumeState(0).build();
        CastSession session = this.castSession;
        if (session != null) {
            RemoteMediaClient client = session.getRemoteMediaClient();
            if (client != null) {
                PendingResult<RemoteMediaClient.MediaChannelResult> pendingResult = client.seek(seekOptions);
                if (pendingResult != null) {
                    pendingResult.setResultCallback((ResultCallback<RemoteMediaClient.MediaChannelResult>) castResult -> onFastForwardResult(this, callback, castResult));
                }
            }
        }

    }

    @Override
    public void seekTo(long position, CastCallback callback) {
        // The position is passed unchanged, in the same milliseconds as getCurrentPosition.
        MediaSeekOptions seekOptions = (new MediaSeekOptions.Builder()).setPosition(position).setResumeState(0).build();
        CastSession session = this.castSession;
        if (session != null) {
            RemoteMediaClient client = session.getRemoteMediaClient();
            if (client != null) {
                PendingResult<RemoteMediaClient.MediaChannelResult> pendingResult = client.seek(seekOptions);
                if (pendingResult != null) {
                    pendingResult.setResultCallback((ResultCallback<RemoteMediaClient.MediaChannelResult>) castResult -> onSeekResult(this, callback, castResult));
                }
            }
        }

    }

    @Override
    public void setRoute(MediaRouter.RouteInfo routeInfo, CastModel castModel, CastCallback callback) {
        this.routeInfo = routeInfo;
        this.castModel = castModel;
        this.loadCallback = callback;
        this.mediaInfo = CastUtils.toMediaInfo(castModel);
        CastSession session = this.castSession;
        if (session != null) {
            this.loadCurrentMedia(session);
        } else {
            // With no session yet, the load is deferred; the session-start callback onSessionStarted() picks it
            // up through loadPending.
            this.loadPending = true;
        }

    }

    @Override
    public CastModel getCurrentCastModel() {
        // Without a stored model it returns a new empty CastModel that is not kept, so changes to
        // it are lost.
        CastModel model = this.castModel;
        if (model == null) {
            model = new CastModel();
        }

        return model;
    }

    @Override
    public int getCurrentPlaybackState() {
        return this.playbackState.getPlaybackState();
    }

    @Override
    public long getCurrentPosition() {
        return this.playbackState.getContentPosition();
    }

    @Override
    public long getDuration() {
        return this.playbackState.getContentDuration();
    }

    @Override
    public void volumeDown(CastCallback callback) throws IOException {
        CastSession session = this.castSession;
        // Lowers volume by 0.1 but not below 0: 0.05 gives 0.0, and with no session the value is
        // 0.0 and nothing is set.
        double currentVolume = kotlin.ranges.RangesKt.coerceAtLeast(0.0, (session == null ? 0.0 : session.getVolume()) - 0.1);
        CastSession currentSession = this.castSession;
        if (currentSession != null) {
            currentSession.setVolume(currentVolume);
        }

        // Success is reported at once, even when no session took the change.
        if (callback != null) {
            callback.onSuccess("SUCCESS", (Bundle)null);
        }

    }

    @Override
    public void volumeUp(CastCallback callback) throws IOException {
        CastSession session = this.castSession;
        // Raises volume by 0.1 from the session volume, for example 0.5 to 0.6; with no session it
        // computes 0.1 and sets nothing.
        double currentVolume = kotlin.ranges.RangesKt.coerceAtLeast(0.0, (session == null ? 0.0 : session.getVolume()) + 0.1);
        CastSession currentSession = this.castSession;
        if (currentSession != null) {
            currentSession.setVolume(currentVolume);
        }

        if (callback != null) {
            callback.onSuccess("SUCCESS", (Bundle)null);
        }

    }

    @Override
    public void setActiveTracks(ArrayList<CastTrackModel> tracks, CastCallback callback) {
        CastSession session = this.castSession;
        if (session != null && session.getRemoteMediaClient() != null && session.getRemoteMediaClient().getMediaInfo() != null) {
            List<MediaTrack> mediaTracks = session.getRemoteMediaClient().getMediaInfo().getMediaTracks();
            ArrayList<Long> trackIDs = new ArrayList<>();
            // Every receiver track is compared with every given track. A receiver track is added
            // once for each given track with the same content id, so two such entries add its id
            // twice.
            for (MediaTrack mediaTrack : mediaTracks) {
                for (CastTrackModel track : tracks) {
                    if (Objects.equals(mediaTrack.getContentId(), track.getContentId())) {
                        trackIDs.add(mediaTrack.getId());
                    }
                }
            }

            RemoteMediaClient client = session.getRemoteMediaClient();
            if (client != null) {
                client.setActiveMediaTracks(CollectionsKt.toLongArray(trackIDs));
            }
        }

    }

    @Override
    public void selectTrack(CastTrackModel track, CastCallback callback) {
        CastSession session = this.castSession;
        if (session != null) {
            List<MediaTrack> mediaTracks = session.getRemoteMediaClient().getMediaInfo().getMediaTracks();
            ArrayList<Long> trackIDs = new ArrayList<>();
            for (MediaTrack mediaTrack : mediaTracks) {
                if (Objects.equals(mediaTrack.getContentId(), track.getContentId())) {
                    trackIDs.add(mediaTrack.getId());
                    break;
                }
            }

            CastModel model = this.castModel;
            if (!trackIDs.isEmpty()) {
                RemoteMediaClient client = session.getRemoteMediaClient();
                if (client != null) {
                    client.setActiveMediaTracks(CollectionsKt.toLongArray(trackIDs));
                }
            } else if (model != null) {
                // Keeps playback continuous across the reload: at a position of 42000 ms the
                // model's currentTime becomes 42000 and the new load starts there.
                model.setCurrentTime(this.playbackState.getContentPosition());
                this.mediaInfo = CastUtils.toMediaInfo(model);
                this.loadCurrentMedia(session);
            }

        }
    }

    public static final class Companion {
        public Companion() {
        }
    }

    /**
     * Single listener registered with the session manager by startSearch. It keeps castSession,
     * the media callback, the progress listener and the volume listener in step with session
     * events, then forwards each event to sessionListeners.
     */
    private final class SessionListener implements SessionManagerListener<CastSession> {
        @Override
        public void onSessionEnded(CastSession session, int code) {
            CastSession currentSession = CastMediaPlayer.this.castSession;
            if (currentSession != null) {
                RemoteMediaClient client = currentSession.getRemoteMediaClient();
                if (client != null) {
                    client.removeProgressListener(CastMediaPlayer.this.progressListener);
                }
            }

            CastSession previousSession = CastMediaPlayer.this.castSession;
            if (previousSession != null) {
                RemoteMediaClient client = previousSession.getRemoteMediaClient();
                if (client != null) {
                    client.unregisterCallback(CastMediaPlayer.this.mediaCallback);
                }
            }

            session.removeCastListener(CastMediaPlayer.this.remoteVolumeCallback);
            // Another session may already be held, so only the ended session is dropped.
            if (Objects.equals(session, CastMediaPlayer.this.castSession)) {
                CastMediaPlayer.this.castSession = null;
            }

            // The model and local state are cleared even when the ended session was not the held
            // one.
            CastMediaPlayer.this.castModel = null;
            CastMediaPlayer.this.resetCastState();
            for (SessionManagerListener<CastSession> listener : CastMediaPlayer.this.sessionListeners) {
                listener.onSessionEnded(session, code);
            }

        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
            for (SessionManagerListener<CastSession> listener : CastMediaPlayer.this.sessionListeners) {
                listener.onSessionResuming(session, sessionId);
            }

        }

        @Override
        public void onSessionStartFailed(CastSession session, int code) {
            for (SessionManagerListener<CastSession> listener : CastMediaPlayer.this.sessionListeners) {
                listener.onSessionStartFailed(session, code);
            }

        }

        @Override
        public void onSessionResumeFailed(CastSession session, int code) {
            for (SessionManagerListener<CastSession> listener : CastMediaPlayer.this.sessionListeners) {
                listener.onSessionResumeFailed(session, code);
            }

        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            // Stored first so loadCurrentMedia and later commands target the new session.
            CastMediaPlayer.this.castSession = session;
            if (CastMediaPlayer.this.loadPending) {
                // The load is only posted here, and the media callback is registered below.
                CastMediaPlayer.this.loadCurrentMedia(session);
            }

            for (SessionManagerListener<CastSession> listener : CastMediaPlayer.this.sessionListeners) {
                listener.onSessionStarted(session, sessionId);
            }

            RemoteMediaClient client = session.getRemoteMediaClient();
            if (client != null) {
                client.registerCallback(CastMediaPlayer.this.mediaCallback);
            }

            // Paired with removeCastListener in onSessionEnded.
            session.addCastListener(CastMediaPlayer.this.remoteVolumeCallback);
        }

        @Override
        public void onSessionStarting(CastSession session) {
            for (SessionManagerListener<CastSession> listener : CastMediaPlayer.this.sessionListeners) {
                listener.onSessionStarting(session);
            }

        }

        @Override
        public void onSessionSuspended(CastSession session, int code) {
            for (SessionManagerListener<CastSession> listener : CastMediaPlayer.this.sessionListeners) {
                listener.onSessionSuspended(session, code);
            }

        }

        @Override
        public void onSessionEnding(CastSession session) {
            for (SessionManagerListener<CastSession> listener : CastMediaPlayer.this.sessionListeners) {
                listener.onSessionEnding(session);
            }

        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            // Re-registers the media callback on the resumed session. It does not add the volume
            // listener or run a pending load as onSessionStarted does.
            CastMediaPlayer.this.castSession = session;
            RemoteMediaClient client = session.getRemoteMediaClient();
            if (client != null) {
                client.registerCallback(CastMediaPlayer.this.mediaCallback);
            }

            for (SessionManagerListener<CastSession> listener : CastMediaPlayer.this.sessionListeners) {
                listener.onSessionResumed(session, wasSuspended);
            }

        }
    }

    /**
     * Added to a session in onSessionStarted and removed from the ended session in onSessionEnded.
     */
    public final class RemoteVolumeCallback extends Cast.Listener {
        public RemoteVolumeCallback() {
            super();
        }

        @Override
        public void onVolumeChanged() {
            super.onVolumeChanged();
            CastSession session = CastMediaPlayer.this.castSession;
            if (session != null) {
                session.getVolume();
            }

        }
    }

    /**
     * Registered on the session's RemoteMediaClient in onSessionStarted and onSessionResumed; it
     * turns receiver status into local state and listener calls.
     */
    public final class MediaCallback extends RemoteMediaClient.Callback {
        @Override
        public void onMediaError(MediaError mediaError) {
            // The model is dropped and state zeroed at once. The listener hears of the error only
            // through the idle state that ProgressRunnable sets 200 ms later.
            super.onMediaError(mediaError);
            CastMediaPlayer.this.castModel = null;
            CastMediaPlayer.this.resetCastState();
            // Removing first means a burst of errors leaves only one idle notification queued.
            CastMediaPlayer.this.handler.removeCallbacks(CastMediaPlayer.this.getProgressRunnable());
            CastMediaPlayer.this.handler.postDelayed(CastMediaPlayer.this.getProgressRunnable(), 200L);
        }

        @Override
        public void onStatusUpdated() {
            int lastPlaybackState = CastMediaPlayer.this.playbackState.getPlaybackState();
            CastSession session = CastMediaPlayer.this.castSession;
            int mediaStatus = 0;
            if (session != null) {
                RemoteMediaClient client = session.getRemoteMediaClient();
                if (client != null) {
                    mediaStatus = client.getPlayerState();
                }
            }

            int newState;
            if (CastMediaPlayer.this.isAtEnd()) {
                newState = 4;
            } else {
                newState = CastMediaPlayer.this.toPlaybackState(mediaStatus);
            }

            if (newState != 9) {
                CastMediaPlayer.this.playbackState.setPlaybackState(newState);
            }

            if (newState == 7) {
                CastMediaPlayer.this.castModel = null;
                CastMediaPlayer.this.resetCastState();
                CastMediaPlayer.this.ready = true;
                CastDestroyListener destroyListener = CastMediaPlayer.this.destroyListener;
                if (destroyListener != null) {
                    destroyListener.onDestroy();
                }
            }

            // The title is refreshed from the receiver's metadata on every state change and falls
            // back to "" when any link in the chain is missing.
            if (lastPlaybackState != CastMediaPlayer.this.playbackState.getPlaybackState()) {
                CastModel model = CastMediaPlayer.this.castModel;
                if (model != null) {
                    String title = "";
                    CastSession currentSession = CastMediaPlayer.this.castSession;
                    if (currentSession != null) {
                        RemoteMediaClient client = currentSession.getRemoteMediaClient();
                        if (client != null) {
                            MediaInfo info = client.getMediaInfo();
                            if (info != null) {
                                MediaMetadata metadata = info.getMetadata();
                                if (metadata != null) {
                                    String value = metadata.getString("com.google.android.gms.cast.metadata.TITLE");
                                    if (value != null) {
                                        title = value;
                                    }
                                }
                            }
                        }
                    }

                    model.setTitle(title);
                }

                // State 4 is reported only when it follows state 1, which also drops the model.
                // For example, 1 to 4 notifies, but 0 to 4 after a fresh reset stays silent.
                if (CastMediaPlayer.this.playbackState.getPlaybackState() == 4) {
                    if (lastPlaybackState == 1) {
                        CastMediaPlayer.this.castModel = null;
                        CastStatusListener statusListener = CastMediaPlayer.this.playerStatusListener;
                        if (statusListener != null) {
                            statusListener.onChangePlaybackState(CastMediaPlayer.this.playbackState.getPlaybackState());
                        }
                    }
                } else {
                    CastStatusListener statusListener = CastMediaPlayer.this.playerStatusListener;
                    if (statusListener != null) {
                        statusListener.onChangePlaybackState(CastMediaPlayer.this.playbackState.getPlaybackState());
                    }
                }
            }
        }
    }

    /**
     * Posted by onMediaError to move the player to the idle state and notify the listener.
     */
    public final class ProgressRunnable implements Runnable {
        @Override
        public void run() {
            CastMediaPlayer.this.setIdleState();
        }
    }
}
