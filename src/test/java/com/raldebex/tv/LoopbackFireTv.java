package com.raldebex.tv;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.whisperlink.transport.TransportCache;
import com.amazon.whisperlink.util.CymeRenUtil;
import com.amazon.whisperplay.fling.media.service.ReceiverMediaPlayer;
import com.amazon.whisperplay.fling.media.service.ReceiverPlayerStatus.State;
import com.raldebex.app.R;
import com.raldebex.pl.ui.ui.fragment.CastDeviceListFragment;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import com.raldebex.player.ui.fragment.PlayerJobs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import discovery.rpc.Device;
import discovery.rpc.DeviceServices;
import discovery.rpc.Route;
import fling.player.proxy.ProxyPlayerService;
import media.MediaInfo;
import platform.PlatformCoreManager;

/**
 * A Fire TV for the tests, hosted in this process (reached over the in-process "cache" channel):
 * it runs the app's Fling player service (ProxyPlayerService) over a receiver player that keeps
 * what it was sent (source, state, position) and decodes nothing, and announces that service to
 * the phone's device manager as a TV found on the network would.
 */
public final class LoopbackFireTv implements ReceiverMediaPlayer {
    public static final String NAME = "Fire TV Stick";
    static final String UUID = "loopback-fire-tv";

    final Device device = new Device(NAME, UUID, 1);
    final ProxyPlayerService service;
    public String source;
    public State state = State.NoSource;
    /** How many times a source was sent to play. */
    public int sent;
    long position;
    final long duration = 60_000L;

    public LoopbackFireTv(Context context, String serviceId) {
        service = new ProxyPlayerService(context, serviceId, this);
        device.setRoutes(new HashMap<>(Map.of("cache", new Route())));
    }

    /**
     * The user taps the player's cast button; while the device list searches (its search binds the
     * Fling route provider to the WhisperLink platform) this TV announces itself, and the user taps
     * its row. Returns the TV once it plays what it was sent.
     */
    public static LoopbackFireTv castTo(Context context, HomeActivity home) throws Exception {
        PlayerJobs.control(home, R.id.ivCast);
        PlayerJobs.idle(1);
        PlayerJobs.await(() -> PlatformCoreManager.getPlatform() != null && PlatformCoreManager.getPlatform().isStarted());
        LoopbackFireTv tv = new LoopbackFireTv(context, "amzn.thin.pl");
        tv.announce();
        RecyclerView list = UserFlow.fragment(home, CastDeviceListFragment.class).requireView().findViewById(R.id.recyclerView);
        PlayerJobs.await(() -> row(list) != null);
        PlayerJobs.tap(row(list));
        PlayerJobs.await(() -> tv.state == State.Playing);
        return tv;
    }

    /** Its row in the cast device list, once listed. */
    private static View row(RecyclerView list) {
        View view = UserFlow.findText(list, NAME);
        while (view != null && view.getParent() != list) view = (View) view.getParent();
        return view;
    }

    /** Hosts the player service and tells the phone's device manager about it. */
    public void announce() throws Exception {
        String sid = service.getDescription().getSid();
        TransportCache.cacheService(UUID, sid, service);
        CymeRenUtil.createDeviceConnection(CymeRenUtil.getLocalDevice(true)).connect()
                .exchangeDeviceServices(new DeviceServices(device, List.of(service.getDescription())), "inet");
    }

    @Override
    public void setMediaSource(String session, String url, boolean async, boolean startInPausedMode) {
        source = url;
        sent++;
        position = 0L;
        state = startInPausedMode ? State.Paused : State.Playing;
    }

    @Override
    public void play() {
        if (source == null) throw new IllegalStateException("No media");
        state = State.Playing;
    }

    @Override
    public void pause() {
        if (source == null) throw new IllegalStateException("No media");
        state = State.Paused;
    }

    @Override
    public void seek(PositionMode mode, long positionInMillis) {
        position = mode == PositionMode.Absolute ? positionInMillis : position + positionInMillis;
    }

    @Override
    public void stop() {
        source = null;
        state = State.NoSource;
    }

    @Override
    public com.amazon.whisperplay.fling.media.service.ReceiverPlayerStatus getStatus() {
        return new com.amazon.whisperplay.fling.media.service.ReceiverPlayerStatus(state,
                com.amazon.whisperplay.fling.media.service.ReceiverPlayerStatus.Condition.None, null, null);
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return new MediaInfo(source, null, null);
    }

    @Override
    public void setMute(boolean mute) {
    }

    @Override
    public boolean isMute() {
        return false;
    }

    @Override
    public void setVolume(double volume) {
    }

    @Override
    public double getVolume() {
        return 1.0;
    }

    @Override
    public void setPositionUpdateInterval(long intervalMillis) {
    }

    @Override
    public void setPlayerStyle(String style) {
    }

    @Override
    public boolean isMimeTypeSupported(String mimeType) {
        return mimeType.startsWith("video/");
    }

    @Override
    public void sendCommand(String command) {
    }

    @Override
    public void addStatusListener(StatusListener listener) {
    }

    @Override
    public void removeStatusListener(StatusListener listener) {
    }
}
