package cast.listener;

import android.os.Bundle;

import cast.model.CastStatusModel;

/**
 * Told of the cast player's playback state, of a status answer, and of a failed request.
 */
public interface CastStatusListener {
    void onChangePlaybackState(int state);

    void onSuccess(CastStatusModel castStatusModel);

    default void onError(String error, Integer code, Bundle bundle) {
    }
}
