package playback;

import ui.BaseView;

/**
 * The default bodies of the player view callbacks that a view leaves to the player.
 */
public final class PlaybackEvents {

    public static void onEnterFloat(BaseView view) {
    }

    public static void onPlayerError(BaseView view) {
    }

    public static void onPlayerComplete(BaseView view) {
    }

    private PlaybackEvents() {
    }
}
