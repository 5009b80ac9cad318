/*
 * Player event callbacks where only onLoopModeChange must be implemented. The other three defaults
 * forward to static bodies in DefaultImpls, so an implementer overrides only the events it needs.
 */
package app.decoder;

public interface PlayerEventListener {

    default void onCurrentCore(int core) {
        DefaultImpls.onCurrentCore(this, core);
    }

    default void onFavoriteStateChange(boolean favorite) {
        DefaultImpls.onFavoriteStateChange(this, favorite);
    }

    default void onUpdateSettingInfo(boolean defaultSetting, int longPressSpeed, boolean pip, boolean isFullScreenCallback) {
        DefaultImpls.onUpdateSettingInfo(this, defaultSetting, longPressSpeed, pip, isFullScreenCallback);
    }

    void onLoopModeChange(int mode);

    /**
     * Every body here is empty, so an implementation that keeps a default simply ignores that
     * event.
     */
    final class DefaultImpls {
        public static void onCurrentCore(PlayerEventListener listener, int core) {
        }

        public static void onFavoriteStateChange(PlayerEventListener listener, boolean favorite) {
        }

        public static void onUpdateSettingInfo(PlayerEventListener listener, boolean defaultSetting, int longPressSpeed, boolean pip, boolean isFullScreenCallback) {
        }
    }
}
