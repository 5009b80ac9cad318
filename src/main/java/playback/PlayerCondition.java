package playback;

/**
 * The condition a remote (Fling) player reports with its status.
 */
public enum PlayerCondition {
    NONE, WARNING_CONTENT, WARNING_BANDWIDTH, ERROR_CONTENT, ERROR_CHANNEL, ERROR_UNKNOWN
}
