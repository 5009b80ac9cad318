package app.play;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.raldebex.library.encrypt.EncryptIndex;

import app.media4.EncryptHelper;

/**
 * File and source helpers of the player: suffixes, the decrypting proxy's URL, the encryption
 * index of a source, and which player cores this device can run.
 */
public final class FileUtils {

    /** The loopback address of app.proxy.LocalProxyServer. */
    private static final String PROXY_BASE = "http://127.0.0.1:59999/";

    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }

    /** The lower-case extension of a path or URL without its query, or "" when it has none. */
    public static String getSuffix(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = path;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    /** The URL under which LocalProxyServer serves the decrypted content of an encrypted file. */
    public static String getProxyUrl(String path, boolean pureAudioMode) {
        return PROXY_BASE + "?type=decrypt&path=" + Uri.encode(path) + "&pure_audio_mode=" + (pureAudioMode ? "1" : "0");
    }

    /**
     * The encryption index of a single-source item. With load set, an index not read yet is read
     * from the file and kept on the item.
     */
    public static EncryptIndex getEncryptIndex(MediaParams.MediaItem params, Context context, boolean load) {
        if (params.encryptIndex == null && load && params.urls != null && params.urls.length == 1
                && EncryptHelper.checkEncrypted(params.urls[0], context)) {
            params.encryptIndex = EncryptHelper.loadIndex(params.urls[0], params.onlyAudio, context);
        }
        return params.encryptIndex;
    }

    /** ExoPlayer (cores 1004 and 1008) runs on API 16 and later. */
    public static boolean isExoHardAvailable() {
        return Build.VERSION.SDK_INT >= 16;
    }

    public static boolean isAltPlayerSupported() {
        return isExoHardAvailable();
    }

    public static boolean isSupported() {
        return isExoHardAvailable();
    }

    private FileUtils() {
    }
}
