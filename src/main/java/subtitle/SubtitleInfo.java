package subtitle;

/**
 * The outcome of loading one subtitle file (SubtitleThread): what was read, how long it took,
 * and the parsed caption, which is null when loading failed.
 */
public class SubtitleInfo {
    public static final int STATUS_OK = 0;
    public static final int STATUS_FAILED = -1;

    public String sourcePath;
    public String mimeType;
    public String subtitle;
    public long usedTime;
    public int status;
    public String message;
    public BaseSubtitleEntity caption;
}
