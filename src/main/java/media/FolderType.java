/*
 * Six folder and file kinds, each carrying an int value from 0 to 5 that matches its declaration
 * position.
 */
package media;

public enum FolderType {
    VIDEO_FILE(0),
    VIDEO_FOLDER(1),
    AUDIO_FILE(2),
    AUDIO_FOLDER(3),
    WHITELIST_VIDEO_FOLDER(4),
    WHITELIST_AUDIO_FOLDER(5);

    public final int value;

    public final int getValue() {
        return this.value;
    }

    private FolderType(int value) {
        this.value = value;
    }
}
