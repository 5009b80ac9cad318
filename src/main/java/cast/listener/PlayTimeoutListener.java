package cast.listener;

/**
 * Told when a play request sent to a cast device got no answer in time.
 */
public interface PlayTimeoutListener {
    void onPlayTimeout();
}
