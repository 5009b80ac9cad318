package app.equalizer;

/**
 * The audio effects of the player's audio session: applySettings builds the effects that are
 * missing (all of them again when recreate is set) and applies the stored settings.
 */
public interface EqualizerController {
    void applySettings(boolean recreate);
}
