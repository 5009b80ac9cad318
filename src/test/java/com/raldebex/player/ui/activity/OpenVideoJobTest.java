package com.raldebex.player.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import androidx.fragment.app.Fragment;
import com.amazon.whisperplay.fling.media.service.ReceiverPlayerStatus.State;
import com.raldebex.app.R;
import com.raldebex.pl.ui.ui.dialog.CastControllerDialog;
import com.raldebex.player.ui.fragment.PlayerJobs;
import com.raldebex.tv.LoopbackFireTv;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Job 5: a file manager opens a video file with this app (ACTION_VIEW of the file's Uri); the
 * launcher hands the Uri on and, once storage access is allowed, the player screen opens over the
 * splash page; from there the video is cast to a Fire TV (job 48).
 */
@RunWith(RobolectricTestRunner.class)
public class OpenVideoJobTest {

    @Test
    public void viewIntentOpensThePlayerOnTheFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone is on Wi-Fi, where a Fire TV is.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        File video = new File(Environment.getExternalStorageDirectory(), "Download/trip.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(PlayerJobs.media(2));
        }

        HomeActivity home = UserFlow.launch(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(video), "video/mp4"));

        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.playerFragment));
        assertTrue(UserFlow.await(() -> home.findViewById(R.id.ivCast) != null));
        theOpenedVideoIsCastOnce(app, home, video);
    }

    /**
     * The player's cast button, then the Fire TV's row: the app lives on, the TV is sent the file
     * once and plays it, one cast controller shows, and once it is closed an app page shows.
     */
    private static void theOpenedVideoIsCastOnce(Application app, HomeActivity home, File video) throws Exception {
        LoopbackFireTv tv = LoopbackFireTv.castTo(app, home);
        PlayerJobs.idle(5);

        assertEquals(1, tv.sent);
        try (InputStream served = new URL(tv.source).openStream()) {
            assertArrayEquals(Files.readAllBytes(video.toPath()), served.readAllBytes());
        }
        assertEquals(State.Playing, tv.state);
        CastControllerDialog remote = UserFlow.fragment(home, CastControllerDialog.class);
        assertEquals(1, count(home.getSupportFragmentManager().getFragments()));
        PlayerJobs.tap(remote.requireView().findViewById(R.id.ivBack));
        PlayerJobs.idle(1);
        assertEquals(0, count(home.getSupportFragmentManager().getFragments()));
        Fragment page = home.getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(page.requireView().isShown());
    }

    /** The cast controllers that show, at any depth. */
    private static int count(List<Fragment> fragments) {
        int n = 0;
        for (Fragment f : fragments) n += (f instanceof CastControllerDialog ? 1 : 0) + count(f.getChildFragmentManager().getFragments());
        return n;
    }
}
