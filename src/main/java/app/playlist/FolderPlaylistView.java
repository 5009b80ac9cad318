/*
 * View contract for a list of VideoListItem entries that also supports navigation. It exposes a
 * folder path, a playlist id, a data source value and an external flag.
 */
package app.playlist;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import java.util.List;

import app.files.VideoListItem;
import app.mvp.base.ListView2;

public interface FolderPlaylistView extends ListView2<VideoListItem>, NavigationView2 {
    /**
     * Static defaults that implementors can call. Each one forwards to NavigationViewDefaults,
     * giving a null root view and fragment manager, an empty default action, and navigation and
     * selection that do nothing.
     */
    final class FolderPlaylistViewDefaults {
        public static View getRootView(final FolderPlaylistView $this) {
            return NavigationViewDefaults.getRootView(($this));
        }

        public static FragmentManager getFragmentManager(final FolderPlaylistView $this) {
            return NavigationViewDefaults.getFragmentManager(($this));
        }

        public static String getDefaultAction(final FolderPlaylistView $this) {
            return NavigationViewDefaults.getDefaultAction(($this));
        }

        public static void onNavigateUp(final FolderPlaylistView $this) {
            NavigationViewDefaults.onNavigateUp(($this));
        }

        public static void onSelectPosition(final FolderPlaylistView $this, final List<Integer> positions) {
            NavigationViewDefaults.onSelectPosition(($this), positions);
        }
    }

    String getFolderPath();
    String getPlaylistId();
    int getVideoDataSouce();

    boolean isExternal();
}
