/*
 * Process-wide media format settings kept in static fields: the known video and audio extensions,
 * a filename filter and a VideoConfig callback. The INSTANCE accessors read and replace those
 * statics, so every caller shares one set of values.
 */
package media;

import media2.MediaConfig.VideoConfig;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class MediaFormats {
    /**
     * Null until assigned, and the same holds for callback below.
     */
    public static Function1<? super String, Boolean> filter;

    public static VideoConfig callback;

    public static final MediaFormats INSTANCE = new MediaFormats();

    public static String[] videoExtensions = new String[]{"mp4", "3gp", "webm", "avi", "mov",
            "flv", "mkv", "mpg", "m4v", "mpeg", "vob", "wmv", "ogg", "advplayer"};

    /**
     * Returns the shared array itself, so writing into it changes the list for every caller.
     */
    public final String[] getAudioExtensions() {
        return audioExtensions;
    }

    /**
     * "ogg" also appears in videoExtensions, so a check against both arrays matches it as video
     * and as audio.
     */
    public static String[] audioExtensions = new String[]{"m4a", "mp3", "vorbis", "opus", "aac",
            "ogg", "flac", "ac3", "ac4", "wav", "wma", "au",  "mka", "eac3"};

    public final String[] getVideoExtensions() {
        return videoExtensions;
    }

    public final VideoConfig getCallback() {
        return callback;
    }

    public final Function1<String, Boolean> getFilter() {
        return (Function1<String, Boolean>) filter;
    }

    public final void setVideoExtensions( String[] extensions) {
        Intrinsics.checkNotNullParameter(extensions, "<set-?>");
        videoExtensions = extensions;
    }

    public final void setCallback(VideoConfig newCallback) {
        callback = newCallback;
    }

    public final void setFilter(Function1<? super String, Boolean> newFilter) {
        filter = newFilter;
    }
}
