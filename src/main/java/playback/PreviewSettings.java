package playback;

import app.config3.ConfigManager;

/**
 * Remote switches (player_ui / play_next_preview) for the previews shown when a video ends.
 */
public final class PreviewSettings {

    public static boolean showReplayPreview() {
        return ConfigManager.INSTANCE.getSection("player_ui", "play_next_preview").getBoolean("replay_preview", true);
    }

    public static boolean showNextPreview() {
        return ConfigManager.INSTANCE.getSection("player_ui", "play_next_preview").getBoolean("next_preview", true);
    }

    private PreviewSettings() {
    }
}
