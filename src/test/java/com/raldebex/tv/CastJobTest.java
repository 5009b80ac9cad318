package com.raldebex.tv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;
import cast.model.CastDeviceModel;
import com.amazon.whisperlink.util.CymeRenUtil;
import com.amazon.whisperplay.fling.media.service.ReceiverPlayerStatus.State;
import com.raldebex.app.R;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.pl.ui.ui.dialog.CastControllerDialog;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import com.raldebex.player.ui.fragment.PlayerJobs;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Job 48: the user casts the video the player plays: the player's cast button opens the device
 * list, a Fire TV on the network is picked, it plays the video the app serves it and is controlled
 * from the phone's cast controller.
 */
@RunWith(RobolectricTestRunner.class)
public class CastJobTest {

    @Test
    public void castJobs() throws Exception {
        playerVideoIsCastToThePickedFireTv(RuntimeEnvironment.getApplication());
    }

    /**
     * The user plays a local video, taps the player's cast button and picks the Fire TV (it
     * announces its Fling player service to the phone's WhisperLink device manager) in the device
     * list: the TV gets the app's loopback URL of the file and plays it; the cast controller's play
     * button pauses and resumes it; the home screen's cast bar brings the controller back; when the
     * TV reports its player lost, it leaves the list.
     */
    private void playerVideoIsCastToThePickedFireTv(Application app) throws Exception {
        // The phone is on Wi-Fi, where the TV is.
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        HomeActivity home = PlayerJobs.home();
        VideoInfo other = PlayerJobs.videoFile("other.mp4", 3);
        // Made in different seconds: the folder lists the newer one first, the other next.
        Thread.sleep(1100);
        VideoInfo video = PlayerJobs.videoFile("clip.mp4");
        PlayerJobs.play(home, video);
        PlayerJobs.idle(1);

        LoopbackFireTv tv = LoopbackFireTv.castTo(app, home);

        assertTrue(tv.source, tv.source.startsWith("http://127.0.0.1:"));
        try (InputStream served = new URL(tv.source).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get(video.getPath())), served.readAllBytes());
        }
        assertEquals(State.Playing, tv.state);

        // The TV's status reaches the phone: the controller knows it plays.
        PlayerJobs.await(CastDeviceController.get()::isPlaying);
        assertTrue(CastDeviceController.get().isPlaying());
        CastControllerDialog remote = UserFlow.fragment(home, CastControllerDialog.class);
        View playButton = remote.requireView().findViewById(R.id.play_btn);
        PlayerJobs.tap(playButton);
        PlayerJobs.await(() -> tv.state == State.Paused);
        assertEquals(State.Paused, tv.state);
        PlayerJobs.await(() -> !CastDeviceController.get().isPlaying());
        PlayerJobs.tap(playButton);
        PlayerJobs.await(() -> tv.state == State.Playing);
        assertEquals(State.Playing, tv.state);

        homeCastBarReopensTheCastController(home, remote, tv);
        nextAndCloseOnTheCastController(home, tv, other);

        CymeRenUtil.createDeviceConnection(CymeRenUtil.getLocalDevice(true)).connect()
                .remoteServicesLost(tv.device, List.of(tv.service.getDescription()), "inet");
        PlayerJobs.await(() -> find(LoopbackFireTv.NAME) == null);
        assertNull(find(LoopbackFireTv.NAME));
    }

    /**
     * Back on the home screen, its cast bar names the TV; a tap (the player relaunched
     * while connected) reopens the cast controller on the same video, which the TV goes on playing
     * where it was (not started again), and the controller still pauses it.
     */
    private static void homeCastBarReopensTheCastController(HomeActivity home, CastControllerDialog remote, LoopbackFireTv tv) {
        String source = tv.source;
        tv.position = 20_000L;
        PlayerJobs.await(CastDeviceController.get()::isPlaying);
        PlayerJobs.tap(remote.requireView().findViewById(R.id.ivBack));
        PlayerJobs.idle(1);
        assertNull(UserFlow.fragment(home, CastControllerDialog.class));
        // The player has closed on the folder's list; back from there to the home screen.
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.listDetail));
        home.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.home_dest));
        View bar = home.findViewById(R.id.clCast);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Kept under the player, the bar names what the TV plays.
        assertEquals("clip.mp4", ((TextView) home.findViewById(R.id.tvDeviceName)).getText().toString());
        PlayerJobs.tap(bar);
        assertTrue(UserFlow.await(() -> UserFlow.fragment(home, CastControllerDialog.class) != null));
        PlayerJobs.idle(2);
        assertEquals(source, tv.source);
        assertEquals(20_000L, tv.position);
        assertEquals(State.Playing, tv.state);
        PlayerJobs.tap(UserFlow.fragment(home, CastControllerDialog.class).requireView().findViewById(R.id.play_btn));
        PlayerJobs.await(() -> tv.state == State.Paused);
        assertEquals(State.Paused, tv.state);
    }

    /**
     * The controller's "next" sends the folder's next video to the TV; its close, confirmed, stops
     * the TV and closes the controller.
     */
    private static void nextAndCloseOnTheCastController(HomeActivity home, LoopbackFireTv tv, VideoInfo other) throws Exception {
        String first = tv.source;
        PlayerJobs.tap(UserFlow.fragment(home, CastControllerDialog.class).requireView().findViewById(R.id.next_btn));
        PlayerJobs.await(() -> tv.source != null && !tv.source.equals(first) && tv.state == State.Playing);
        try (InputStream served = new URL(tv.source).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get(other.getPath())), served.readAllBytes());
        }

        PlayerJobs.tap(UserFlow.fragment(home, CastControllerDialog.class).requireView().findViewById(R.id.ivClose));
        PlayerJobs.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive));
        PlayerJobs.await(() -> tv.state == State.NoSource && UserFlow.fragment(home, CastControllerDialog.class) == null);
        assertNull(tv.source);
        assertNull(UserFlow.fragment(home, CastControllerDialog.class));
    }

    private static CastDeviceModel find(String name) {
        for (CastDeviceModel device : CastDeviceController.get().getCastDeviceList()) {
            if (name.equals(device.getName())) return device;
        }
        return null;
    }
}
