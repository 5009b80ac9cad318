package cast.listener;

/**
 * Told when the cast player's session ends on the device (finished, failed or stopped there).
 */
public interface CastDestroyListener {
    void onDestroy();
}
