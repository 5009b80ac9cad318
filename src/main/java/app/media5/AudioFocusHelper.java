/*
 * Requests and releases Android audio focus and forwards focus changes to a weakly held callback.
 * request builds one listener the first time it runs, caches the AudioManager, and then uses
 * either the legacy stream-based request (below API 26) or an AudioFocusRequest. release abandons
 * focus through the matching API and nulls all state. After release, callbackRef is null, so focus
 * changes are dropped even if request is called again.
 */
package app.media5;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class AudioFocusHelper {
    public AudioAttributes audioAttributes;
    /**
     * Held weakly so the helper does not keep the callback alive; dispatchFocus skips delivery
     * once the referent is cleared.
     */
    public WeakReference<Callback> callbackRef;
    public AudioManager audioManager = null;
    public AudioManager.OnAudioFocusChangeListener focusListener = null;
    public AudioFocusRequest focusRequest = null;

    public interface Callback {
        void onFocusChanged(int i);
    }

    public AudioFocusHelper(Callback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    public void release() {
        AudioManager audioManager = this.audioManager;
        if (audioManager != null && this.focusListener != null) {
            // The branch must mirror request: below API 26 focus is abandoned by listener,
            // otherwise by the stored request object.
            if (Build.VERSION.SDK_INT < 26) {
                audioManager.abandonAudioFocus(this.focusListener);
            } else {
                AudioFocusRequest request = this.focusRequest;
                if (request != null) {
                    audioManager.abandonAudioFocusRequest(request);
                }
            }
        }
        this.focusRequest = null;
        this.audioAttributes = null;
        this.audioManager = null;
        this.focusListener = null;
        this.callbackRef = null;
    }

    public void request(final Context context) {
        // Built only once so that abandon calls refer to the same listener object that was
        // registered.
        if (this.focusListener == null) {
            this.focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(final int flag) {
                    // callbacks are always delivered on the main thread
                    if (Looper.getMainLooper() != Looper.myLooper()) {
                        Handler h = new Handler(Looper.getMainLooper());
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                dispatchFocus(flag);
                            }
                        });
                    } else {
                        dispatchFocus(flag);
                    }
                }

                public void dispatchFocus(int flag) {
                    WeakReference<Callback> ref = AudioFocusHelper.this.callbackRef;
                    if (ref != null) {
                        Callback callback = ref.get();
                        if (callback != null) {
                            callback.onFocusChanged(flag);
                        }
                    }
                }
            };
        }
        // Once cached, the manager is reused. A null context with nothing cached makes the whole
        // call a no-op.
        if (this.audioManager == null && context != null) {
            Context appContext = context.getApplicationContext();
            this.audioManager = (AudioManager) appContext.getSystemService("audio");
        }
        AudioManager audioManager = this.audioManager;
        if (audioManager != null) {
            if (Build.VERSION.SDK_INT < 26) {
                // Stream 3 is STREAM_MUSIC and 1 is AUDIOFOCUS_GAIN, the same gain type the API
                // 26+ builder below uses.
                audioManager.requestAudioFocus(this.focusListener, 3, 1);
                return;
            }
            this.audioAttributes = new AudioAttributes.Builder().setContentType(2).setUsage(1).build();
            // Accepting delayed gain lets the system defer the grant and later deliver it through
            // the listener.
            this.focusRequest = new AudioFocusRequest.Builder(1).setAudioAttributes(this.audioAttributes).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(this.focusListener).build();
            // Each call replaces focusRequest, so release abandons only the most recent request.
            this.audioManager.requestAudioFocus(this.focusRequest);
        }
    }
}
