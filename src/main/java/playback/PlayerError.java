package playback;

/**
 * The kind of failure a remote (Fling) player command reports.
 */
public enum PlayerError {
    ILLEGAL_ARGUMENT, ILLEGAL_STATE, UNKNOWN
}
