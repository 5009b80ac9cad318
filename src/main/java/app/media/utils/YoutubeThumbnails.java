/*
 * Builds the medium-quality YouTube thumbnail URL for a video id, inserted without escaping.
 */
package app.media.utils;

/**
 * Youtube 视频封面助手
 */
public final class YoutubeThumbnails {
    public static final String thumbnailUrl(String coverId) {
        return "http://i4.ytimg.com/vi/" + coverId + "/mqdefault.jpg";
    }
}
