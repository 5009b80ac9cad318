package playback;

import app.player3.PlayerEvents;

/**
 * The default bodies of PlayerEvents' optional callbacks.
 */
public final class PlayerEventsDefaults {

    /**
     * A listener that does not take over an event leaves it to the player's own handling.
     */
    public static boolean useDefaultHandling(PlayerEvents events) {
        return true;
    }

    private PlayerEventsDefaults() {
    }
}
