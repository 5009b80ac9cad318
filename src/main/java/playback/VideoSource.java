/*
 * Exposes a video's title, cover URL, source name and id through four string getters.
 */
package playback;

/**
 * 来源适配器接口
 */
public interface VideoSource {
    String getTitle();

    String getCoverUrl();

    String getSourceName();

    String getVideoId();
}
