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
    public void videoIsCastToTheFoundTvAndControlled() {
        Application app = RuntimeEnvironment.getApplication();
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
}
