/*
 * Player-side listener that VideoSurfaceProvider queries for video size and buffered duration;
 * when onConfigurationChanged returns false, the provider relayouts the video.
 */
package video.surface;

import android.content.res.Configuration;

public interface VideoPlaybackListener {
    int getVideoHeight();
    int getVideoWidth();
    void onPrepared();

    boolean onConfigurationChanged(Configuration newConfig);

    int getBufferedDuration();

    void onStart();

    void onPause();

    void onSurfaceDetached();

}
