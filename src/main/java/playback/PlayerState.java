package playback;

/**
 * The playback state a remote (Fling) player reports.
 */
public enum PlayerState {
    NO_SOURCE, PREPARING_MEDIA, READY_TO_PLAY, PLAYING, PAUSED, SEEKING, FINISHED, ERROR
}
