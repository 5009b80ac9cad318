/*
 * Drives media playback on a remote MediaRouter route through androidx RemotePlaybackClient.
 * setRoute replaces any previous client and opens a session, and on success playMedia loads the
 * CastModel's URL; its result records the remote item id, and onItemStarted seeks to the saved
 * start position. Transport commands are guarded by hasSession or isConnected, and their outcomes
 * reach the caller's CastCallback through SessionCallback or ItemCallback, posted on the
 * main-thread handler. Item status updates flow from statusCallback into handleItemStatus, which
 * rewrites the shared playbackStatus, notifies the status listener, and keeps scheduling
 * StatusRefresher while the duration is still unknown.
 */
package com.raldebex.tv.player;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.mediarouter.media.MediaItemStatus;
import androidx.mediarouter.media.MediaRouter;
import androidx.mediarouter.media.MediaSessionStatus;
import androidx.mediarouter.media.RemotePlaybackClient;

import cast.listener.CastCallback;
import cast.listener.CastDestroyListener;
import cast.listener.CastStatusListener;

import app.cast.CastPlayer;

import com.raldebex.app.R;

import java.util.ArrayList;

import cast.model.CastModel;
import cast.model.CastStatusModel;
import cast.model.CastTrackModel;

import app.cast2.CastUtils;

public final class FireStickCastPlayer implements CastPlayer {

    public final Context context;
    /**
     * Main-looper handler; listener callbacks, the delayed start seek and the status refresh are
     * all posted here, so they run on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Id of the current remote item, used by seekTo and fetchDuration; cleared to "" before each
     * new play request and filled from the play result.
     */
    public String itemId = "";
    /**
     * Taken from the CastModel in setRoute; onItemStarted seeks to it after the item loads if it
     * is above 0.
     */
    public long startPosition;
    public String title;
    /**
     * Filled asynchronously by fetchDuration; handleItemStatus copies it into playbackStatus, and
     * while it stays 0 the refresh task keeps being rescheduled.
     */
    public long duration;

    public MediaRouter.RouteInfo routeInfo;
    public RemotePlaybackClient playbackClient;
    public CastModel castModel;
    public CastDestroyListener destroyListener;
    public CastStatusListener statusListener;
    /**
     * Shared snapshot read by isPlaying, isConnected, getCurrentPosition and getDuration, and
     * written by handleItemStatus, resetPlaybackStatus and a "stop" SessionCallback.
     */
    public CastStatusModel playbackStatus = new CastStatusModel(0L, 0L, 0L, 0, null, 31, null);
    /**
     * True while no item is loaded; cleared when the playMedia result arrives and set again on
     * stop or on state 7 or 8.
     */
    public boolean isReady = true;
    /**
     * Starts at -1 so the first status update is reported through onChangePlaybackState as a
     * change.
     */
    public int lastPlaybackState = -1;

    public final StatusRefresher refreshTask = new StatusRefresher();

    public FireStickCastPlayer(Context context) {
        super();
        this.context = context;
    }

    @Override
    public boolean isConnected() {
        int playbackState = playbackStatus.getPlaybackState();
        boolean isPlaying = isPlaying();
        // isPlaying already covers buffering, so buffering, playing and paused all count as
        // connected.
        return isPlaying || playbackState == MediaItemStatus.PLAYBACK_STATE_PAUSED;
    }

    @Override
    public boolean isReady() {
        return isReady;
    }


    @Override
    public void startSearch() {

    }

    @Override
    public MediaRouter.RouteInfo getRoute() {
        return routeInfo;
    }

    @Override
    public void addOnCastPlayDestroyListener(CastDestroyListener listener) {
        destroyListener = listener;
    }

    @Override
    public void setRoute(MediaRouter.RouteInfo info, CastModel castModel, CastCallback listener) {
        this.routeInfo = info;
        this.castModel = castModel;
        // The start time is captured here, before the session opens, and applied only later by
        // onItemStarted.
        this.startPosition = castModel.getCurrentTime();

        if (this.playbackClient != null) {
            // Releasing the old client keeps a stale session from feeding status into this player.
            this.playbackClient.release();
        }

        final RemotePlaybackClient playbackClient = new RemotePlaybackClient(this.context, info);

        // The status callback is attached before startSession so that item updates from the new
        // session reach handleItemStatus.
        playbackClient.setStatusCallback(statusCallback);

        this.playbackClient = playbackClient;

        // The base SessionCallback has no listener and its tag triggers nothing in run, so only
        // these overrides matter: success loads the media, failure reports a generic error with
        // code -1.
        playbackClient.startSession(null, new SessionCallback(null, "startSession") {
            @Override
            public void onResult(Bundle data, String sessionId, MediaSessionStatus sessionStatus) {
                super.onResult(data, sessionId, sessionStatus);
                playMedia(listener);
            }

            @Override
            public void onError(String error, int errorCode, Bundle data) {
                super.onError(error, errorCode, data);
                if (listener != null) {
                    handler.post(() -> listener.onError("", -1, null));
                }
            }
        });
    }

    @Override
    public void togglePlayback() {
        int playbackState = playbackStatus.getPlaybackState();
        boolean isPlaying = isPlaying();
        // isPlaying already includes buffering; any other state, including paused or finished,
        // resumes.
        if (playbackState == MediaItemStatus.PLAYBACK_STATE_BUFFERING || isPlaying) {
            pause(null);
        } else {
            play(null);
        }
    }

    @Override
    public void stopSearch() {

    }

    @Override
    public void selectTrack(CastTrackModel track, CastCallback listener) {
        // A single selection replaces the whole active track list.
        ArrayList<CastTrackModel> list = new ArrayList<>();
        list.add(track);
        setActiveTracks(list, listener);
    }

    @Override
    public void volumeUp(CastCallback listener) {
        if (listener != null) {
            // Volume is reported as unsupported synchronously, not through the handler.
            listener.onError("NOT_SUPPORT", -1, null);
        }
    }

    @Override
    public void play(CastCallback listener) {
        // Without a non-blank session id nothing is sent and the listener is never called.
        boolean b = hasSession();
        if (b) {
            if (playbackClient != null) {
                playbackClient.resume(null, new SessionCallback(listener, "resume"));
            }
        }
    }

    @Override
    public void stop(CastCallback listener) {
        RemotePlaybackClient playbackClient;
        boolean b = hasSession();
        if (b) {
            playbackClient = this.playbackClient;
            if (playbackClient != null) {
                playbackClient.stop(null, new SessionCallback(listener, "stop"));
            }
        }
    }

    @Override
    public void volumeDown(CastCallback listener) {
        if (listener != null) {
            listener.onError("NOT_SUPPORT", -1, null);
        }
    }

    @Override
    public void fastForward(CastCallback listener) {
        // Gated on isConnected, unlike play and pause, so the command is only sent while playing,
        // buffering or paused.
        boolean connected = isConnected();
        if (connected) {
            Bundle bundle = new Bundle();
            // Custom message: "SEND_MESSAGE" names the command, and a key of the same name carries
            // the offset, positive here.
            bundle.putString("SEND_MESSAGE", "FAST_FORWARD");
            bundle.putInt("FAST_FORWARD", 10000);

            if (playbackClient != null) {
                playbackClient.sendMessage(bundle, new SessionCallback(listener, "fastForward"));
            }
        }
    }

    @Override
    public void rewind(CastCallback listener) {
        boolean connected = isConnected();
        if (connected) {
            Bundle bundle = new Bundle();
            bundle.putString("SEND_MESSAGE", "REWIND");
            // The rewind offset is the negative counterpart, -10000.
            bundle.putInt("REWIND", -10000);
            if (playbackClient != null) {
                playbackClient.sendMessage(bundle, new SessionCallback(listener, "rewind"));
            }
        }
    }

    @Override
    public void setActiveTracks(ArrayList<CastTrackModel> tracks, CastCallback listener) {
        boolean b = hasSession();
        if (b) {
            CastModel castModel = this.castModel;
            if (castModel != null) {
                // Changing tracks reloads the whole item from position 0 with the updated bundle;
                // the old item id is dropped until the new result arrives.
                castModel.setTracks(tracks);
                itemId = "";
                Bundle bundle = CastUtils.toBundle(castModel);
                if (playbackClient != null) {
                    playbackClient.play(Uri.parse(castModel.getUrl()), castModel.getMimeType(), bundle, 0L, null, new ItemCallback(listener, "updateTracks") {
                        @Override
                        public void onResult(Bundle data, String sessionId, MediaSessionStatus sessionStatus, String itemId, MediaItemStatus itemStatus) {
                            super.onResult(data, sessionId, sessionStatus, itemId, itemStatus);
                            // Only the item id is refreshed here; onItemStarted is not called, so
                            // startPosition is not re-applied after a track change.
                            FireStickCastPlayer.this.itemId = itemId != null ? itemId : "";
                        }
                    });
                }
            }
        }
    }

    @Override
    public ArrayList<CastTrackModel> getPlaylist() {
        // No queue is kept; each call returns a new empty list.
        return new ArrayList<>();
    }


    @Override
    public void seekTo(long position, CastCallback listener) {
        boolean b = this.hasSession();
        if (b) {
            if (this.playbackClient != null) {
                // Seeks within the item whose id was last stored, which is "" until a play result
                // has arrived.
                this.playbackClient.seek(this.itemId, position, null, new ItemCallback(listener, "seek"));
            }
        }
    }

    @Override
    public void pause(CastCallback listener) {
        boolean b = this.hasSession();
        if (b) {
            if (this.playbackClient != null) {
                this.playbackClient.pause(null, new SessionCallback(listener, "pause"));
            }
        }
    }

    @Override
    public boolean isPlaying() {
        int appState = playbackStatus.getPlaybackState();
        // Buffering is treated as playing, which togglePlayback and isConnected rely on.
        return ((appState == MediaItemStatus.PLAYBACK_STATE_BUFFERING)
                || (appState == MediaItemStatus.PLAYBACK_STATE_PLAYING));

    }

    @Override
    public int getCurrentPlaybackState() {
        return playbackStatus.getPlaybackState();
    }

    @Override
    public long getDuration() {
        return playbackStatus.getContentDuration();
    }


    @Override
    public void release() {

    }

    @Override
    public void addOnCastPlayerStatusListener(CastStatusListener listener) {
        statusListener = listener;
    }

    @Override
    public CastModel getCurrentCastModel() {
        CastModel castModel = this.castModel;
        if (castModel != null) {
            return castModel;
        } else {
            // Callers get a default model instead of null when nothing is loaded; the model is not
            // stored.
            return new CastModel(null, null, null, null, null, 0L, 0L, null, null, null, 1023, null);
        }
    }

    @Override
    public long getCurrentPosition() {
        return playbackStatus.getContentPosition();
    }

    /**
     * Returns true only if the client's session id has a character that is neither whitespace nor
     * a space character; for example, null or " " gives false and "abc" gives true.
     */
    public final boolean hasSession() {
        String sessionId;
        boolean flag;
        String str;
        if (playbackClient != null) {
            str = playbackClient.getSessionId();
        } else {
            str = null;
        }
        if (str != null) {
            sessionId = str;
        } else {
            sessionId = "";
        }
        // a session exists only if its id is not blank
        flag = false;
        for (int index = 0; index < sessionId.length(); index++) {
            char ch = sessionId.charAt(index);
            if (!Character.isWhitespace(ch) && !Character.isSpaceChar(ch)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public final void playMedia(CastCallback listener) {
        CastModel castModel = this.castModel;
        if (castModel != null) {
            // Item id, duration and status are cleared before loading, so handleItemStatus sees
            // duration 0 and starts polling for the new item's duration.
            this.itemId = "";
            this.duration = 0L;
            this.resetPlaybackStatus();
            Bundle bundle = CastUtils.toBundle(castModel);
            if (this.playbackClient != null) {
                // Loading always starts at position 0; the saved start position is applied by a
                // later seek.
                this.playbackClient.play(Uri.parse(castModel.getUrl()), castModel.getMimeType(), bundle, 0L, null, new ItemCallback(listener, "playMedia") {
                    // Shadows the player's itemId; onResult stores the new id here and run, posted
                    // 500 ms later by ItemCallback, passes it to onItemStarted.
                    private String itemId = "";

                    @Override
                    public void onResult(Bundle data, String sessionId, MediaSessionStatus sessionStatus, String itemId, MediaItemStatus itemStatus) {
                        this.itemId = itemId != null ? itemId : "";
                        // Set before super.onResult posts run, so the player is not ready by the
                        // time the caller hears of success.
                        isReady = false;
                        super.onResult(data, sessionId, sessionStatus, itemId, itemStatus);
                    }

                    @Override
                    public void run() {
                        super.run();
                        // run also executes after an error, in which case onItemStarted receives
                        // "" and still schedules the start seek if one is pending.
                        FireStickCastPlayer.this.onItemStarted(itemId);
                    }
                });
            }
        }
    }

    public final RemotePlaybackClient.StatusCallback statusCallback = new RemotePlaybackClient.StatusCallback() {
        @Override
        public void onItemStatusChanged(Bundle data, String sessionId, MediaSessionStatus sessionStatus, String itemId, MediaItemStatus itemStatus) {
            super.onItemStatusChanged(data, sessionId, sessionStatus, itemId, itemStatus);
            // Updates without an item status are ignored.
            if (itemStatus != null) {
                handleItemStatus(itemStatus);
            }
        }
    };

    public final void handleItemStatus(MediaItemStatus status) {
        int playbackState = status.getPlaybackState();
        // Timing is copied only in playing or paused states; in other states the previous position
        // and timestamp remain.
        if (playbackState == MediaItemStatus.PLAYBACK_STATE_PLAYING || playbackState == MediaItemStatus.PLAYBACK_STATE_PAUSED) {
            playbackStatus.setTimestamp(status.getTimestamp());
            playbackStatus.setContentPosition(status.getContentPosition());
            playbackStatus.setContentDuration(status.getContentDuration());
        }
        // the duration is fetched separately by refreshTask
        playbackStatus.setContentDuration(this.duration);
        // At end means position equals duration with both above 0; for example, duration 120000
        // and position 120000 force state 4.
        boolean atEnd = this.isAtEnd();
        playbackStatus.setPlaybackState(atEnd ? 4 : playbackState);
        int currentState = playbackStatus.getPlaybackState();
        if (this.duration == 0L) {
            // Removing before posting keeps only one pending refresh, 800 ms after the latest
            // update, for as long as duration stays 0.
            this.handler.removeCallbacks(refreshTask);
            this.handler.postDelayed(refreshTask, 800L);
        }
        // State 4 suppresses onSuccess but still reaches onChangePlaybackState below.
        if (currentState != 4) {
            CastStatusListener listener = this.statusListener;
            if (listener != null) {
                listener.onSuccess(playbackStatus);
            }
        }

        if (lastPlaybackState != currentState) {
            CastStatusListener listener = this.statusListener;
            if (listener != null) {
                listener.onChangePlaybackState(currentState);
            }
        }

        lastPlaybackState = currentState;

        // States 7 and 8 clear the model and status, mark the player ready and notify the destroy
        // listener; lastPlaybackState keeps the final state.
        if (currentState == 7 || currentState == 8) {
            this.castModel = null;
            this.resetPlaybackStatus();
            this.isReady = true;

            CastDestroyListener listener = destroyListener;
            if (listener != null) {
                listener.onDestroy();
            }

        }
    }

    /**
     * startPosition is not cleared, so each call with a positive value schedules another seek 500
     * ms later.
     */
    public final void onItemStarted(String itemId) {
        this.itemId = itemId;
        if (this.startPosition > 0L) {
            this.handler.postDelayed(() -> {
                FireStickCastPlayer.this.seekTo(FireStickCastPlayer.this.startPosition, null);
            }, 500L);
        }
    }

    /**
     * Records the outcome, then replaces any pending post of itself with a fresh one so run
     * reports on the main thread. For the "stop" tag, run also sets state 4, marks ready and
     * notifies the destroy listener whether or not stop succeeded.
     */
    public class SessionCallback extends RemotePlaybackClient.SessionActionCallback implements Runnable {
        private final CastCallback listener;
        private final String tag;
        private boolean isSuccess;

        public SessionCallback(CastCallback listener, String tag) {
            super();
            this.listener = listener;
            this.tag = tag;
        }

        @Override
        public void onError(String error, int errorCode, Bundle data) {
            super.onError(error, errorCode, data);
            this.isSuccess = false;
            handler.removeCallbacks(this);
            handler.post(this);
        }

        @Override
        public void onResult(Bundle data, String sessionId, MediaSessionStatus sessionStatus) {
            super.onResult(data, sessionId, sessionStatus);
            this.isSuccess = true;
            handler.removeCallbacks(this);
            handler.post(this);
        }

        @Override
        public void run() {
            // Failures reach the listener with an empty message and code -1.
            if (this.isSuccess) {
                CastCallback listener = this.listener;

                if (listener != null) {
                    listener.onSuccess("SUCCESS", null);
                }
            } else {
                CastCallback listener = this.listener;

                if (listener != null) {
                    listener.onError("", -1, null);
                }
            }

            if ("stop".equals(this.tag)) {
                playbackStatus.setPlaybackState(4);
                isReady = true;
                CastDestroyListener listener = destroyListener;
                if (listener != null) {
                    listener.onDestroy();
                }

            }
        }
    }

    /**
     * Like SessionCallback but run is posted 500 ms later and keeps the error bundle; subclasses
     * overriding run get it after both success and failure.
     */
    public class ItemCallback extends RemotePlaybackClient.ItemActionCallback implements Runnable {
        private final CastCallback listener;
        private final String tag;
        private boolean isSuccess;
        private Bundle errorBundle;

        public ItemCallback(CastCallback listener, String tag) {
            super();
            this.listener = listener;
            this.tag = tag;
        }

        @Override
        public void onError(String error, int errorCode, Bundle data) {
            super.onError(error, errorCode, data);
            this.isSuccess = false;
            handler.removeCallbacks(this);
            this.errorBundle = data;
            handler.postDelayed(this, 500L);
        }

        @Override
        public void onResult(Bundle data, String sessionId, MediaSessionStatus sessionStatus, String itemId, MediaItemStatus itemStatus) {
            super.onResult(data, sessionId, sessionStatus, itemId, itemStatus);
            this.isSuccess = true;
            handler.removeCallbacks(this);
            handler.postDelayed(this, 500L);
        }

        @Override
        public void run() {
            String string;
            if (this.isSuccess) {
                CastCallback listener = this.listener;

                if (listener != null) {
                    listener.onSuccess("SUCCESS", null);
                }
            } else {
                // Only a failed media load gets a localized message; every other action reports
                // "".
                if ("playMedia".equals(this.tag)) {
                    Resources resources = context.getResources();
                    string = resources.getString(R.string.tv_cast_google_cast_play_error);
                } else {
                    string = "";
                }
                CastCallback listener = this.listener;

                if (listener != null) {
                    listener.onError(string, -1, this.errorBundle);
                }

            }
        }
    }


    /**
     * Each run fires both requests; results arrive asynchronously and show up in the status on the
     * next handleItemStatus.
     */
    public final class StatusRefresher implements Runnable {
        @Override
        public void run() {
            fetchDuration();
            fetchMediaInfo();
        }
    }

    public final void fetchDuration() {
        boolean b = hasSession();
        if (b) {
            if (playbackClient != null) {
                // Status is requested for the current item id; a null item status stores 0, which
                // keeps the refresh loop going.
                playbackClient.getStatus(itemId, null, new RemotePlaybackClient.ItemActionCallback() {
                    @Override
                    public void onResult(Bundle data, String sessionId, MediaSessionStatus sessionStatus, String itemId, MediaItemStatus itemStatus) {
                        super.onResult(data, sessionId, sessionStatus, itemId, itemStatus);
                        duration = itemStatus == null ? 0 : itemStatus.getContentDuration();
                    }
                });
            }
        }
    }

    public final void fetchMediaInfo() {
        // Unlike fetchDuration, this is sent without checking for a session.
        Bundle bundle = new Bundle();
        bundle.putString("SEND_MESSAGE", "GET_MEDIA_INFO");
        if (playbackClient != null) {
            playbackClient.sendMessage(bundle, new SessionCallback(null, "getMediaInfo") {
                @Override
                public void onResult(Bundle data, String sessionId, MediaSessionStatus sessionStatus) {
                    super.onResult(data, sessionId, sessionStatus);
                    if (data != null) {
                        Bundle itemMetadata = data.getBundle("android.media.intent.extra.ITEM_METADATA");
                        if (itemMetadata != null) {
                            // The title defaults to "" when metadata lacks it, and both the player
                            // and the current model are updated.
                            String newTitle = itemMetadata.getString("android.media.metadata.TITLE", "");
                            title = newTitle;
                            if (castModel != null) {
                                castModel.setTitle(newTitle);
                            }
                        }
                    }

                }
            });
        }
    }

    public final void resetPlaybackStatus() {
        playbackStatus.setContentDuration(0L);
        playbackStatus.setContentPosition(0L);
        // State 0 and zeroed timing, so isAtEnd is false until new position and duration arrive.
        playbackStatus.setPlaybackState(0);
        playbackStatus.setTimestamp(0L);
    }

    public final boolean isAtEnd() {
        // Both values must be positive, so an unloaded item at position 0 with duration 0 is not
        // treated as finished.
        return playbackStatus.getContentPosition() > 0  &&
                playbackStatus.getContentDuration() > 0 &&
                playbackStatus.getContentPosition() == playbackStatus.getContentDuration();
    }

    static {
        new FireStickCastPlayer.Companion();
    }


    public static final class Companion {
        public Companion() {
        }
    }
}
