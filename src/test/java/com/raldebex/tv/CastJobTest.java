package com.raldebex.tv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.mediarouter.media.MediaItemStatus;
import androidx.mediarouter.media.MediaRouter;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import org.robolectric.shadows.ShadowNetworkInfo;
import androidx.recyclerview.widget.RecyclerView;
import cast.listener.CastCallback;
import cast.model.CastDeviceModel;
import com.raldebex.app.R;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.pl.ui.ui.dialog.CastControllerDialog;
import com.raldebex.pl.ui.ui.fragment.CastDeviceListFragment;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import com.raldebex.player.ui.fragment.PlayerJobs;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.amazon.whisperlink.util.CymeRenUtil;
import com.amazon.whisperplay.fling.media.service.b.b_2;


import platform.PlatformCoreManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Job 48: a TV on the network is found, the video is sent to it and its playback is controlled. */
@RunWith(RobolectricTestRunner.class)
public class CastJobTest {

    private final List<String> answers = new ArrayList<>();

    private final CastCallback recorder = new CastCallback() {
        @Override
        public void onSuccess(String message, Bundle extra) {
            answers.add(message);
        }

        @Override
        public void onError(String error, Integer code, Bundle bundle) {
            answers.add("error " + code);
        }
    };

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void castJobs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        playerVideoIsCastToThePickedTv(app);
        fireTvIsFoundAndControlled(app);
    }

    /**
     * The user plays a local video, taps the player's cast button, picks the TV in the device list:
     * the TV gets the app's loopback URL of the file and plays it; the cast controller's play button
     * pauses and resumes it.
     */
    private void playerVideoIsCastToThePickedTv(Application app) throws Exception {
        // The phone is on Wi-Fi, where the TV is.
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        LoopbackTv tv = new LoopbackTv(app);
        MediaRouter.getInstance(app).addProvider(tv);
        HomeActivity home = PlayerJobs.home();
        VideoInfo video = PlayerJobs.videoFile("clip.mp4");
        PlayerJobs.play(home, video);
        PlayerJobs.idle(1);

        home.findViewById(R.id.ivCast).performClick();
        PlayerJobs.idle(1);
        CastDeviceListFragment devices = UserFlow.fragment(home, CastDeviceListFragment.class);
        RecyclerView list = devices.requireView().findViewById(R.id.recyclerView);
        PlayerJobs.await(() -> tvRow(list) != null);
        tvRow(list).performClick();
        PlayerJobs.await(() -> tv.playing != null);

        String url = String.valueOf(tv.playing);
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        try (InputStream served = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get(video.getPath())), served.readAllBytes());
        }
        assertEquals(MediaItemStatus.PLAYBACK_STATE_PLAYING, tv.state);

        View playButton = UserFlow.fragment(home, CastControllerDialog.class).requireView().findViewById(R.id.play_btn);
        playButton.performClick();
        PlayerJobs.await(() -> tv.state == MediaItemStatus.PLAYBACK_STATE_PAUSED);
        assertEquals(MediaItemStatus.PLAYBACK_STATE_PAUSED, tv.state);
        playButton.performClick();
        PlayerJobs.await(() -> tv.state == MediaItemStatus.PLAYBACK_STATE_PLAYING);
        assertEquals(MediaItemStatus.PLAYBACK_STATE_PLAYING, tv.state);
        CastDeviceController.get().disconnectedDevice(true, "test");
    }

    /** The device list's row for the loopback TV, once listed (laid out as a screen would). */
    private static View tvRow(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return UserFlow.findText(list, LoopbackTv.NAME) == null ? null : rowOf(list, UserFlow.findText(list, LoopbackTv.NAME));
    }

    private static View rowOf(RecyclerView list, View view) {
        while (view.getParent() != list) view = (View) view.getParent();
        return view;
    }

    /** Idles the main looper until the condition holds (work runs on WhisperLink threads too). */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        settle();
    }

    private static CastDeviceModel find(CastDeviceController controller, String name) {
        for (CastDeviceModel device : controller.getCastDeviceList()) {
            if (name.equals(device.getName())) return device;
        }
        return null;
    }

    /**
     * A Fire TV announces its Fling player service to this phone's device manager; the Fling route
     * provider (bound to the WhisperLink platform since the search started) lists it from the
     * registrar, the video is sent to it and its playback is controlled through its player service,
     * and it goes from the list when it reports the player lost.
     */
    private void fireTvIsFoundAndControlled(Application app) throws Exception {
        CastDeviceController controller = CastDeviceController.get();
        assertTrue(PlatformCoreManager.getPlatform().isStarted());
        LoopbackFireTv tv = new LoopbackFireTv(app, "amzn.thin.pl");
        tv.announce();
        waitFor(() -> find(controller, LoopbackFireTv.NAME) != null);
        CastDeviceModel found = find(controller, LoopbackFireTv.NAME);
        controller.connectedDevice(found, false, "test");
        assertEquals("FIRE_TV", controller.getCurrentCastDeviceType());

        answers.clear();
        controller.play("http://localhost/show.mp4", "video/mp4", "Show", null, null, null, 0L,
                null, null, null, "test", recorder);
        waitFor(() -> answers.size() == 1);
        assertEquals(List.of("SUCCESS"), answers);
        assertEquals("http://localhost/show.mp4", tv.source);
        assertEquals(b_2.Playing, tv.state);
        assertEquals("FireStickCastPlayer", controller.getCastPlayerType());

        waitFor(controller::isPlaying);
        assertTrue(controller.isPlaying());

        controller.togglePlayback("test");
        waitFor(controller::isPause);
        assertEquals(b_2.Paused, tv.state);
        assertTrue(controller.isPause());

        controller.seek(30_000L, recorder, "test");
        waitFor(() -> answers.size() == 2);
        assertEquals(30_000L, tv.position);

        controller.resume(recorder, "test");
        waitFor(() -> answers.size() == 3);
        assertEquals(b_2.Playing, tv.state);

        controller.stop(recorder);
        waitFor(() -> answers.size() == 4);
        assertNull(tv.source);
        assertEquals(List.of("SUCCESS", "SUCCESS", "SUCCESS", "SUCCESS"), answers);
        controller.disconnectedDevice(false, "test");

        CymeRenUtil.createDeviceConnection(CymeRenUtil.getLocalDevice(true)).connect()
                .remoteServicesLost(tv.device, List.of(tv.service.getDescription()), "inet");
        waitFor(() -> find(controller, LoopbackFireTv.NAME) == null);
        assertNull(find(controller, LoopbackFireTv.NAME));
    }
}
