/*
 * Player control surface: codec queries that may throw, a state code, closing, quality selection
 * with an extra string, absolute and relative seeking, pausing and a start position.
 */
package app.player;

public interface PlayerControl {

    String getVideoCodec() throws Exception;
    String getAudioCodec() throws Exception;
    int getState();
    void close();
    void setQuality(int quality, String si);
    void seekTo(long posInUs);
    void seekBy(long posInUs);
    void pause();
    void setStartPosition(long posInUs);
}
