package media;

/**
 * The media a remote (Fling) player holds: its source URL, metadata and extra data.
 */
public class MediaInfo {
    private final String source;
    private final String metadata;
    private final String extra;

    public MediaInfo(String source, String metadata, String extra) {
        this.source = source;
        this.metadata = metadata;
        this.extra = extra;
    }

    public String getSource() {
        return source;
    }

    public String getMetadata() {
        return metadata;
    }

    public String getExtra() {
        return extra;
    }
}
