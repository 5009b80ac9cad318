package com.raldebex.tv;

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

import app.prefs.EditorFactory;
import app.prefs.PrefsEditor;
import cast.listener.CastCallback;
import cast.listener.CastConnectListener;
import cast.model.CastDeviceModel;

import java.util.Map;

import com.amazon.whisperlink.util.CymeRenUtil;
import com.amazon.whisperplay.fling.media.service.b.b_2;


import platform.PlatformCoreManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import services.ServiceRegistry;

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

    /** The cast_action events' "act" values, as the statistics editor receives them. */
    private final List<String> acts = new ArrayList<>();

    private final class ActRecorder implements PrefsEditor {
        private final boolean castAction;

        ActRecorder(String event) {
            castAction = "cast_action".equals(event);
        }

        @Override
        public PrefsEditor putString(String key, String value) {
            if (castAction && "act".equals(key)) acts.add(value);
            return this;
        }

        @Override
        public void setMode(int mode) {
        }

        @Override
        public void apply() {
        }

        @Override
        public PrefsEditor putAll(Map<String, String> map) {
            return this;
        }
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void castJobs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        videoIsCastToTheFoundTvAndControlled(app);
        fireTvIsFoundAndControlled(app);
    }

    private void videoIsCastToTheFoundTvAndControlled(Application app) {
        ServiceRegistry.register(EditorFactory.class, event -> new ActRecorder(event));
        LoopbackTv tv = new LoopbackTv(app);
        MediaRouter.getInstance(app).addProvider(tv);

        CastDeviceController controller = CastDeviceController.get();
        controller.init(app);
        List<String> connected = new ArrayList<>();
        controller.addOnCastConnectListener(new CastConnectListener() {
            @Override
            public void onCastConnected(CastDeviceModel device) {
                connected.add(device.getName());
            }

            @Override
            public void onCastDisconnected(CastDeviceModel device) {
                connected.add("-");
            }
        });
        controller.startSearchDevices();
        settle();

        CastDeviceModel found = null;
        for (CastDeviceModel device : controller.getCastDeviceList()) {
            if (LoopbackTv.NAME.equals(device.getName())) found = device;
        }
        controller.connectedDevice(found, false, "test");
        assertTrue(controller.isConnectedDevice());

        controller.play("http://localhost/movie.mp4", "video/mp4", "Movie", null, null, null, 0L,
                null, null, null, "test", recorder);
        settle();
        assertEquals("SUCCESS", answers.get(0));
        assertEquals("http://localhost/movie.mp4", String.valueOf(tv.playing));
        assertTrue(controller.isPlaying());
        assertEquals("FireStickCastPlayer", controller.getCastPlayerType());

        controller.togglePlayback("test");
        settle();
        assertEquals(MediaItemStatus.PLAYBACK_STATE_PAUSED, tv.state);
        assertTrue(controller.isPause());

        controller.seek(30_000L, recorder, "test");
        settle();
        assertEquals(30_000L, tv.position);

        controller.stop(recorder);
        settle();
        assertNull(tv.playing);
        assertFalse(controller.isPlaying());

        controller.disconnectedDevice(false, "test");
        assertEquals(List.of("-", LoopbackTv.NAME, "-"), connected);
        assertEquals(List.of("select_device", "cast_play", "cast_play_success", "pause", "drag_pos", "disconnect"), acts);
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
