/*
 * Declares the playback contract for media sent to a MediaRouter route: setRoute supplies the
 * route, the content model and a callback, and the other commands control playback, tracks,
 * seeking and volume. Most commands report their outcome through a CastCallback. Status and
 * destroy listeners can be registered separately. State is exposed through query methods.
 */
package app.cast;

import androidx.mediarouter.media.MediaRouter;

import cast.listener.CastCallback;
import cast.listener.CastDestroyListener;
import cast.listener.CastStatusListener;

import cast.model.CastModel;
import cast.model.CastTrackModel;

import java.io.IOException;
import java.util.ArrayList;

public interface CastPlayer {

    void play(CastCallback callback);

    boolean isPlaying();

    void stop(CastCallback callback);

    void togglePlayback();

    void stopSearch();

    void seekTo(long position, CastCallback castCallback);

    int getCurrentPlaybackState();

    CastModel getCurrentCastModel();

    void selectTrack(CastTrackModel track, CastCallback callback);

    ArrayList<CastTrackModel> getPlaylist();

    void setActiveTracks(ArrayList<CastTrackModel> playlist, CastCallback callback);

    /**
     * Takes the target route and the CastModel to play together, so callers pick the device and
     * the content in one call; getRoute returns the route.
     */
    void setRoute(MediaRouter.RouteInfo route, CastModel castModel, CastCallback castCallback);

    void startSearch();

    /**
     * volumeUp and volumeDown are the only methods here declared to throw IOException, so callers
     * must catch or rethrow it.
     */
    void volumeUp(CastCallback callback) throws IOException;

    void release();

    long getCurrentPosition();

    long getDuration();


    /**
     * Both methods add listeners rather than set them, so several listeners of each kind can be
     * registered.
     */
    void addOnCastPlayerStatusListener(CastStatusListener listener);

    void addOnCastPlayDestroyListener(CastDestroyListener listener);

    boolean isConnected();

    boolean isReady();

    MediaRouter.RouteInfo getRoute();


    void pause(CastCallback callback);

    void rewind(CastCallback callback);

    void volumeDown(CastCallback castCallback) throws IOException;

    void fastForward(CastCallback castCallback);
}
