/*
 * Lifecycle-aware view contract whose only behavior is a static, empty default for position
 * changes.
 */
package app.playlist;

import app.view2.ViewLifecycle;

public interface PlaylistPositionView extends ViewLifecycle {
    final class PlaylistPositionViewDefaults {
        public static void onPositionChanged(final PlaylistPositionView $this, final int position) {
        }
    }
}
