/*
 * Single argument-less callback for when the player's tracks change.
 */
package app.decoder;

public interface TrackChangeListener {
    void onTracksChanged();
}
