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

    final class DefaultImpls {
        /**
         * release forwards to the BaseView default and adds nothing of its own.
         */
        public static void release(PlayerViewHost host) {
            BaseView.DefaultImpls.release(host);
        }
    }
}
