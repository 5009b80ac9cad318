package app.cast;

import androidx.mediarouter.media.MediaRouter;

import castlistener.CastCallback;
import castlistener.CastDestroyListener;
import castlistener.CastStatusListener;

import cast.model.CastModel;
import cast.model.CastTrackModel;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Most operations take a CastCallback, so their results are reported through that callback rather
 * than by a return value.
 */
public interface CastPlayer {

    void play(CastCallback callback);

    boolean isPlaying();

    void stop(CastCallback callback);

    void pause();

    void resume();

    void seekTo(long position, CastCallback castCallback);

    int getCurrentPlaybackState();

    CastModel getCurrentCastModel();

    void addItem(CastTrackModel track, CastCallback callback);

    ArrayList<CastTrackModel> getPlaylist();

    void setPlaylist(ArrayList<CastTrackModel> playlist, CastCallback callback);

    void connect(MediaRouter.RouteInfo route, CastModel castModel, CastCallback castCallback);

    void disconnect();

    /**
     * prepare and loadMedia are the only methods here declared to throw IOException, so callers
     * must catch or rethrow it.
     */
    void prepare(CastCallback callback) throws IOException;

    void release();

    long getCurrentPosition();

    long getDuration();


    void addOnCastPlayerStatusListener(CastStatusListener listener);

    void addOnCastPlayDestroyListener(CastDestroyListener listener);

    boolean isConnected();

    boolean isReady();

    MediaRouter.RouteInfo getRoute();


    void setStatusCallback2(CastCallback callback);

    void addPlaylistListener(CastCallback callback);

    void loadMedia(CastCallback castCallback) throws IOException;

    void removeListener(CastCallback castCallback);
}
