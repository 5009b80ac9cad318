/*
 * Builds a thumbnail image URL by placing the given video ID, unencoded, between a fixed host
 * prefix and an image suffix.
 */
package app.media.sync;

import app.strings.StringDecoder;

public class ThumbnailUrlBuilder {
    static {
        StringDecoder.decode("WjeNbuf");
    }

    public static final String buildThumbnailUrl(String videoId) {
        return "http://i4.ytimg.com/vi/" + videoId + "/mqdefault.jpg";
    }
}
