package app.decoder;

import android.widget.FrameLayout;

import ui.BaseView;

public interface PlayerViewHost extends BaseView {

    /** Neither PlayerView nor FloatPlayer redraws anything on request. */
    default void refreshView() {
    }

    /** Nothing to do on entering the float window or switching videos unless a view needs it. */
    @Override
    default void onEnterFloat() {
    }

    @Override
    default void onPlayerSwitch() {
    }

    FrameLayout getPlayerViewContainer();

    void setBrightness(int brightness);

    /** The player's output view is now in getPlayerViewContainer(); the float window shows then. */
    default void onAddPlayerView() {
    }

    /** The player has moved into the float window: the host shows it as when the output view is added. */
    @Override
    default void onFloatEntered() {
        onAddPlayerView();
    }

    /** Casting ended; a host that keeps nothing for the cast does nothing. */
    default void onCastBackEvent() {
    }

    final class DefaultImpls {
        /**
         * release forwards to the BaseView default and adds nothing of its own.
         */
        public static void release(PlayerViewHost host) {
            BaseView.DefaultImpls.release(host);
        }
    }
}
