package cast.listener;

import android.os.Bundle;

/**
 * Answers one cast request: success with a message, or an error with its message, code and extras.
 */
public interface CastCallback {
    void onSuccess(String message, Bundle extra);

    void onError(String error, Integer code, Bundle bundle);
}
