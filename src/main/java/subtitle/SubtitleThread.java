package subtitle;

import android.net.Uri;
import android.os.SystemClock;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import app.subtitle.TimingSubtitleParser;
import subtitle4.SrtParser;

/**
 * Loads and parses one subtitle file off the main thread (MediaPlayerCore.addTimedTextSource),
 * then hands the result to the listener unless the thread was interrupted meanwhile.
 * url is a file path, a file:// URI or an http(s) URL; the parser follows the file's suffix.
 */
public class SubtitleThread extends Thread {
    private final String url;
    private final MediaListener listener;

    public SubtitleThread(String url, MediaListener listener) {
        super("SubtitleThread");
        this.url = url;
        this.listener = listener;
    }

    /** The parser for a file suffix (lower case, no dot), or null when none reads it. */
    public static SubtitleParser parserFor(String suffix) {
        switch (suffix) {
            case "srt":
                return new SrtParser();
            case "sub":
                return new TimingSubtitleParser();
            default:
                return null;
        }
    }

    @Override
    public void run() {
        long start = SystemClock.elapsedRealtime();
        SubtitleInfo info = new SubtitleInfo();
        info.sourcePath = url;
        String path = Uri.parse(url).getPath();
        String name = new File(path == null ? url : path).getName();
        int dot = name.lastIndexOf('.');
        String suffix = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        info.subtitle = name;
        info.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        SubtitleParser parser = parserFor(suffix);
        if (parser == null) {
            info.status = SubtitleInfo.STATUS_FAILED;
            info.message = "unsupported subtitle format: " + suffix;
        } else {
            try (InputStream in = open()) {
                info.caption = parser.parse(in, null, url);
                info.status = SubtitleInfo.STATUS_OK;
                info.message = "ok";
            } catch (Exception e) {
                info.status = SubtitleInfo.STATUS_FAILED;
                info.message = String.valueOf(e.getMessage());
            }
        }
        info.usedTime = SystemClock.elapsedRealtime() - start;
        if (!isInterrupted()) {
            listener.onTimedTextTrack(info);
        }
    }

    private InputStream open() throws Exception {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return new URL(url).openStream();
        }
        return new FileInputStream(url.startsWith("file://") ? Uri.parse(url).getPath() : url);
    }
}
