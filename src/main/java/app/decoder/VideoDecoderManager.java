/*
 * Holds the current player session and reads or writes the decoder type stored in that session's
 * video history record. A single instance is created lazily and reached through instance() or
 * Companion.getInstance(). Callers must set the session with setSession first, or the getters
 * return only null or the fallback. setDecoderType stores the type, saves the session through
 * PlayerVideoDataController, then notifies the registered listener.
 */
package app.decoder;

import app.dao.PlayerVideoDataController;

import com.raldebex.md.database.entity.video.VideoHistoryInfo;
import com.raldebex.md.database.entity.video.VideoInfo;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import service.ServiceLocator;

import player2.PlayerHost;

import app.player3.PlayerUIEntity;

public final class VideoDecoderManager {
    public static final Companion Companion = new Companion(null);
    /**
     * SYNCHRONIZED mode makes concurrent first calls to getValue wait while one thread runs
     * InstanceFactory, so every caller gets the same object.
     */
    public static final Lazy<VideoDecoderManager> lazyInstance = LazyKt.lazy(
            LazyThreadSafetyMode.SYNCHRONIZED,
            InstanceFactory.INSTANCE
    );
    /**
     * Receives the new type after setDecoderType has stored and saved it; when null, no one is
     * notified.
     */
    public Function1<? super Integer, Unit> decoderTypeListener;
    public PlayerUIEntity session;

    public static final VideoDecoderManager instance() {
        return Companion.getInstance();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final VideoDecoderManager getInstance() {
            return lazyInstance.getValue();
        }
    }

    /**
     * Returns null when there is no session, no video info or no history record, so callers must
     * treat null as unknown.
     */
    public final Integer getDecoderType() {
        VideoInfo videoInfo;
        PlayerUIEntity playerUIEntity = this.session;
        if (playerUIEntity != null && (videoInfo = playerUIEntity.getVideoInfo()) != null) {
            VideoHistoryInfo historyInfo = videoInfo.getHistoryInfo();
            if (historyInfo != null) {
                return historyInfo.getDecoderType();
            }
        }
        return null;
    }

    /**
     * Example: a stored 0 with a host whose hardware decoding is off gives 1, and with it on gives
     * 2. A stored 0 with no host gives 0, a stored 3 gives 3, and nothing stored gives 2.
     */
    public int resolveDecoderType() {
        Integer decoderType = getDecoderType();
        int fallbackType = 2;
        // Type 0 is resolved through the player host when one is registered.
        if (decoderType != null && decoderType.intValue() == 0) {
            PlayerHost playerHost = ServiceLocator.provide(PlayerHost.class);
            if (playerHost != null) {
                return !playerHost.isHardwareDecodeEnabled() ? 1 : fallbackType;
            }
        }
        Integer currentType = getDecoderType();
        return currentType != null ? currentType.intValue() : fallbackType;
    }

    /**
     * Without a history record the value is not stored, yet the session is still saved when
     * present and the listener still receives i.
     */
    public void setDecoderType(int i) {
        VideoHistoryInfo historyInfo = null;
        PlayerUIEntity currentSession = this.session;
        if (currentSession != null) {
            VideoInfo videoInfo = currentSession.getVideoInfo();
            if (videoInfo != null) {
                historyInfo = videoInfo.getHistoryInfo();
            }
        }
        if (historyInfo != null) {
            historyInfo.setDecoderType(i);
        }
        PlayerUIEntity playerUIEntity = this.session;
        if (playerUIEntity != null) {
            // Saving after the write makes the new type persist with the session's video data.
            PlayerVideoDataController playerVideoDataController = PlayerVideoDataController.getInstance();
            Intrinsics.checkNotNull(playerUIEntity);
            playerVideoDataController.updatePlayerVideo(playerUIEntity);
        }
        Function1<? super Integer, Unit> function1 = this.decoderTypeListener;
        if (function1 != null) {
            function1.invoke(Integer.valueOf(i));
        }
    }

    public final void setDecoderTypeListener(Function1<? super Integer, Unit> callback) {
        this.decoderTypeListener = callback;
    }

    public final void setSession(PlayerUIEntity session) {
        this.session = session;
    }
}
