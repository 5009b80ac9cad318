package com.raldebex.tv;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaItemStatus;
import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;
import androidx.mediarouter.media.MediaSessionStatus;
import androidx.mediarouter.media.MediaRouter.ControlRequestCallback;

import org.robolectric.Shadows;

/**
 * A TV on the network for the tests: one remote-playback route that keeps what it was sent
 * (session, item, position, state) and reports its item status back like a receiver does.
 */
final class LoopbackTv extends MediaRouteProvider {
    static final String NAME = "Living room TV";

    String sessionId;
    Uri playing;
    int state = MediaItemStatus.PLAYBACK_STATE_PENDING;
    long position;
    final long duration = 60_000L;
    private PendingIntent statusReceiver;

    LoopbackTv(Context context) {
        super(context);
        IntentFilter filter = new IntentFilter();
        filter.addCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK);
        for (String action : new String[]{MediaControlIntent.ACTION_PLAY, MediaControlIntent.ACTION_SEEK,
                MediaControlIntent.ACTION_GET_STATUS, MediaControlIntent.ACTION_PAUSE,
                MediaControlIntent.ACTION_RESUME, MediaControlIntent.ACTION_STOP,
                MediaControlIntent.ACTION_START_SESSION, MediaControlIntent.ACTION_GET_SESSION_STATUS,
                MediaControlIntent.ACTION_END_SESSION, MediaControlIntent.ACTION_SEND_MESSAGE}) {
            filter.addAction(action);
        }
        MediaRouteDescriptor route = new MediaRouteDescriptor.Builder("tv-1", NAME)
                .addControlFilter(filter)
                .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                .setEnabled(true)
                .build();
        setDescriptor(new MediaRouteProviderDescriptor.Builder().addRoute(route).build());
    }

    @Override
    public RouteController onCreateRouteController(String routeId) {
        return new RouteController() {
            @Override
            public boolean onControlRequest(Intent intent, ControlRequestCallback callback) {
                return handle(intent, callback);
            }
        };
    }

    private boolean handle(Intent intent, ControlRequestCallback callback) {
        String action = intent.getAction();
        boolean itemAction = false;
        if (MediaControlIntent.ACTION_START_SESSION.equals(action)) {
            sessionId = "session-1";
        } else if (MediaControlIntent.ACTION_PLAY.equals(action)) {
            playing = intent.getData();
            position = intent.getLongExtra(MediaControlIntent.EXTRA_ITEM_CONTENT_POSITION, 0L);
            statusReceiver = intent.getParcelableExtra(MediaControlIntent.EXTRA_ITEM_STATUS_UPDATE_RECEIVER);
            state = MediaItemStatus.PLAYBACK_STATE_PLAYING;
            itemAction = true;
        } else if (MediaControlIntent.ACTION_SEEK.equals(action)) {
            position = intent.getLongExtra(MediaControlIntent.EXTRA_ITEM_CONTENT_POSITION, 0L);
            itemAction = true;
        } else if (MediaControlIntent.ACTION_GET_STATUS.equals(action)) {
            itemAction = true;
        } else if (MediaControlIntent.ACTION_PAUSE.equals(action)) {
            state = MediaItemStatus.PLAYBACK_STATE_PAUSED;
        } else if (MediaControlIntent.ACTION_RESUME.equals(action)) {
            state = MediaItemStatus.PLAYBACK_STATE_PLAYING;
        } else if (MediaControlIntent.ACTION_STOP.equals(action)) {
            state = MediaItemStatus.PLAYBACK_STATE_CANCELED;
            playing = null;
        }
        Bundle result = new Bundle();
        result.putString(MediaControlIntent.EXTRA_SESSION_ID, sessionId);
        result.putBundle(MediaControlIntent.EXTRA_SESSION_STATUS,
                new MediaSessionStatus.Builder(MediaSessionStatus.SESSION_STATE_ACTIVE).build().asBundle());
        if (itemAction) {
            result.putString(MediaControlIntent.EXTRA_ITEM_ID, "item-1");
            result.putBundle(MediaControlIntent.EXTRA_ITEM_STATUS, itemStatus().asBundle());
        }
        callback.onResult(result);
        reportStatus();
        return true;
    }

    private MediaItemStatus itemStatus() {
        return new MediaItemStatus.Builder(state).setContentPosition(position).setContentDuration(duration).build();
    }

    private void reportStatus() {
        if (statusReceiver == null) return;
        // The client's receiver intent is immutable (mediarouter 1.3), so a fill-in would be
        // dropped: this in-process TV broadcasts the update to the same receiver itself.
        Intent update = new Intent(Shadows.shadowOf(statusReceiver).getSavedIntent());
        update.putExtra(MediaControlIntent.EXTRA_SESSION_ID, sessionId);
        update.putExtra(MediaControlIntent.EXTRA_ITEM_ID, "item-1");
        update.putExtra(MediaControlIntent.EXTRA_ITEM_STATUS, itemStatus().asBundle());
        getContext().sendBroadcast(update);
    }
}
