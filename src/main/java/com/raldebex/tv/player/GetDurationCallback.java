/*
 * Session callback that reads "contentDuration" from the ITEM_STATUS bundle of a result into the
 * player's duration field, or 0 when that bundle is absent.
 */
package com.raldebex.tv.player;

import android.os.Bundle;

import androidx.mediarouter.media.MediaSessionStatus;

public final class GetDurationCallback extends FireStickCastPlayer.SessionCallback {
    public final FireStickCastPlayer player;

    public GetDurationCallback(FireStickCastPlayer player) {
        // SessionCallback is an inner class, so the player instance is its enclosing instance; it
        // has no listener.
        player.super(null, "handleGetDuration");
        this.player = player;
    }

    @Override
    public void onError(String error, int code, Bundle data) {
        super.onError(error, code, data);
    }

    @Override
    public void onResult(Bundle data, String sessionId, MediaSessionStatus sessionStatus) {
        super.onResult(data, sessionId, sessionStatus);
        if (data != null) {
            Bundle itemStatus = data.getBundle("android.media.intent.extra.ITEM_STATUS");
            player.duration = itemStatus == null ? 0 : itemStatus.getLong("contentDuration");
        }
    }
}
