/*
 * Turns intents, URIs and shared text into playable paths or URLs, and classifies media as video
 * (0), audio (1), torrent (3) or other (2). detectMediaType tries the MIME type, then a magnet
 * prefix, then the file extension, then a MIME type guessed from the URL. The extension and MIME
 * lists are static arrays filled in the static initialiser at the end.
 */
package app.ads;

import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.player.IsOnApplication;

import java.io.File;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.audioplayer.ExtensionUtils;
import app.log.PLog;
import app.media.utils.VideoUtil;
import app.util2.FormatUtils;
import app.util2.IoUtils;
import media.MediaFormats;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * An util class for some common operations.
 *
 */
@StabilityInferred(parameters = 0)
public final class OpenSourceUtils {
    public static final OpenSourceUtils instance = new OpenSourceUtils();

    public static final String[] videoExtensions;

    public static final String[] audioExtensions;

    public static final String[] torrentExtensions;

    public static final String[] videoMimeTypes;

    public static final String[] audioMimeTypes;

    public final String getRealPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        String originPath = uri.toString();
        Intrinsics.checkNotNullExpressionValue(originPath, "uri.toString()");
        if (FormatUtils.isEmpty(originPath)) {
            return null;
        }
        try {
            if (!StringsKt.startsWith(originPath, "content", false)) {
                boolean isFile = StringsKt.startsWith(originPath, "file", false);
                if (isFile) {
                    String realPath = StringsKt.replace(originPath, "file://", "", false);
                    originPath = realPath;
                    String decoded = Uri.decode(realPath);
                    Intrinsics.checkNotNullExpressionValue(decoded, "decode(realPath)");
                    return decoded;
                } else {
                    if (!StringsKt.startsWith(originPath, "/mnt/sdcard", false)) {
                        return originPath;
                    }
                    File file = new File(originPath);
                    String canonicalPath = file.getCanonicalPath();
                    Intrinsics.checkNotNullExpressionValue(canonicalPath, "file.canonicalPath");
                    return canonicalPath;
                }
            }
            if (Build.VERSION.SDK_INT >= 24) {
                String pathFromUri = VideoUtil.getPathFromUri(IsOnApplication.Companion.getInstance(), Uri.parse(originPath));
                if (!TextUtils.isEmpty(pathFromUri)) {
                    Intrinsics.checkNotNull(pathFromUri);
                    originPath = pathFromUri;
                }
            }
            if (!StringsKt.startsWith(originPath, "content", false)) {
                return originPath;
            }
            // Reached only while the path is still a content string, so the query runs against the
            // original uri.
            Cursor localCursor = IsOnApplication.Companion.getInstance().getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (localCursor != null) {
                try {
                if (localCursor.moveToFirst()) {
                    int columnIndex = localCursor.getColumnIndex("_data");
                    // getColumnIndex gives -1 when the provider has no "_data" column; in that
                    // case the content string is returned.
                    if (columnIndex > -1) {
                        String string = localCursor.getString(columnIndex);
                        Intrinsics.checkNotNullExpressionValue(string, "cursor.getString(index)");
                        originPath = string;
                    }
                }
                } finally {
                    // Closing in finally releases the cursor even when reading the row throws.
                    localCursor.close();
                }
            }
            return originPath;
        } catch (Exception e) {
            Exception exception = e;
            PLog.warn("OpenSourceUtils", "getRealPath Exception" + exception.getMessage());
            return originPath;
        }
    }

    public final int getMimeCategory(String mime) {
        Intrinsics.checkNotNull(mime);
        if (StringsKt.startsWith(mime, "audio/", false) || matchesAny(mime, audioMimeTypes)) {
            return 1;
        }
        return (StringsKt.startsWith(mime, "video/", false) || matchesAny(mime, videoMimeTypes)) ? 0 : Intrinsics.areEqual(mime, "application/x-bittorrent") ? 3 : -1;
    }

    public final String getClipText(ClipData data) {
        // Only the first clip item is read, so the clip must hold at least one item; a null text
        // gives "".
        ClipData.Item item = data.getItemAt(0);
        String text;
        if (item == null || item.getText() == null) {
            text = "";
        } else {
            text = item.getText().toString();
        }
        return text;
    }

    public final String extractUrl(String result) {
        Matcher matcher = Pattern.compile("((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?").matcher(result);
        if (matcher.find()) {
            String it = matcher.group();
            Intrinsics.checkNotNullExpressionValue(it, "{\n            matcher.group()\n        }");
            return it;
        }
        return result;
    }

    public static final boolean isYoutubeUrl(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        // Matches the short youtu.be prefix, or a watch URL found anywhere in the string.
        return StringsKt.startsWith(path, "https://youtu.be/", false) || StringsKt.contains((CharSequence) path, (CharSequence) "youtube.com/watch?v=", false);
    }

    /**
     * Prefers the intent data and falls back to the URI of the first ClipData item; null when
     * neither exists.
     */
    public static final Uri getIntentUri(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        Uri uri = intent.getData();
        if (uri == null) {
            ClipData clipData = intent.getClipData();
            ClipData.Item item = clipData != null ? clipData.getItemAt(0) : null;
            if (item != null && item.getUri() != null) {
                return item.getUri();
            }
        }
        return uri;
    }

    /**
     * A null intent gives "". An intent without data gives the URL from its shared text instead of
     * a file name. Otherwise the text after the last "/" is returned: /sdcard/Movies/a.mp4 gives
     * a.mp4, and a path with no "/" or a trailing "/" gives "".
     */
    public static final String getFileName(Intent intent, String path) {
        if (intent == null) {
            return "";
        }
        if (intent.getData() == null) {
            return getIntentText(intent);
        }
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        Intrinsics.checkNotNull(path);
        if (!StringsKt.contains((CharSequence) path, (CharSequence) "/", false)) {
            return "";
        }
        String it = path;
        String substring = it.substring(StringsKt.lastIndexOf((CharSequence) it, "/", StringsKt.getLastIndex(it), false) + 1);
        Intrinsics.checkNotNullExpressionValue(substring, "(this as java.lang.String).substring(startIndex)");
        return substring;
    }

    public static final String getIntentText(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        // The EXTRA_TEXT extra takes priority over the clip data; either way the result passes
        // through extractUrl, so plain text without a URL comes back as is.
        String textString = intent.getStringExtra("android.intent.extra.TEXT");
        if (!TextUtils.isEmpty(textString)) {
            Intrinsics.checkNotNull(textString);
            return instance.extractUrl(textString);
        }
        ClipData clipData = intent.getClipData();
        String dataToText = clipData != null ? instance.getClipText(clipData) : null;
        if (dataToText == null) {
            dataToText = "";
        }
        return instance.extractUrl(dataToText);
    }

    /**
     * Matches when the mime equals a pattern or contains it, which lets MIME strings with
     * parameters still match.
     */
    public final boolean matchesAny(String mime, String[] patterns) {
        for (String it : patterns) {
            if (Intrinsics.areEqual(mime, it)) {
                return true;
            }
            if (StringsKt.contains((CharSequence) mime, (CharSequence) it, false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 for video, 1 for audio, 3 for torrent and 2 otherwise.
     */
    public static final int detectMediaType(String url, String mime) {
        if (url == null) {
            return 2;
        }
        // A recognised MIME type takes priority over anything in the URL.
        if (!TextUtils.isEmpty(mime)) {
            int mimePattern = instance.getMimeCategory(mime);
            if (mimePattern != -1) {
                return mimePattern;
            }
        }
        if (StringsKt.startsWith(url, "magnet:?xt=", false)) {
            return 3;
        }
        String urlPath = url;
        Locale locale = Locale.ENGLISH;
        Intrinsics.checkNotNullExpressionValue(locale, "ENGLISH");
        // Lowercasing with Locale.ENGLISH makes the extension match case-insensitive no matter
        // what the device locale is.
        String lowercasePath = urlPath.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowercasePath, "(this as java.lang.String).toLowerCase(locale)");
        String suffix = IoUtils.getExtension(lowercasePath);
        int i = -1;
        if (ArraysKt.contains(videoExtensions, suffix)) {
            i = 0;
        } else if (ArraysKt.contains(audioExtensions, suffix)) {
            i = 1;
        } else if (ArraysKt.contains(torrentExtensions, suffix)) {
            i = 3;
        }
        int suffixCategory = i;
        if (suffixCategory != -1) {
            return suffixCategory;
        }
        // Last resort: a MIME type guessed from the URL, classified with the same rules as an
        // explicit mime.
        int mimeCategory = instance.getMimeCategory(ExtensionUtils.getMimeType(url));
        if (mimeCategory != -1) {
            return mimeCategory;
        }
        return 2;
    }

    static {
        MediaFormats mediaFormats = MediaFormats.INSTANCE;
        videoExtensions = mediaFormats.getVideoExtensions();
        audioExtensions = mediaFormats.getAudioExtensions();
        torrentExtensions = new String[]{"torrent"};
        // Matched by substring in matchesAny, so these also catch longer MIME strings that contain
        // them.
        videoMimeTypes = new String[]{"application/sdp", "application/mp4", "application/mpeg", "application/ogg", "application/vnd.rn-realmedia", "application/3gpp", "application/vnd.3gp", "application/vnd.dvd", "application/vnd.dolby", "application/x-mpegurl", "application/vnd.apple.mpegurl", "application/x-quicktimeplayer", "application/x-shockwave-flash"};
        audioMimeTypes = new String[]{"application/flac", "application/x-flac", "application/ape", "application/x-ape"};
    }
}
