/*
 * Passes content-change notifications to a shared RefreshRunnable. Each onChange stores the
 * changed Uri on the runnable and posts it to the main-thread handler, where the runnable's
 * throttling decides whether its callback fires.
 */
package app.media;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import app.log.PLog;

import org.jetbrains.annotations.Nullable;

public final class MediaObserver extends ContentObserver {
    public final MediaStoreAudioSource.RefreshRunnable val$refreshRunnable;

    @Override // android.database.ContentObserver
    public void onChange(boolean selfChange, @Nullable Uri uri) {
        super.onChange(selfChange, uri);
        PLog.verbose("xmedia", "audio media_observer onChange");
        // The Uri is overwritten on every change, so a run that was held back reports only the
        // latest Uri.
        this.val$refreshRunnable.setUri(uri);
        MediaStoreAudioSource.mainHandler.post(this.val$refreshRunnable);
    }

    public MediaObserver(MediaStoreAudioSource.RefreshRunnable refreshRunnable, Handler handler) {
        super(handler);
        this.val$refreshRunnable = refreshRunnable;
    }
}
