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

import java.util.HashMap;

import connection.ConnectionCallback;
import discovery.rpc.Description;
import discovery.rpc.Device;
import discovery.rpc.DeviceApi;
import discovery.rpc.DeviceRequest;
import discovery.rpc.DeviceServices;
import discovery.rpc.Route;
import discovery.rpc.ServiceIface;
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
        fireTvIsFoundByTheWhisperLinkRegistrar(app);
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

    /**
     * The WhisperLink platform starts in this process when the picker binds to it; a Fire TV that
     * announces its services to this phone's device manager is then known to the registrar with its
     * player, until it reports the player lost.
     */
    private void fireTvIsFoundByTheWhisperLinkRegistrar(Application app) throws Exception {
        List<String> binding = new ArrayList<>();
        assertTrue(com.amazon.whisperlink.services.android.a_2.a(app, new ConnectionCallback() {
            @Override
            public void onConnected() {
                binding.add("connected");
            }

            @Override
            public void onDisconnected() {
                binding.add("disconnected");
            }

            @Override
            public void onConnectFailed(int error) {
                binding.add("failed " + error);
            }

            @Override
            public void onDisconnectFailed(int error) {
                binding.add("failed " + error);
            }
        }));
        settle();
        assertEquals(List.of("connected"), binding);
        assertTrue(PlatformCoreManager.getPlatform().isStarted());

        Device tv = new Device("Fire TV", "loopback-fire-tv", 1);
        tv.setRoutes(new HashMap<>(Map.of("inet", new Route())));
        Description player = new Description();
        player.setSid("amzn.thirdparty.flingplayer");
        DeviceApi deviceManager = CymeRenUtil.createDeviceConnection(CymeRenUtil.getLocalDevice(true)).connect();
        DeviceServices reply = deviceManager.exchangeDeviceServices(new DeviceServices(tv, List.of(player)), "inet");
        List<String> mine = reply.getServices().stream().map(Description::getSid).toList();
        assertTrue(String.valueOf(mine), mine.contains("amzn.dmgr"));

        ServiceIface registrar = CymeRenUtil.getRegistrarClient().connect();
        DeviceRequest players = new DeviceRequest(player.sid, null);
        for (int i = 0; i < 50 && registrar.getKnownDevices(players).isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(List.of("loopback-fire-tv"), registrar.getKnownDevices(players).stream().map(Device::getUuid).toList());
        assertTrue(registrar.getDevice("loopback-fire-tv").getRoutes().containsKey("inet"));

        deviceManager.remoteServicesLost(tv, List.of(player), "inet");
        assertTrue(registrar.getKnownDevices(players).isEmpty());
    }
}
