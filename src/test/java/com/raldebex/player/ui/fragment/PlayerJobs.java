package com.raldebex.player.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import app.decoder.VideoPlayerPresenter;
import app.navigation.PlayerHelper;
import com.raldebex.app.R;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.LauncherActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import media2.MediaManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The steps the player jobs share, as a user takes them: the app is launched (storage access
 * allowed) to its home screen, a video file on the storage is in the library, and the home list's
 * tap hands it to PlayerHelper.playVideos, which opens the player page.
 */
public final class PlayerJobs {
    private PlayerJobs() {}

    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int s = 0; s < seconds; s++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Idles the main looper until the condition holds (work of worker threads lands there). */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        idle(1);
    }

    /** Launcher -> HomeActivity; the storage permission asked by the splash is allowed. */
    public static HomeActivity home() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        idle(1);
        Intent next = shadowOf(app).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        idle(2);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        if (request != null) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
            home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
        }
        await(() -> home.getNavController().getCurrentDestination() != null
                && home.getNavController().getCurrentDestination().getId() == R.id.home_dest);
        return home;
    }

    /** A video file on the external storage, stored in the library as the media scan stores it. */
    public static VideoInfo videoFile(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(media(2));
        }
        // Room refuses the main thread.
        return Executors.newSingleThreadExecutor()
                .submit(() -> MediaManager.getVideoDataManager().scanVideoFile(file.getAbsolutePath(), false))
                .get();
    }

    /**
     * A playable stream: a WAV (RIFF, 8 kHz mono 16-bit) of silence; the player finds its format by
     * its content, whatever the file's name. The player opens it and reads its format.
     */
    static byte[] media(int seconds) {
        int data = seconds * 8000 * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(data);
        return b.array();
    }

    /** The home list's tap on a video: PlayerHelper.playVideos, then the player page shows. */
    public static PlayerFragment play(HomeActivity home, VideoInfo video) {
        PlayerHelper.INSTANCE.playVideos(home, List.of(video), 0, null, "home", false, "", null);
        idle(2);
        // The presenter looks the video up on a worker thread, then plays it on the main thread.
        await(() -> VideoPlayerPresenter.getInstance() != null
                && VideoPlayerPresenter.getInstance().getCurrentVideo() != null);
        return (PlayerFragment) home.getSupportFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
