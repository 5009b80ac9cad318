package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Locale;

import app.context.AppContext;
import app.device.DeviceSupport;

/**
 * What this device and its players can do: FFmpeg (software decoding, cutting, conversion), the
 * overlay permission, the player core chosen in auto mode, and track-language and frame helpers.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** FFmpeg is loaded (its JNI libraries or the installed program). */
    public static boolean isFfmpegEnabled() {
        return DeviceSupport.isSupported();
    }

    /** MP3 conversion can run now; otherwise the caller offers to fetch FFmpeg first. */
    public static boolean isSupported() {
        return isFfmpegEnabled();
    }

    /** Cutting and GIF making can run on this device. */
    public static boolean isDeviceSupported() {
        return isFfmpegEnabled();
    }

    /** The FFmpeg download dialog is not offered: FFmpeg is already there. */
    public static boolean isBlocked() {
        return isFfmpegEnabled();
    }

    /** The overlay (draw over other apps) permission the floating recorder window needs. */
    public static boolean hasPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(AppContext.getContext());
    }

    /** An HTTP error status from the source: switching the player core would not help. */
    public static boolean isUnrecoverable(int extra) {
        return extra >= 400 && extra < 600;
    }

    /** Exo cores (1004, 1008) report their own buffering, so no loading view is forced for them. */
    public static boolean checkPlayerType(int playerType) {
        return playerType == 1004 || playerType == 1008;
    }

    /** The core that auto mode (1000) picks on this device is the given one (see PlayerStrategy). */
    public static boolean isPlayerType(int playerType) {
        int auto = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? 1004 : isFfmpegEnabled() ? 1008 : 1001;
        return auto == playerType;
    }

    /**
     * Cores that cannot move to a new output surface while playing (all but the exo cores): the
     * player is released and built again on the new surface.
     */
    public static boolean needsOutputSurfaceWorkaround(int playerType) {
        return playerType != -1 && !checkPlayerType(playerType);
    }

    /** A language code in its normal form ("en", "pt-BR"); null or "und" gives null. */
    public static String normalize(String language) {
        if (TextUtils.isEmpty(language) || "und".equals(language)) {
            return null;
        }
        return Locale.forLanguageTag(language.replace('_', '-')).toLanguageTag();
    }

    /** A language code as the language's name, or the code itself when it names none. */
    public static String formatLanguage(String language) {
        String code = normalize(language);
        if (code == null) {
            return language;
        }
        String name = Locale.forLanguageTag(code).getDisplayName();
        return TextUtils.isEmpty(name) ? language : name;
    }

    /** The frame at positionMs of a file path or content URI; null when it cannot be read. */
    public static Bitmap getVideoFrame(String source, long positionMs, Context context) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (source.startsWith("content://")) {
                retriever.setDataSource(context, Uri.parse(source));
            } else {
                retriever.setDataSource(source);
            }
            return retriever.getFrameAtTime(positionMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
