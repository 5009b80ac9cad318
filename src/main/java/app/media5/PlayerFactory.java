/*
 * Probes the device for an E-AC3 decoder and picks and configures a MediaPlayerCore. The probe
 * result is cached in Prefs under "eac3". When no value is cached, probeEac3 runs a background
 * scan and keeps its future; otherwise it only logs the codec count. isEac3Supported waits on that
 * future if there is one, or else reads the cache. createPlayer normalises the requested player
 * type and render mode, then resolves the default type 1000 into a concrete one.
 */
package app.media5;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import app.play.MediaParams;
import app.play.FileUtils;
import app.thread.TaskExecutor;
import app.util.Logger2;
import app.util.Prefs;

import com.raldebex.bpl.MediaPlayerCore;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import player.Player;

public class PlayerFactory {
    /**
     * Set only when a scan started without a cached value; while it is set, isEac3Supported blocks
     * on it.
     */
    public static Future<Boolean> codecCheckFuture;

    public static boolean isEac3Supported() {
        Future<Boolean> future = codecCheckFuture;
        if (future != null) {
            try {
                // Blocks the caller until the scan finishes; an execution failure or an interrupt
                // yields false.
                return future.get().booleanValue();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
            return false;
        }
        // cached probe result: -1 not probed yet, 0 no decoder, 1 decoder found
        return Prefs.getIntOrDefault("eac3", -1) == 1;
    }

    public static void probeEac3Async() {
        TaskExecutor.submit(() -> logCodecCount());
    }

    public static void probeEac3() {
        // Any cached value, whether 0 or 1, skips the decoder scan.
        if (Prefs.getIntOrDefault("eac3", -1) != -1) {
            probeEac3Async();
        } else {
            codecCheckFuture = TaskExecutor.submit(() -> detectEac3Decoder());
        }
    }

    public static Boolean logCodecCount() throws Exception {
        try {
            Logger2.log("CodecUtil", "codecCount=" + MediaCodecList.getCodecCount());
            return Boolean.TRUE;
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }

    /**
     * Only decoders are checked. The first name containing "eac3" stores 1; if nothing matches, or
     * the scan throws, 0 is stored, so later probes skip scanning.
     */
    public static Boolean detectEac3Decoder() throws Exception {
        try {
            int count = MediaCodecList.getCodecCount();
            for (int i = 0; i < count; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                if (!codecInfo.isEncoder()) {
                    String name = codecInfo.getName();
                    if (name.contains("eac3")) {
                        Prefs.putInt3("eac3", 1);
                        return Boolean.TRUE;
                    }
                }
            }
        } catch (Exception e) {
        }
        Prefs.putInt3("eac3", 0);
        return Boolean.FALSE;
    }

    public static MediaPlayerCore createPlayer(Context context, MediaParams.MediaItem mediaSource, MediaPlayerCore mediaPlayer, Player callback) {
        // out-of-range player types fall back to the default type 1000
        int playerType = mediaSource.playerCore;
        // Valid types are 1000–1008 and 2000–2001. For example, 999 and 1500 both become 1000,
        // while 2001 is kept.
        if (playerType < 1000 || playerType > 2001) {
            playerType = 1000;
        }
        if (playerType > 1008 && playerType < 2000) {
            playerType = 1000;
        }
        int renderMode = mediaSource.renderMode;
        if (renderMode != 0 && renderMode != 1 && renderMode != 2) {
            renderMode = 0;
        }
        // The default type resolves to 1004 when the alternative player is supported and enabled.
        // Otherwise it becomes 1008 only when the callback is seeking and the alternative player
        // is enabled, and 1001 in every other case.
        if (playerType == 1000) {
            if (FileUtils.isAltPlayerSupported() && mediaSource.altPlayerEnabled) {
                playerType = 1004;
                if (Build.VERSION.SDK_INT < 26 && mediaSource.legacyRenderFallback) {
                    renderMode = 1;
                }
            } else if (!callback.isSeeking() || !mediaSource.altPlayerEnabled) {
                playerType = 1001;
            } else {
                playerType = 1008;
            }
        }
        // A caller-supplied player is reused and rebound to the new callback instead of being
        // constructed again.
        MediaPlayerCore mediaPlayer2 = mediaPlayer == null ? new MediaPlayerCore(context) : mediaPlayer;
        mediaPlayer2.setMediaPlayerCallback(callback);
        // When render mode is ignored, -1 is passed, and playerFlag counts only if keepPlayerFlag
        // is also set.
        if (mediaSource.ignoreRenderMode) {
            mediaPlayer2.createPlayer(playerType, -1, mediaSource.keepPlayerFlag && mediaSource.playerFlag, mediaSource.playerOptions);
        } else {
            mediaPlayer2.createPlayer(playerType, renderMode, mediaSource.playerFlag, mediaSource.playerOptions);
        }
        return mediaPlayer2;
    }
}
