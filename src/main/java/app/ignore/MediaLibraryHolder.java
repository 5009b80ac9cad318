/*
 * Holds process-wide shared state for media path filtering. There are six IgnorePathConfig
 * objects, one per FolderType, covering folders, files and whitelist folders for video and for
 * audio. There are also two MutableLiveData lists of path strings, one for video and one for
 * audio. The getters on INSTANCE return these static fields, so every caller sees the same
 * objects.
 */
package app.ignore;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import media.FolderType;

public final class MediaLibraryHolder {
    public static final MediaLibraryHolder INSTANCE = new MediaLibraryHolder();

    public static final IgnorePathConfig videoFolder = new IgnorePathConfig(FolderType.VIDEO_FOLDER);
    public static final IgnorePathConfig videoFile = new IgnorePathConfig(FolderType.VIDEO_FILE);
    public static final IgnorePathConfig whitelistVideoFolder = new IgnorePathConfig(FolderType.WHITELIST_VIDEO_FOLDER);

    public static final IgnorePathConfig audioFolder = new IgnorePathConfig(FolderType.AUDIO_FOLDER);
    public static final IgnorePathConfig audioFile = new IgnorePathConfig(FolderType.AUDIO_FILE);
    public static final IgnorePathConfig whitelistAudioFolder = new IgnorePathConfig(FolderType.WHITELIST_AUDIO_FOLDER);

    /**
     * Both start with no value, so getValue returns null until a list is set or posted; unlike the
     * configs these fields are not final.
     */
    public static MutableLiveData<List<String>> videoPaths = new MutableLiveData<>();
    public static MutableLiveData<List<String>> audioPaths = new MutableLiveData<>();

    public final IgnorePathConfig getVideoFolder() {
        return videoFolder;
    }

    public final IgnorePathConfig getVideoFile() {
        return videoFile;
    }

    public final IgnorePathConfig getWhitelistVideoFolder() {
        return whitelistVideoFolder;
    }

    public final IgnorePathConfig getAudioFolder() {
        return audioFolder;
    }

    public final IgnorePathConfig getAudioFile() {
        return audioFile;
    }

    public final IgnorePathConfig getWhitelistAudioFolder() {
        return whitelistAudioFolder;
    }

    public final MutableLiveData<List<String>> getVideoPaths() {
        return videoPaths;
    }

    public final MutableLiveData<List<String>> getAudioPaths() {
        return audioPaths;
    }
}
