/*
 * Static helpers over a MediaPlayer2 that ignore the player and return fixed results: null from
 * the track and duration lookups, false from isPlayable, 1 from getBufferState, and no effect from
 * setTrack or the two bind methods.
 */
package media.player;

import app.media.track.TrackDescriptor;

public final class PlayerHelper {
    public static void setTrack(MediaPlayer2 p, int track) {
    }

    public static TrackDescriptor getCurrentTrack(MediaPlayer2 p) {
        return null;
    }

    public static String formatDuration(MediaPlayer2 p, long time) {
        return null;
    }

    public static TrackDescriptor getVideoTrack(MediaPlayer2 p) {
        return null;
    }

    public static boolean isPlayable(MediaPlayer2 p) {
        return false;
    }

    public static int getBufferState(MediaPlayer2 p) {
        return 1;
    }

    public static void bindIndexListener(MediaPlayer2 p, MediaPlayer2.IndexListener l) {

    }

    public static void bindPositionListener(MediaPlayer2 p, MediaPlayer2.PositionListener l) {

    }
}
