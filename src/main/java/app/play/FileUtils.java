package app.play;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import com.raldebex.library.encrypt.EncryptIndex;

import java.io.File;
import java.util.UUID;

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

    /**
     * The video and the audio source of an item: an item of two URLs has both; a single URL is the
     * audio source of an audio-only item and the video source otherwise.
     */
    public static Pair<String, String> getUrlPair(String[] urls, boolean onlyAudio) {
        if (urls == null || urls.length == 0) {
            return Pair.create("", "");
        }
        if (urls.length > 1) {
            return Pair.create(urls[0], urls[1]);
        }
        return onlyAudio ? Pair.create("", urls[0]) : Pair.create(urls[0], "");
    }

    public static Pair<String, String> getSuffixPair(String[] urls, boolean onlyAudio) {
        Pair<String, String> pair = getUrlPair(urls, onlyAudio);
        return Pair.create(getSuffix(pair.first), getSuffix(pair.second));
    }

    /** The sizes in KiB of the local video and audio files of an item; 0 for one that is absent. */
    public static Pair<Integer, Integer> getFileSizePair(String[] urls, boolean onlyAudio) {
        Pair<String, String> pair = getUrlPair(urls, onlyAudio);
        return Pair.create(sizeKb(pair.first), sizeKb(pair.second));
    }

    private static int sizeKb(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path.startsWith("file://") ? Uri.parse(path).getPath() : path);
        return file.isFile() ? (int) (file.length() / 1024) : 0;
    }

    public static EncryptIndex getEncryptIndex(MediaParams.MediaItem params, Context context) {
        return getEncryptIndex(params, context, true);
    }

    /** Whether the app may read the shared storage the played files are on. */
    public static boolean getPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** A new id that joins the reports of one play. */
    public static String getPlaySessionId(Context context, MediaParams.MediaItem params) {
        return UUID.randomUUID().toString();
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
