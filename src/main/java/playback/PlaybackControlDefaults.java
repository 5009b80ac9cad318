package playback;

/**
 * The default bodies of PlaybackControl's optional calls, like PlayerCommands for Player: a
 * control that keeps no state of its own has nothing to reset.
 */
public final class PlaybackControlDefaults {

    public static void reset(PlaybackControl control) {
    }

    private PlaybackControlDefaults() {
    }
}
