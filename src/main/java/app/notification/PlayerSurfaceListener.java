/*
 * Contract for attaching a TextureView with a Handler, detaching it, and seeking to a position.
 */
package app.notification;

import android.os.Handler;
import android.view.TextureView;

public interface PlayerSurfaceListener {
    void attachSurface(TextureView view, Handler handler);
    void detachSurface();
    void seekTo(long pos);
}
