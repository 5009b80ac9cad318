/*
 * Exposes a local media player as an RPC player service. Each remote call is forwarded to the
 * wrapped player, and its exceptions become SimplePlayerException with an ILLEGAL_ARGUMENT,
 * ILLEGAL_STATE or UNKNOWN code. Remote devices subscribe through addStatusCallback. The first
 * subscriber installs one status listener on the player, and removing the last subscriber takes it
 * off again. Each status change is pushed to the registered callbacks through broadcastToDevices
 * and notifyDevice, which connect to each device on the executor under lock and drop a device
 * after repeated connection failures. Sender and device details are also reported as metric
 * counters through the inner DeviceMetrics class.
 */
package fling.player.proxy;

import android.content.Context;
import android.util.Log;

import com.amazon.android.service.hdmi.AmazonHdmiServiceManager;
import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.service.fling.media.SimplePlayerException;
import com.amazon.whisperlink.service.fling.media.SimplePlayerMediaInfo;
import com.amazon.whisperlink.service.fling.media.SimplePlayerStatus;
import com.amazon.whisperlink.service.fling.media.SimplePlayerStatusCallbackService;
import com.amazon.whisperlink.service.fling.media.SimplePlayerStatusCallback;

import app.server.DefaultService;
import discovery.rpc.DeviceCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.transport.TTransportException;
import org.json.JSONException;
import org.json.JSONObject;

import rpc.util.CallbackType;
import rpc.util.ServiceClient;
import media.MediaInfo;
import playback.PlayerCondition;
import playback.PlayerError;
import playback.PlayerState;
import playback.SeekMode;
import stats.ClientInfo;

/**
 * ProxyPlayerService sits between Fling SDK and simpleplayer service. Not only it adapt requests and response between rpc and service layer, it provides
 * mechanism to propagate service events to all registered remote listeners.
 */
public class ProxyPlayerService extends DefaultService implements com.amazon.whisperlink.service.fling.media.SimplePlayerService {
    /**
     * The wrapped player. Every RPC method delegates to it, and it gains or loses statusListener
     * as subscribers come and go.
     */
    public final com.amazon.whisperplay.fling.media.service.ReceiverMediaPlayer service;
    /**
     * Client factory passed to broadcastToDevices as the callback type, so each delivery
     * connection yields a status-callback client.
     */
    public final SimplePlayerStatusCallbackService.ClientFactory statusCallbacks = new SimplePlayerStatusCallbackService.ClientFactory();
    /**
     * Null until the first addStatusCallback, and set back to null when removeStatusCallback finds
     * no status callbacks left.
     */
    public com.amazon.whisperplay.fling.media.service.ReceiverMediaPlayer.StatusListener statusListener;
    /**
     * Used to look up the HDMI system service and to build DeviceMetrics.
     */
    public Context context;
    /**
     * Guards deviceFailureCounts and serializes deliveries, because each delivery task holds it
     * while it connects and calls back.
     */
    public Object lock = new Object();

    /**
     * Consecutive counted connection failures per callback. addStatusCallback creates an entry with 0, each
     * successful delivery resets it to 0, and it is removed when the callback is dropped or
     * unregistered. While an entry exists, addStatusCallback ignores repeat registrations of the same caller.
     */
    public Map<DeviceCallback, Integer> deviceFailureCounts = new
	HashMap<DeviceCallback, Integer>();

    /**
     * No status listener is installed here. That waits for the first addStatusCallback.
     */
    public ProxyPlayerService(Context context, final String serviceUuid, com.amazon.whisperplay.fling.media.service.ReceiverMediaPlayer service) {
        super(serviceUuid);
        this.context = context;
        this.service = service;
    }

    /**
     * A condition without its own case becomes NONE. A null argument throws NullPointerException
     * from the switch, and getStatus reports that as UNKNOWN.
     */
    public PlayerCondition mapErrorCode(final com.amazon.whisperplay.fling.media.service.ReceiverPlayerStatus.Condition errorCode) {
        switch (errorCode) {
        case WarningBandwidth:
            return PlayerCondition.WARNING_BANDWIDTH;
        case WarningContent:
            return PlayerCondition.WARNING_CONTENT;
        case ErrorContent:
            return PlayerCondition.ERROR_CONTENT;
        case ErrorChannel:
            return PlayerCondition.ERROR_CHANNEL;
        case ErrorUnknown:
            return PlayerCondition.ERROR_UNKNOWN;
        default:
            return PlayerCondition.NONE;
        }
    }

    /**
     * A value without its own case also yields ERROR, so an unexpected state reaches senders as an
     * error instead of being dropped.
     */
    public PlayerState mapPlaybackState(final com.amazon.whisperplay.fling.media.service.ReceiverPlayerStatus.State playerState) {
        switch (playerState) {
        case NoSource:
            return PlayerState.NO_SOURCE;
        case PreparingMedia:
            return PlayerState.PREPARING_MEDIA;
        case ReadyToPlay:
            return PlayerState.READY_TO_PLAY;
        case Playing:
            return PlayerState.PLAYING;
        case Paused:
            return PlayerState.PAUSED;
        case Seeking:
            return PlayerState.SEEKING;
        case Finished:
            return PlayerState.FINISHED;
        case Error:
            return PlayerState.ERROR;
        default:
            return PlayerState.ERROR;
        }
    }

    /**
     * Called from the status listener. It only queues one notifyDevice task per registered
     * callback of callbacktype, so it returns before any device is contacted. Because it is
     * synchronized on this, it does not interleave with addStatusCallback or removeStatusCallback.
     */
    public synchronized <N, T extends ServiceClient> void broadcastToDevices(final Class<?> callbacktype, CallbackType<T> discoveryType, com.amazon.whisperlink.util.ServiceConnection.ConnectionHandler<N> callback) {
        if (legacyExecutor == null) {
            initExecutor();
        }

        Set<DeviceCallback> deviceCallbacks = callbackRegistry.getCallbacks(callbacktype);
        for (final DeviceCallback device : deviceCallbacks) {
            notifyDevice(callbacktype,device, discoveryType, callback);
        }
    }

    /**
     * Queues one delivery to one device. The task proceeds if the device is still registered for
     * callbackType or has no failure-count entry. It then connects, hands the client to callback,
     * and closes the connection. Only WPTException types 1006, 1003 and 1 on a device with a count
     * entry add to its count. Every other failure is only logged.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public final <N, T extends ServiceClient> void notifyDevice(final Class<?> callbackType, final DeviceCallback device, final CallbackType<T> type, final com.amazon.whisperlink.util.ServiceConnection.ConnectionHandler<N> callback) {
        if (legacyExecutor == null) {
            initExecutor();
        }
        try {
            legacyExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Holding lock across connect and callback makes deliveries run one after
                    // another. It also keeps failure counts from changing under a concurrent
                    // addStatusCallback or removeStatusCallback.
                    synchronized (lock) {
                        if (callbackRegistry.hasCallback(callbackType, device) ||
                            !deviceFailureCounts.containsKey(device)) {
                            com.amazon.whisperlink.util.ServiceConnection connection = new com.amazon.whisperlink.util.ServiceConnection(device, type);
                            try {
                                // If connect throws, callback is never reached, so the handler
                                // only ever sees a live client.
                                Object client = connection.connect();
                                callback.connectSuccess((N) client);
                                // The count is reset only if an entry exists, so a success never
                                // creates an entry for a device that was never added or was
                                // already removed.
                                if (deviceFailureCounts.containsKey(device)) {
                                    deviceFailureCounts.put(device, 0);
                                }
                            } catch (WPTException e) {
                                Log.e("ProxyPlayerService",
                                        "Exception, when attempting to connect to callback:"
                                        + com.amazon.whisperlink.util.CymeRenUtil.describeDeviceCallback(device) + ", reason=" + e.getType() + ", message="
                                        + e.getMessage());
                                // A success in between resets the count to 0, so only an unbroken
                                // run of counted failures leads to removal.
                                if ((e.getType() == 1006 || e.getType() == 1003 || e.getType() == 1) && deviceFailureCounts.containsKey(device)) {
                                    // Drop callbacks that keep failing to connect
                                    deviceFailureCounts.put(device, deviceFailureCounts.get(device).intValue() + 1);
                                    // Strictly greater than 10, so the callback is removed on the
                                    // 11th counted failure in a row. Removing the count as well
                                    // lets the same caller register again through addStatusCallback.
                                    if (deviceFailureCounts.get(device).intValue() > 10) {
                                        Log.e("ProxyPlayerService", "Remove callback from deviceCallbackRegistry.");
                                        // Once the device is off the registry, later broadcasts no
                                        // longer queue it.
                                        callbackRegistry.removeCallback(callbackType, device);
                                        deviceFailureCounts.remove(device);
                                    }
                                }
                            } catch (TTransportException e) {
                                // Transport failures are logged but never counted, so on their own
                                // they never remove a device.
                                Log.e("ProxyPlayerService",
                                        "Exception, when attempting to connect to callback:"
                                        + com.amazon.whisperlink.util.CymeRenUtil.describeDeviceCallback(device) + ", reason=" + e.getType() + ", message="
                                        + e.getMessage());
                            } catch (Exception e) {
                                Log.e("ProxyPlayerService", "Failed to notify listener", e);
                            } finally {
                                // Runs on success and on every failure path, so no connection
                                // outlives its delivery attempt.
                                connection.close();
                            }
                        }
                    }
                }
            });
        } catch (TTransportException e) {
            // Reached only when handing the task to the executor throws. The device then misses
            // this status, and its count stays unchanged.
            Log.e("ProxyPlayerService", "executor failed: " + e.getMessage());
        }
    }

    /**
     * Synchronized on this like addStatusCallback, so the emptiness check and listener removal
     * cannot race with a new subscriber installing the listener.
     */
    @Override
    public synchronized void removeStatusCallback(DeviceCallback caller) {

        // The failure count is removed under the lock, so a later addStatusCallback from the same caller is not
        // ignored as a duplicate.
        this.unregisterCallback(com.amazon.whisperplay.fling.media.service.ReceiverMediaPlayer.StatusListener.class, caller);
        synchronized (lock) {
            deviceFailureCounts.remove(caller);
        }

        Set<DeviceCallback> callbackContainer = callbackRegistry.getCallbacks(com.amazon.whisperplay.fling.media.service.ReceiverMediaPlayer.StatusListener.class);
        // Once the last status callback is gone, statusListener is passed to service.removeStatusListener and
        // cleared. The next addStatusCallback then builds and installs a new one.
        if (callbackContainer == null || callbackContainer.isEmpty()) {
            service.removeStatusListener(statusListener);
            statusListener = null;
        }
    }

    /**
     * Turn HDMI-connected TV on.
     */
    public final void powerOnTv() {
        // The service is looked up by name and cast. If it is absent the call does nothing, but an
        // object of another type makes the cast throw to the caller.
        AmazonHdmiServiceManager hdmiService = (AmazonHdmiServiceManager) context.getSystemService("AmazonHdmiService");
        if (hdmiService != null) {
            hdmiService.turnTvOn();
        }
    }

    /**
     * Metrics reporting sits inside the same try, so an exception there stops the source from
     * being set at all and is reported as UNKNOWN.
     */
    @Override
    public void setMediaSource(String session, String url, boolean async, boolean startInPausedMode, String senderName) throws SimplePlayerException, TException {
        try {
        	// Sender details are recorded before playback is requested, so they are kept even if
        	// service.setMediaSource then fails.
        	DeviceMetrics reportMetricsInfo= new DeviceMetrics(context);
        	reportMetricsInfo.reportDeviceInfo(senderName);
            service.setMediaSource(session, url, async, startInPausedMode);
            // The TV is switched on only after service.setMediaSource returned without throwing. A failure
            // inside powerOnTv is itself reported as UNKNOWN.
            powerOnTv();
        } catch (IllegalArgumentException e) {
            throw new SimplePlayerException(PlayerError.ILLEGAL_ARGUMENT, e.getMessage());
        } catch (IllegalStateException e) {
            throw new SimplePlayerException(PlayerError.ILLEGAL_STATE, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerError.UNKNOWN, e.getMessage());
        }
    }

    /**
     * Every failure becomes UNKNOWN with the player's message, whatever the exception type.
     */
    @Override
    public void setMute(boolean mute) throws SimplePlayerException, TException {
        try {
            service.setMute(mute);
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerError.UNKNOWN, e.getMessage());
        }
    }

    /**
     * As with setMute, no exception type gets its own code here.
     */
    @Override
    public boolean isMute() throws SimplePlayerException, TException {
        try {
            return service.isMute();
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerError.UNKNOWN, e.getMessage());
        }
    }

    /**
     * Only IllegalStateException keeps its own code. An IllegalArgumentException from pause would
     * be reported as UNKNOWN.
     */
    @Override
    public void pause() throws SimplePlayerException, TException {
        try {
            service.pause();
        } catch (IllegalStateException e) {
            throw new SimplePlayerException(PlayerError.ILLEGAL_STATE, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerError.UNKNOWN, e.getMessage());
        }
    }

    /**
     * The value is passed on unchecked. An IllegalArgumentException raised by the player becomes
     * ILLEGAL_ARGUMENT.
     */
    @Override
    public void setVolume(double volume) throws SimplePlayerException, TException {
        try {
            service.setVolume(volume);
        } catch (IllegalArgumentException e) {
            throw new SimplePlayerException(PlayerError.ILLEGAL_ARGUMENT, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerError.UNKNOWN, e.getMessage());
        }
    }

    /**
     * Builds a new RPC object on each call, copying source, metadata and extra from the player's
     * result.
     */
    @Override
    public SimplePlayerMediaInfo getMediaInfo() throws SimplePlayerException, TException {
        try {
            // A null result from service.getMediaInfo() fails here with a NullPointerException and is
            // reported as UNKNOWN.
            MediaInfo mediaInfo = service.getMediaInfo();
            return new SimplePlayerMediaInfo(mediaInfo.getSource(), mediaInfo.getMetadata(), mediaInfo.getExtra());
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerError.UNKNOWN, e.getMessage());
        }
    }

    /**
     * No range check happens here, so zero or negative intervals go straight to the player, and
     * any failure becomes UNKNOWN.
     */
    @Override
    public void setPositionUpdateInterval(long intervalMillis) throws SimplePlayerException, TException {
        try {
            service.setPositionUpdateInterval(intervalMillis);
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerError.UNKNOWN, e.getMessage());
        }
    }

    /**
     * A caller that already has a failure-count entry is ignored entirely, with no metrics and no
     * second registration. Otherwise its count starts at 0, device metrics may be recorded, the
     * shared status listener is installed if absent, and the caller is added to the registry last.
     */
    @Override
    public synchronized void addStatusCallback(DeviceCallback caller) {
        synchronized (lock) {
            if (deviceFailureCounts.containsKey(caller)) {
                return;
            }
            else {
                deviceFailureCounts.put(caller, 0);
            }
        }

        // Metrics are skipped when the device carries no info object.
        if (caller.device.getInfo() != null) {
            DeviceMetrics reportMetricsInfo= new DeviceMetrics(context);
            // Report the device type only for senders that do not announce a Fling SDK version
            if (caller.device.getInfo().getCapabilities() == null || caller.device.getInfo().getCapabilities().getEntries().get(
                "FlingSDKVersion") == null) {
                // For a device of type T with manufacturer M and model Q this records
                // DeviceType:T:M:Q, after recordMetric turns any whitespace or commas into
                // underscores.
                reportMetricsInfo.recordMetric("DeviceType:"
                    + caller.device.getType() + ":"
                    + caller.device.getInfo().getManufacturer() + ":"
                    + caller.device.getInfo().model);
            }
        }

        // One listener serves all subscribers. Later subscribers only join the registry that the
        // broadcast reads.
        if (statusListener == null) {
            statusListener = new com.amazon.whisperplay.fling.media.service.ReceiverMediaPlayer.StatusListener() {
                @Override
                public void onStatusChange(final com.amazon.whisperplay.fling.media.service.ReceiverPlayerStatus state, final long clockOffset) {
                    // The player calls this on each status change. It only queues deliveries, so
                    // the player is not held up while devices are contacted.
                    broadcastToDevices(com.amazon.whisperplay.fling.media.service.ReceiverMediaPlayer.StatusListener.class, statusCallbacks, new com.amazon.whisperlink.util.ServiceConnection.ConnectionHandler<SimplePlayerStatusCallback>() {
                        @Override
                        public void connectFail(int success) throws TException {
                            Log.e("ProxyPlayerService", "Error calling status callback");
                        }

                        @Override
                        public void connectSuccess(SimplePlayerStatusCallback callback) throws TException {
                            // Must build the status the same way getStatus does, so pushed and
                            // polled status agree. The optional values are set only when state.isMuteSet()
                            // or state.isVolumeSet() hold.
                            SimplePlayerStatus status = new SimplePlayerStatus(mapPlaybackState(state.getState()), mapErrorCode(state.getCondition()));
                            if (state.isMuteSet()) {
                                status.setMute(state.isMute());
                            }
                            if (state.isVolumeSet()) {
                                status.setVolume(state.getVolume());
                            }
                            // Each delivery names the local device's uuid as the sender and passes
                            // along the clockOffset the player gave for this change.
                            callback.onStatusChanged(com.amazon.whisperlink.util.CymeRenUtil.getLocalDevice(false).getUuid(), status, clockOffset);
                        }
                    });
                }
            };
            service.addStatusListener(statusListener);
        }
        // Registration comes after the listener is installed, and it is skipped together with
        // everything else for the duplicates caught above.
        this.registerCallback(com.amazon.whisperplay.fling.media.service.ReceiverMediaPlayer.StatusListener.class, caller);
    }

    /**
     * The style string is passed through unchanged. Argument and state errors keep their own
     * codes.
     */
    @Override
    public void setPlayerStyle(String style) throws SimplePlayerException, TException {
        try {
            service.setPlayerStyle(style);
        } catch (IllegalArgumentException e) {
            throw new SimplePlayerException(PlayerError.ILLEGAL_ARGUMENT, e.getMessage());
        } catch (IllegalStateException e) {
            throw new SimplePlayerException(PlayerError.ILLEGAL_STATE, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerError.UNKNOWN, e.getMessage());
        }
    }

    /**
     * Returns this proxy itself, not the wrapped player, as the object that handles calls.
     */
    @Override
    public Object getDelegate() {
        return this;
    }

    /**
     * The value comes straight from the player. Only IllegalStateException keeps its own code.
     */
    @Override
    public long getDuration() throws SimplePlayerException, TException {
        try {
            return service.getDuration();
        } catch (IllegalStateException e) {
            throw new SimplePlayerException(PlayerError.ILLEGAL_STATE, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerError.UNKNOWN, e.getMessage());
        }
    }

    /**
     * Same mapping as getDuration. Any failure other than a state error becomes UNKNOWN.
     */
    @Override
    public long getPosition() throws SimplePlayerException, TException {
        try {
            return service.getPosition();
        } catch (IllegalStateException e) {
            throw new SimplePlayerException(PlayerError.ILLEGAL_STATE, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerError.UNKNOWN, e.getMessage());
        }
    }

    /**
     * Mute and volume are copied only when the player marks them as set, so the returned status
     * may lack either. Every failure, including a null status, becomes UNKNOWN.
     */
    @Override
    public SimplePlayerStatus getStatus() throws SimplePlayerException, TException {
        try {
            com.amazon.whisperplay.fling.media.service.ReceiverPlayerStatus status = service.getStatus();

            SimplePlayerStatus rpcStatus = new SimplePlayerStatus(mapPlaybackState(status.getState()), mapErrorCode(status.getCondition()));
            if (status.isMuteSet()) {
                rpcStatus.setMute(status.isMute());
            }
            if (status.isVolumeSet()) {
                rpcStatus.setVolume(status.getVolume());
            }
            return rpcStatus;
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerError.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public double getVolume() throws SimplePlayerException, TException {
        try {
            return service.getVolume();
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerError.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public boolean isMimeTypeSupported(String mimeType) throws SimplePlayerException, TException {
        try {
            return service.isMimeTypeSupported(mimeType);
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerError.UNKNOWN, e.getMessage());
        }
    }

    /**
     * The command text is passed through unchanged, with argument and state errors mapped to their
     * own codes.
     */
    @Override
    public void sendCommand(String command) throws SimplePlayerException, TException {
        try {
            service.sendCommand(command);
        } catch (IllegalArgumentException e) {
            throw new SimplePlayerException(PlayerError.ILLEGAL_ARGUMENT, e.getMessage());
        } catch (IllegalStateException e) {
            throw new SimplePlayerException(PlayerError.ILLEGAL_STATE, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerError.UNKNOWN, e.getMessage());
        }
    }

    /**
     * If powerOnTv fails after play succeeded, the caller still gets UNKNOWN even though playback
     * has started.
     */
    @Override
    public void play() throws SimplePlayerException, TException {
        try {
            service.play();
            // As in setMediaSource, the TV is powered on only after service.play succeeded.
            powerOnTv();
        } catch (IllegalStateException e) {
            throw new SimplePlayerException(PlayerError.ILLEGAL_STATE, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerError.UNKNOWN, e.getMessage());
        }
    }

    /**
     * Any mode other than ABSOLUTE, including null, becomes a relative seek. positionInMillis is
     * passed unchanged.
     */
    @Override
    public void seek(SeekMode mode, long positionInMillis) throws SimplePlayerException, TException {
        try {
            service.seek(mode == SeekMode.ABSOLUTE ? com.amazon.whisperplay.fling.media.service.ReceiverMediaPlayer.PositionMode.Absolute
                    : com.amazon.whisperplay.fling.media.service.ReceiverMediaPlayer.PositionMode.Relative, positionInMillis);
        } catch (IllegalArgumentException e) {
            throw new SimplePlayerException(PlayerError.ILLEGAL_ARGUMENT, e.getMessage());
        } catch (IllegalStateException e) {
            throw new SimplePlayerException(PlayerError.ILLEGAL_STATE, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerError.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public Class<?>[] getCallbackTypes() {
        // The only callback type. addStatusCallback, removeStatusCallback and the status broadcast all use this same class.
        return new Class<?>[] {com.amazon.whisperplay.fling.media.service.ReceiverMediaPlayer.StatusListener.class};
    }

    @Override
    public void stop() throws SimplePlayerException, TException {
        try {
            service.stop();
        } catch (IllegalStateException e) {
            throw new SimplePlayerException(PlayerError.ILLEGAL_STATE, e.getMessage());
        } catch (Exception e) {
            throw new SimplePlayerException(PlayerError.UNKNOWN, e.getMessage());
        }
    }

    /**
     * A new processor wrapping this service is built on every call.
     */
    @Override
    public org.apache.thrift.ThriftProcessor getProcessor() {
        return new com.amazon.whisperlink.service.fling.media.SimplePlayerProcessor<com.amazon.whisperlink.service.fling.media.SimplePlayerService>(this);
    }

    /**
     * Records sender details as metric counters and stores them in ClientInfo. Each instance takes
     * the metrics factory for the given context.
     */
    public class DeviceMetrics {

        public final MetricsFactory metricsFactory;

        public DeviceMetrics(Context context) {
            metricsFactory = AndroidMetricsFactoryImpl.getInstance(context);
        }

        /**
         * A null name records nothing. Text that is not a JSON object records every field as
         * Unknown, and a missing key gives Unknown for that field. Uuid goes only to ClientInfo,
         * never to metrics. Example: {"Manufacturer":"A B"} records Manufacturer:_A_B and four
         * counters ending in _Unknown.
         */
        public void reportDeviceInfo(String clientName) {
            String manufacturer = "Unknown";
            String deviceModel = "Unknown";
            String osVersion = "Unknown";
            String packageName = "Unknown";
            String sdkVersion = "Unknown";
            String uuid = "Unknown";

            if(clientName != null) {
                try {
                    final JSONObject obj = new JSONObject(clientName);

                    manufacturer = obj.optString("Manufacturer", "Unknown");
                    deviceModel = obj.optString("DeviceModel", "Unknown");
                    osVersion = obj.optString("OSVersion", "Unknown");
                    packageName = obj.optString("PackageName", "Unknown");
                    sdkVersion = obj.optString("FlingSDKVersion", "Unknown");
                    uuid = obj.optString("Uuid", "Unknown");

                } catch (JSONException e) {
                    //don't do anything, everything is already set to Unknown
                }

                recordMetric("Manufacturer: " + manufacturer);
                recordMetric("DeviceModel: " + deviceModel);
                recordMetric("OSVersion: " + osVersion);
                recordMetric("PackageName: " + packageName);
                recordMetric("FlingSDKVersion: " + sdkVersion);

                ClientInfo.put("Manufacturer", manufacturer);
                ClientInfo.put("DeviceModel", deviceModel);
                ClientInfo.put("OSVersion", osVersion);
                ClientInfo.put("PackageName", packageName);
                ClientInfo.put("FlingSDKVersion", sdkVersion);
                ClientInfo.put("Uuid", uuid);
            }
        }

        /**
         * Each call records a separate event holding one counter of 1.0 named by val. Each
         * whitespace character and comma is replaced on its own, so "a, b" becomes a__b. With no
         * factory, only an error is logged.
         */
        public void recordMetric(String val) {
            if (metricsFactory == null) {
                Log.e("MetricsClient",
                        "Unable to set up event factory");
            } else {
                MetricEvent event = metricsFactory.createConcurrentMetricEvent(
                        "AmazonFling", "AmazonFlingMetrics");
                // replace whitespace and commas with underscores
                val = val.replaceAll("\\s|,", "_");
                event.addCounter(val,1.0);
                metricsFactory.record(event);
            }
        }
    }
}
