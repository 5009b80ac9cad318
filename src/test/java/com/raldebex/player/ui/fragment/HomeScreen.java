package com.raldebex.player.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import app.files.VideoListItem;
import com.raldebex.app.R;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import com.raldebex.player.ui.activity.LauncherActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The screen tests' start: the user's video files on the storage, then the launcher up to the home screen, storage access allowed. */
final class HomeScreen {
    private HomeScreen() {
    }

    /** Writes a file of the given size under the external storage. */
    static File file(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    static HomeActivity start() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        idle(0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        idle(1);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        idle(12);
        return home;
    }

    /** Lets the main looper and the app's background work run for the given seconds. */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int s = 0; s < seconds; s++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Taps the named folder's row on the home screen's folder tab. */
    static CommonVideoListFragment openFolder(HomeActivity home, String name) {
        Fragment main = current(home);
        PlayerJobs.tap(main.getView().findViewById(R.id.rbFolder));
        FolderListFragment folders = find(main, FolderListFragment.class);
        idleUntil(() -> UserFlow.findText(folders.requireView(), name) != null);
        UserFlow.tapText(folders.requireView(), name);
        idleUntil(() -> current(home) instanceof CommonVideoListFragment
                && !names(((CommonVideoListFragment) current(home)).getVideoListFragment()).isEmpty());
        return (CommonVideoListFragment) current(home);
    }

    /** The file names of the videos the list shows, in its order. */
    static List<String> names(VideoListFragment list) {
        List<String> names = new ArrayList<>();
        for (VideoListItem item : list.getCurTypeAdapter(list.getCurItemType()).getData()) {
            if (item.getVideoInfo() != null) names.add(new File(item.getVideoInfo().getPath()).getName());
        }
        return names;
    }

    /** Idles (background work included) until the condition holds, at most 15 seconds. */
    static void idleUntil(java.util.function.BooleanSupplier condition) {
        // The library's coroutines run on real threads: each step also gives them real time.
        for (int i = 0; i < 30 && !condition.getAsBoolean(); i++) {
            idle(1);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle(1);
    }

    /** The fragment the nav graph shows now. */
    static Fragment current(HomeActivity home) {
        return home.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The first fragment of the class under the given one. */
    static <T extends Fragment> T find(Fragment parent, Class<T> type) {
        for (Fragment child : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(child)) return type.cast(child);
            T deeper = find(child, type);
            if (deeper != null) return deeper;
        }
        return null;
    }
}
