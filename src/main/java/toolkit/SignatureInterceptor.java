package toolkit;

import androidx.annotation.Nullable;

import app.log.PLog;
import app.player.config.ErrorListener;

/**
 * Hears the unexpected (non-I/O) failures of the app's HTTP calls and logs each with the request.
 */
public class SignatureInterceptor implements ErrorListener {
    @Override
    public void onError(Throwable error, @Nullable String url) {
        PLog.warnThrowable("NetworkError", String.valueOf(url), error);
    }
}
