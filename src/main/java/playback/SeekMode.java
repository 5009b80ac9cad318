package playback;

/**
 * How a remote (Fling) player reads a seek position: from the start or from the current position.
 */
public enum SeekMode {
    ABSOLUTE, RELATIVE
}
