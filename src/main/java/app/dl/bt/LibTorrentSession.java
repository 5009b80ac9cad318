/*
 * Runs one process-wide libtorrent4j session that adds torrents from local files, HTTP URLs,
 * magnet links, cached metadata bytes or resume data, and fetches magnet metadata for listeners.
 * The static initializer builds and starts the single instance, and onAfterStart sets the ready
 * flag that add and fetch operations check. Three lazily created collections hold shared state:
 * hashes of real downloads, metadata bytes keyed by hex hash, and listeners waiting for metadata
 * by hash. A fetch adds a metadata-only torrent; its METADATA_RECEIVED alert reaches
 * handleMetadataReceived, which caches the bytes, notifies waiters and removes the torrent unless
 * its hash is a recorded download.
 */
package app.dl.bt;

import android.content.Context;
import android.text.TextUtils;

import app.download4.DownloadErrorReporter;
import app.download4.DownloadSettings;
import app.context.AppContext;
import app.download.FileUtils;
import app.log.PLog;
import app.storage2.ScopedStorageManager;
import app.download5.BtTaskParam;

import com.raldebex.dl.bt.MagnetInfo;
import com.raldebex.dl.bt.SessionSettings;
import com.raldebex.dl.bt.TorrentFileFetcher;
import com.raldebex.dl.bt.TorrentMetaInfo;
import com.raldebex.dl.bt.exception.SessionAlertErrorException;
import com.raldebex.dl.exception.TorrentException;
import com.raldebex.dl.publish.BtFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.libtorrent4j.AddTorrentParams;
import org.libtorrent4j.AlertListener;
import org.libtorrent4j.ErrorCode;
import org.libtorrent4j.FileStorage;
import org.libtorrent4j.Priority;
import org.libtorrent4j.SessionHandle;
import org.libtorrent4j.SessionManager;
import org.libtorrent4j.SessionParams;
import org.libtorrent4j.SessionStats;
import org.libtorrent4j.SettingsPack;
import org.libtorrent4j.TcpEndpoint;
import org.libtorrent4j.TorrentFlags;
import org.libtorrent4j.TorrentHandle;
import org.libtorrent4j.TorrentInfo;
import org.libtorrent4j.TorrentStatus;
import org.libtorrent4j.Vectors;

import org.libtorrent4j.alerts.Alert;
import org.libtorrent4j.alerts.AlertType;
import org.libtorrent4j.alerts.DhtLogAlert;
import org.libtorrent4j.alerts.ListenFailedAlert;
import org.libtorrent4j.alerts.LogAlert;
import org.libtorrent4j.alerts.MetadataReceivedAlert;
import org.libtorrent4j.alerts.PeerLogAlert;
import org.libtorrent4j.alerts.PortmapErrorAlert;
import org.libtorrent4j.alerts.PortmapLogAlert;
import org.libtorrent4j.alerts.SessionErrorAlert;
import org.libtorrent4j.alerts.TorrentLogAlert;

import org.libtorrent4j.swig.add_torrent_params;
import org.libtorrent4j.swig.libtorrent;
import org.libtorrent4j.swig.byte_vector;
import org.libtorrent4j.swig.create_torrent;
import org.libtorrent4j.swig.error_code;
import org.libtorrent4j.swig.int_vector;
import org.libtorrent4j.swig.libtorrent;
import org.libtorrent4j.swig.remove_flags_t;
import org.libtorrent4j.swig.settings_pack;
import org.libtorrent4j.swig.sha1_hash;
import org.libtorrent4j.swig.string_vector;
import org.libtorrent4j.swig.tcp_endpoint_vector;
import org.libtorrent4j.swig.torrent_flags_t;
import org.libtorrent4j.swig.torrent_handle;
import org.libtorrent4j.swig.torrent_info;

import kotlin.text.StringsKt;

/**
 * Extending SessionManager lets the start and stop hooks below attach the alert listener and flip
 * the ready flag around the base session's lifecycle.
 */
public final class LibTorrentSession extends SessionManager {
    public static final Companion Companion = new Companion();
    /**
     * Assigned in the static block only after initSession has run on the new object.
     */
    public static final LibTorrentSession instance;
    /**
     * Alert kinds subscribed when resume is disabled: torrent additions, metadata arrival and the
     * three error kinds handled by handleErrorAlert.
     */
    public static final int[] BASE_ALERT_TYPES;
    /**
     * Superset of BASE_ALERT_TYPES that adds the five log kinds and session stats;
     * SessionAlertListener.types() picks it when resume is enabled.
     */
    public static final int[] VERBOSE_ALERT_TYPES;
    public final SessionAlertListener alertListener = new SessionAlertListener();
    /**
     * Hex hash to listeners waiting for metadata; filled by addFetchListener, emptied per hash by
     * removeFetchListener and handleMetadataReceived.
     */
    public final kotlin.Lazy magnetFetchListenersDelegate = kotlin.LazyKt.lazy(MagnetListenersProvider.INSTANCE);
    /**
     * Hex hash to bencoded torrent bytes from received metadata; read by fetchMagnetInternal and
     * addTorrent, and addTorrent removes the entry it consumed.
     */
    public final kotlin.Lazy loadedMagnetsDataCacheDelegate = kotlin.LazyKt.lazy(ByteMapProvider.INSTANCE);
    /**
     * Hashes of torrents added as downloads; handleMetadataReceived keeps a torrent in the session
     * only when its hash is here, and both remove overloads drop entries.
     */
    public final kotlin.Lazy downloadHashIdDelegate = kotlin.LazyKt.lazy(HashSetProvider.INSTANCE);
    /**
     * Set in onAfterStart() and cleared in onBeforeStop(). Every operation checks it through
     * isSessionUnavailable, so calls made while starting or stopping are refused.
     */
    public boolean ready = false;
    /**
     * Held across the find-then-add sequence in fetchMagnetInternal, which is public and not
     * synchronized on its own.
     */
    public final ReentrantLock lock = new ReentrantLock();

    static {
        // initSession runs before the static field is assigned, so getInstance returns an object
        // whose start has already been requested.
        LibTorrentSession libTorrentSession = new LibTorrentSession();
        libTorrentSession.initSession();
        instance = libTorrentSession;
        BASE_ALERT_TYPES = new int[]{AlertType.ADD_TORRENT.swig(), AlertType.METADATA_RECEIVED.swig(),
                AlertType.SESSION_ERROR.swig(), AlertType.PORTMAP_ERROR.swig(), AlertType.LISTEN_FAILED.swig()};
        VERBOSE_ALERT_TYPES = new int[]{AlertType.ADD_TORRENT.swig(), AlertType.METADATA_RECEIVED.swig(),
                AlertType.SESSION_ERROR.swig(), AlertType.PORTMAP_ERROR.swig(), AlertType.LISTEN_FAILED.swig(),
                AlertType.LOG.swig(), AlertType.DHT_LOG.swig(), AlertType.PEER_LOG.swig(), AlertType.PORTMAP_LOG.swig(),
                AlertType.TORRENT_LOG.swig(), AlertType.SESSION_STATS.swig()};
    }

    /**
     * Creates the list for a hash on first use and skips a listener already present by equals, so
     * joining an in-progress fetch twice notifies that listener once.
     */
    public final void addFetchListener(String hash, TorrentEventListener listener) {
        HashMap<String, ArrayList<TorrentEventListener>> listenersByHash = getMagnetFetchListeners();
        ArrayList<TorrentEventListener> listeners = listenersByHash.get(hash);
        if (listeners == null) {
            listeners = new ArrayList<>();
            listenersByHash.put(hash, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Resolves the source in this order: cached metadata bytes for the task key, an http-prefixed
     * URL (cached file or fresh download), a magnet URI (cached file, or added directly as a
     * magnet), and otherwise the URL as a local torrent path. Throws code 901 if the task key is
     * already recorded, and records it on success.
     */
    public synchronized TorrentHandle addTorrent(BtTaskParam params) throws Exception {
        checkSessionReady();
        if (containsHash(params.getTaskKey())) {
            throw new TorrentException(901, "torrent already add by hash(" + params.getTaskKey() + ")");
        }
        byte[] cachedData = getLoadedMagnetsDataCache().get(params.getTaskKey());
        String torrentPath = params.getSource().getUrl();
        // The prefix test is case-sensitive and also matches "https"; cached bytes skip any
        // network fetch.
        if (cachedData == null && StringsKt.startsWith(params.getSource().getUrl(), "http", false)) {
            TorrentFileFetcher torrentFileFetcher = TorrentFileFetcher.INSTANCE;
            File cacheFile = torrentFileFetcher.findCachedFile(params.getSource().getUrl());
            if (cacheFile == null) {
                File downloadedFile = torrentFileFetcher.downloadHttp(params.getSource().getUrl());
                // The assignment inside the condition switches torrentPath to the downloaded file,
                // and code 906 is thrown when nothing was downloaded.
                if (downloadedFile == null || (torrentPath = downloadedFile.getAbsolutePath()) == null) {
                    throw new TorrentException(906, "http torrent download error!!!");
                }
            } else {
                torrentPath = cacheFile.getAbsolutePath();
            }
        } else if (cachedData == null && StringsKt.startsWith(params.getSource().getUrl(), "magnet:?xt=", false)) {
            File cacheFile = TorrentFileFetcher.INSTANCE.findCachedFile(params.getSource().getUrl());
            if (cacheFile == null) {
                // With no cached torrent file the magnet is added paused and the method returns
                // here, so the tracker and rename steps below do not apply to it.
                torrent_handle handle = addMagnet(params.getSource().getUrl(), resolveSaveFile(params), true);
                getDownloadHashId().add(params.getTaskKey());
                return new TorrentHandle(handle);
            }
            torrentPath = cacheFile.getAbsolutePath();
        }
        TorrentInfo torrentInfo;
        // Cached bytes are used when the task key equals a hex hash whose metadata
        // handleMetadataReceived stored; e.g. fetchMagnet for hash H, metadata arrives and is
        // cached, then addTorrent with task key H parses those bytes with no download.
        if (cachedData != null) {
            torrentInfo = new TorrentInfo(cachedData);
        } else {
            // A null stream becomes an IOException, so callers see a failure rather than an empty
            // torrent.
            FileInputStream stream = TorrentFiles.openTorrentStream(torrentPath);
            if (stream == null) {
                throw new IOException("open torrent file error");
            }
            try {
                FileChannel channel = stream.getChannel();
                // The whole file is memory-mapped read-only, from offset 0 for channel.size()
                // bytes, and handed to TorrentInfo.
                torrentInfo = new TorrentInfo(channel.map(FileChannel.MapMode.READ_ONLY, 0L, channel.size()));
            } finally {
                // The mapping stays valid after the channel is closed.
                stream.close();
            }
        }
        // Extra trackers from DhtNodeTrackerProvider are appended to every torrent added through
        // this path.
        for (String tracker : DhtNodeTrackerProvider.INSTANCE.getDhtNodeAddresses()) {
            torrentInfo.addTracker(tracker);
        }
        // Each file path gets a ".xdl" suffix unless it already ends with one; e.g. "show/a.mp4"
        // becomes "show/a.mp4.xdl", while "show/a.mp4.xdl" stays as is, so re-adding does not
        // stack suffixes.
        FileStorage fileList = torrentInfo.files();
        if (fileList != null) {
            int numFiles = fileList.numFiles();
            for (int i = 0; i < numFiles; i++) {
                String path = fileList.filePath(i);
                if (!StringsKt.endsWith(path, ".xdl", false)) {
                    torrentInfo.renameFile(i, path + ".xdl");
                }
            }
        }
        // Passes the task's file selection for priorities and sets both sequential download and
        // paused through addTorrentInfo's two flags.
        torrent_handle handle = addTorrentInfo(torrentInfo, resolveSaveFile(params), params.getCheckBtFiles(), true,
                true, null);
        // The cached bytes are dropped once used; a later fetchMagnetInternal for this hash finds
        // the live handle and rebuilds bytes from it instead.
        getLoadedMagnetsDataCache().remove(params.getTaskKey());
        getDownloadHashId().add(params.getTaskKey());
        return new TorrentHandle(handle);
    }

    /**
     * A nonzero code becomes a TorrentException with that code, thrown through sneakyThrow so
     * callers need not declare it; a null message falls back to the library's error text.
     */
    public final void checkError(error_code errorCode, String message) {
        if (errorCode.value() != 0) {
            throw sneakyThrow(new TorrentException(errorCode.value(),
                    message == null ? "LibTorrentSession: " + errorCode.message() : message));
        }
    }

    /**
     * Throws code 903 while the native session is missing or the ready flag is false.
     */
    public final void checkSessionReady() throws TorrentException {
        if (isSessionUnavailable()) {
            throw new TorrentException(903, "torrent session not ready, operation not allowed");
        }
    }

    public synchronized boolean containsHash(String hash) {
        return getDownloadHashId().contains(hash);
    }

    /**
     * Negative limits are clamped to 0 before reaching the session; e.g. -5 becomes 0 and 2048
     * passes unchanged.
     */
    public void setUploadLimit(int limit) {
        uploadRateLimit(Math.max(limit, 0));
    }

    /**
     * Same clamping as setUploadLimit, applied to the download rate.
     */
    public void setDownloadLimit(int limit) {
        downloadRateLimit(Math.max(limit, 0));
    }

    /**
     * Rebuilds a bencoded torrent from existing metadata, copying web seeds and trackers from the
     * given params; returns null when the session is unavailable or no metadata exists. Tracker i
     * is paired with tier i, so both vectors are read by the same index.
     */
    public final byte[] generateTorrentBytes(add_torrent_params params, torrent_info torrentInfo) {
        if (!isSessionUnavailable() && torrentInfo != null) {
            create_torrent creator = new create_torrent(torrentInfo);
            string_vector urlSeeds = params.getUrl_seeds();
            int seedCount = urlSeeds.size();
            for (int i = 0; i < seedCount; i++) {
                creator.add_url_seed(urlSeeds.get(i));
            }
            string_vector trackers = params.getTrackers();
            int_vector trackerTiers = params.getTracker_tiers();
            int trackerCount = trackers.size();
            for (int i = 0; i < trackerCount; i++) {
                creator.add_tracker(trackers.get(i), trackerTiers.get(i));
            }
            return Vectors.byte_vector2bytes(creator.generate().bencode());
        }
        return null;
    }

    /**
     * Returns an already present valid handle for the same best info hash instead of adding a
     * duplicate; parse failures surface through checkError.
     */
    public final synchronized torrent_handle addMagnet(String magnetUri, File saveDir, boolean flagE)
            throws TorrentException {
        checkSessionReady();
        error_code parseError = new error_code();
        add_torrent_params params = libtorrent.parse_magnet_uri(magnetUri, parseError);
        checkError(parseError, null);
        sha1_hash infoHash = params.getInfo_hashes().get_best();
        // Code 904 is thrown when the parsed magnet yields no best info hash.
        if (infoHash == null) {
            throw new TorrentException(904, "parse magnet uri error, return empty info_hash");
        }
        torrent_handle existing = swig().find_torrent(infoHash);
        if (existing != null && existing.is_valid()) {
            return existing;
        }
        params.setSave_path(saveDir.getAbsolutePath());
        // A magnet without a display name is named after its hex hash so the torrent has a
        // non-empty name.
        if (TextUtils.isEmpty(params.getName())) {
            params.setName(infoHash.to_hex());
        }
        // AUTO_MANAGED is always cleared; flagE then sets or clears PAUSED.
        torrent_flags_t flags = params.getFlags().and_(TorrentFlags.AUTO_MANAGED.inv());
        params.setFlags(flagE ? flags.or_(TorrentFlags.PAUSED) : flags.and_(TorrentFlags.PAUSED.inv()));
        error_code addError = new error_code();
        torrent_handle handle = swig().add_torrent(params, addError);
        checkError(addError, "Unable to add torrent by magnetPath");
        return handle;
    }

    /**
     * Same duplicate rule as addMagnet. Throws code 905 for invalid info. NEED_SAVE_RESUME is always
     * set and AUTO_MANAGED cleared; flagJ and flagE set or clear SEQUENTIAL_DOWNLOAD and PAUSED.
     */
    public final synchronized torrent_handle addTorrentInfo(TorrentInfo torrentInfo, File saveDir, List<BtFile> files,
            boolean flagJ, boolean flagE, List<TcpEndpoint> peers) throws TorrentException {
        checkSessionReady();
        if (!torrentInfo.isValid()) {
            throw new TorrentException(905, "Torrent info not valid");
        }
        torrent_handle existing = swig().find_torrent(torrentInfo.swig().info_hash());
        if (existing != null && existing.is_valid()) {
            return existing;
        }
        add_torrent_params params = new add_torrent_params();
        params.set_ti(torrentInfo.swig());
        params.setSave_path(saveDir.getAbsolutePath());
        FileStorage fileList = torrentInfo.files();
        // Priorities are built only when a file list is given: every file starts at DEFAULT, then
        // each BtFile overrides its own index; e.g. three files and one BtFile at index 1 give
        // DEFAULT, mapped, DEFAULT.
        if (files != null) {
            byte_vector priorities = new byte_vector();
            int numFiles = fileList.numFiles();
            for (int i = 0; i < numFiles; i++) {
                priorities.add(Priority.DEFAULT.swig());
            }
            for (BtFile btFile : files) {
                priorities.set(btFile.getIndex(), PriorityMapper.toKind(btFile.getPriority()).swig());
            }
            params.set_file_priorities(priorities);
        }
        // Known peers are passed to libtorrent only when the list is non-empty.
        if (peers != null && !peers.isEmpty()) {
            tcp_endpoint_vector endpoints = new tcp_endpoint_vector();
            for (TcpEndpoint peer : peers) {
                endpoints.add(peer.swig());
            }
            params.setPeers(endpoints);
        }
        torrent_flags_t baseFlags = params.getFlags().or_(TorrentFlags.NEED_SAVE_RESUME)
                .and_(TorrentFlags.AUTO_MANAGED.inv());
        torrent_flags_t flags;
        if (flagJ) {
            flags = baseFlags.or_(TorrentFlags.SEQUENTIAL_DOWNLOAD);
        } else {
            flags = baseFlags.and_(TorrentFlags.SEQUENTIAL_DOWNLOAD.inv());
        }
        params.setFlags(flagE ? flags.or_(TorrentFlags.PAUSED) : flags.and_(TorrentFlags.PAUSED.inv()));
        error_code addError = new error_code();
        torrent_handle handle = swig().add_torrent(params, addError);
        checkError(addError, "Unable to add torrent by torrentInfo");
        return handle;
    }

    /**
     * Does nothing while the session is unavailable; a malformed URI throws through checkError in
     * parseMagnetUri.
     */
    public synchronized void fetchMagnet(String uri, TorrentEventListener fetchMagnetListener) {
        if (isSessionUnavailable()) {
            return;
        }
        AddTorrentParams magnet = parseMagnetUri(uri);
        if (magnet != null) {
            fetchMagnetInternal(magnet, fetchMagnetListener);
        }
    }

    /**
     * Delivers metadata to the listener by one of four routes: the byte cache, joining a metadata
     * download already running, rebuilding bytes from a torrent already in the session, or adding
     * a new metadata-only torrent whose alert notifies later. Failures after the lock is taken
     * reach the listener through onTorrentMessage instead of being thrown.
     */
    public final void fetchMagnetInternal(AddTorrentParams magnet, TorrentEventListener listener) {
        if (isSessionUnavailable()) {
            return;
        }
        add_torrent_params params = magnet.swig();
        // Data from metadata-only torrents is written under the app cache directory rather than a
        // download location.
        params.setSave_path(AppContext.getContext().getCacheDir().getAbsolutePath());
        sha1_hash infoHash = params.getInfo_hashes().get_best();
        // A magnet with no best hash returns without notifying the listener.
        if (infoHash == null) {
            return;
        }
        String hash = infoHash.to_hex();
        byte[] cachedData = getLoadedMagnetsDataCache().get(hash);
        // The cache check runs before the lock, so cached metadata is delivered at once without
        // touching the session.
        if (cachedData != null) {
            listener.onTorrentMetadata(hash, new TorrentMetaInfo(cachedData));
            return;
        }
        boolean isNew = false;
        torrent_handle handle = null;
        try {
            lock.lock();
            handle = swig().find_torrent(infoHash);
            // A valid handle still downloading metadata means a fetch is pending; the listener
            // joins that hash's list and is notified by the same alert.
            if (handle != null && handle.is_valid()
                    && new TorrentHandle(handle).status().state() == TorrentStatus.State.DOWNLOADING_METADATA) {
                addFetchListener(hash, listener);
                PLog.verbose("LibTorrentSession", "magnet fetch task is exits!");
                return;
            }
            if (handle != null && handle.is_valid()) {
                // A torrent already in the session past the metadata stage has its metadata
                // rebuilt into bytes and delivered immediately.
                byte[] torrentBytes = generateTorrentBytes(params, handle.torrent_file_ptr());
                if (torrentBytes != null) {
                    listener.onTorrentMetadata(hash, new TorrentMetaInfo(torrentBytes));
                } else {
                    listener.onTorrentMessage(hash, "meta data is empty");
                }
            } else {
                isNew = true;
            }
            if (!isNew) {
                return;
            }
            addFetchListener(hash, listener);
            if (TextUtils.isEmpty(params.getName())) {
                params.setName(hash);
            }
            // AUTO_MANAGED is cleared and UPLOAD_MODE with STOP_WHEN_READY are set so the added
            // torrent is used to obtain metadata rather than download file data.
            params.setFlags(params.getFlags().and_(TorrentFlags.AUTO_MANAGED.inv()).or_(TorrentFlags.UPLOAD_MODE)
                    .or_(TorrentFlags.STOP_WHEN_READY));
            error_code addError = new error_code();
            handle = swig().add_torrent(params, addError);
            // On an invalid handle or failed add, the waiting listeners for this hash are dropped.
            if (!handle.is_valid() || addError.failed()) {
                getMagnetFetchListeners().remove(hash);
            }
            handle.resume();
        } catch (Exception exception) {
            // Rollback removes a torrent only if this call added it, then detaches this listener
            // and reports the exception text or, lacking a message, its string form.
            if (isNew && handle != null && handle.is_valid()) {
                swig().remove_torrent(handle);
            }
            removeFetchListener(hash, listener);
            String message = exception.getMessage();
            listener.onTorrentMessage(hash, message == null ? exception.toString() : message);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Builds session params from two DownloadSettings values, each clamped to at least 0,
     * converted through SettingsPackMapper.
     */
    public final SessionParams createSessionParams() {
        SessionSettings sessionSettings = new SessionSettings();
        DownloadSettings downloadSettings = DownloadSettings.instance;
        sessionSettings.uploadRateLimit = Math.max(0, downloadSettings.getReadTimeout());
        sessionSettings.downloadRateLimit = Math.max(0, downloadSettings.getBufferSize());
        SettingsPack settingsPack = SettingsPackMapper.toSettingsPack(sessionSettings);
        return new SessionParams(settingsPack);
    }

    /**
     * These three getters cast the lazy holders' values; the first call on each runs its provider
     * and creates the collection.
     */
    @SuppressWarnings("unchecked")
    public final HashSet<String> getDownloadHashId() {
        return (HashSet<String>) downloadHashIdDelegate.getValue();
    }

    @SuppressWarnings("unchecked")
    public final HashMap<String, byte[]> getLoadedMagnetsDataCache() {
        return (HashMap<String, byte[]>) loadedMagnetsDataCacheDelegate.getValue();
    }

    @SuppressWarnings("unchecked")
    public final HashMap<String, ArrayList<TorrentEventListener>> getMagnetFetchListeners() {
        return (HashMap<String, ArrayList<TorrentEventListener>>) magnetFetchListenersDelegate.getValue();
    }

    /**
     * For session, listen and port-mapping errors, throws SessionAlertErrorException with the
     * error value and a described message unless TorrentFiles marks the error ignorable; other
     * kinds and a null type return quietly.
     */
    public final void handleErrorAlert(Alert<?> alert) throws SessionAlertErrorException {
        AlertType alertType = alert.type();
        if (alertType == null) {
            return;
        }
        switch (alertType) {
            case SESSION_ERROR: {
                ErrorCode error = ((SessionErrorAlert) alert).error();
                TorrentFiles torrentFiles = TorrentFiles.INSTANCE;
                String message = "SessionErrorAlert: " + torrentFiles.describeError(error);
                if (!torrentFiles.isIgnorableError(error)) {
                    throw new SessionAlertErrorException(error.getValue(), message);
                }
                break;
            }
            case LISTEN_FAILED: {
                ErrorCode error = ((ListenFailedAlert) alert).error();
                TorrentFiles torrentFiles = TorrentFiles.INSTANCE;
                String message = "ListenFailedAlert: " + torrentFiles.describeError(error);
                if (!torrentFiles.isIgnorableError(error)) {
                    throw new SessionAlertErrorException(error.getValue(), message);
                }
                break;
            }
            case PORTMAP_ERROR: {
                ErrorCode error = ((PortmapErrorAlert) alert).error();
                TorrentFiles torrentFiles = TorrentFiles.INSTANCE;
                String message = "PortmapErrorAlert: " + torrentFiles.describeError(error);
                if (!torrentFiles.isIgnorableError(error)) {
                    throw new SessionAlertErrorException(error.getValue(), message);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Formats the five log alert kinds with a source prefix and logs them at trace level; e.g. a
     * DHT log from module M with text T becomes "Dht: [M] T". Other kinds log nothing.
     */
    public final void handleLogAlert(Alert<?> alert) {
        AlertType alertType = alert.type();
        String message = null;
        if (alertType != null) {
            switch (alertType) {
                case LOG: {
                    message = "Session: " + ((LogAlert) alert).logMessage();
                    break;
                }
                case DHT_LOG: {
                    DhtLogAlert dhtLogAlert = (DhtLogAlert) alert;
                    message = new StringBuilder().append("Dht: [").append(dhtLogAlert.module().name()).append("] ")
                            .append(dhtLogAlert.logMessage()).toString();
                    break;
                }
                case PEER_LOG: {
                    PeerLogAlert peerLogAlert = (PeerLogAlert) alert;
                    message = new StringBuilder().append("Peer: [").append(peerLogAlert.direction()).append("] ")
                            .append("[").append(peerLogAlert.eventType()).append("] ")
                            .append(peerLogAlert.logMessage())
                            .toString();
                    break;
                }
                case PORTMAP_LOG: {
                    PortmapLogAlert portmapLogAlert = (PortmapLogAlert) alert;
                    message = new StringBuilder().append("PortMap: [").append(portmapLogAlert.mapType().name())
                            .append("] ").append(portmapLogAlert.logMessage()).toString();
                    break;
                }
                case TORRENT_LOG: {
                    message = "Torrent: " + ((TorrentLogAlert) alert).logMessage();
                    break;
                }
                default:
                    break;
            }
        }
        if (message != null) {
            PLog.trace("LibTorrentSession", message);
        }
    }

    /**
     * Called by SessionAlertListener for each metadata alert. With no waiting listeners the
     * torrent is removed with its files unless its hash is a recorded download; otherwise the
     * bytes are cached and each waiter gets either the metadata or an error message.
     */
    public final synchronized void handleMetadataReceived(MetadataReceivedAlert alert) {
        TorrentHandle handle = alert.handle();
        String hash = handle.infoHash().toHex();
        if (!getMagnetFetchListeners().keySet().contains(hash)) {
            if (!getDownloadHashId().contains(hash)) {
                remove(handle, SessionHandle.DELETE_FILES);
            }
            return;
        }
        // The size of the info section decides whether metadata is kept; a size of 0 or above the
        // limit leaves data null and waiters get the error message.
        int size = (int) handle.torrentFile().swig().get_info_section().size();
        byte[] data = null;
        // Metadata is only taken when it is between 1 byte and 2 MiB.
        if (1 <= size && 2097152 >= size) {
            data = handle.createTorrent();
        }
        // The listener list is removed before notifying, so a listener added afterwards for this
        // hash is not told by this alert.
        ArrayList<TorrentEventListener> listeners = getMagnetFetchListeners().remove(hash);
        if (data != null) {
            getLoadedMagnetsDataCache().put(hash, data);
            if (listeners != null) {
                for (TorrentEventListener listener : listeners) {
                    listener.onTorrentMetadata(hash, new TorrentMetaInfo(data));
                }
            }
        } else if (listeners != null) {
            for (TorrentEventListener listener : listeners) {
                listener.onTorrentMessage(hash, "MetadataReceivedAlert data is null");
            }
        }
        // Metadata-only torrents are removed with their files after notifying, while a torrent
        // whose hash addTorrent recorded stays in the session.
        if (!getDownloadHashId().contains(hash)) {
            remove(handle, SessionHandle.DELETE_FILES);
        }
    }

    /**
     * Never returns null: a parse error throws through checkError.
     */
    public final AddTorrentParams parseMagnetUri(String uri) {
        error_code parseError = new error_code();
        add_torrent_params params = libtorrent.parse_magnet_uri(uri, parseError);
        checkError(parseError, null);
        return new AddTorrentParams(params);
    }

    /**
     * True when the native session is missing, before onAfterStart has run or after onBeforeStop
     * has cleared the flag.
     */
    public final boolean isSessionUnavailable() {
        return swig() == null || !ready;
    }

    /**
     * Parses the URI without using the session or checking readiness; the name falls back to the
     * hex hash and file priorities are mapped to BtFile values.
     */
    public synchronized MagnetInfo getMagnetInfo(String uri) {
        AddTorrentParams magnet = AddTorrentParams.parseMagnetUri(uri);
        String sha1hash = magnet.getInfoHashes().getBest().toHex();
        String name;
        if (TextUtils.isEmpty(magnet.getName())) {
            name = sha1hash;
        } else {
            name = magnet.getName();
        }
        BtFile.Priority[] priorities = PriorityMapper.toFilePriorities(magnet.filePriorities());
        List list = kotlin.collections.ArraysKt.toList(priorities);
        return new MagnetInfo(uri, sha1hash, name, list);
    }

    /**
     * With scoped storage, a save path not starting with the app files directory is resolved under
     * it; e.g. files dir F and save path "bt/x" give F/bt/x, while a path already starting with F
     * is used unchanged. Without scoped storage the path is used as is.
     */
    public final File resolveSaveFile(BtTaskParam params) {
        File file;
        if (ScopedStorageManager.INSTANCE.isSupported()) {
            String savePath = params.getSavePath();
            Context context = AppContext.getContext();
            String absolutePath = context.getFilesDir().getAbsolutePath();
            if (StringsKt.startsWith(savePath, absolutePath, false)) {
                file = new File(params.getSavePath());
            } else {
                file = new File(AppContext.getContext().getFilesDir(), params.getSavePath());
            }
        } else {
            file = new File(params.getSavePath());
        }
        return file;
    }

    /**
     * Removes one listener and drops the hash key once its list is empty, so
     * handleMetadataReceived then sees no waiters for that hash.
     */
    public final void removeFetchListener(String hash, TorrentEventListener listener) {
        if (!getMagnetFetchListeners().containsKey(hash)) {
            return;
        }
        ArrayList<TorrentEventListener> listeners = getMagnetFetchListeners().get(hash);
        if (listeners != null) {
            listeners.remove(listener);
        }
        if (listeners == null || listeners.isEmpty()) {
            getMagnetFetchListeners().remove(hash);
        }
    }

    /**
     * NEED_SAVE_RESUME and AUTO_MANAGED are cleared and PAUSED is set. This method does not record
     * the hash; addTorrentFromResumeData does.
     */
    public final synchronized torrent_handle addResumeTorrentHandle(byte[] resumeData) throws TorrentException {
        checkSessionReady();
        error_code readError = new error_code();
        // Resume data is read through read_resume_data_ex; a malformed buffer fails through
        // checkError before anything is added.
        add_torrent_params params = libtorrent.read_resume_data_ex(Vectors.bytes2byte_vector(resumeData), readError);
        checkError(readError, "Unable to read the resume data");
        params.setFlags(params.getFlags().and_(TorrentFlags.NEED_SAVE_RESUME.inv()).and_(TorrentFlags.AUTO_MANAGED.inv())
                .or_(TorrentFlags.PAUSED));
        error_code addError = new error_code();
        torrent_handle handle = swig().add_torrent(params, addError);
        checkError(addError, "Unable to add torrent by resumeData");
        return handle;
    }

    /**
     * Records the info hash of the resumed torrent so metadata handling and containsHash treat it
     * as a download.
     */
    public synchronized TorrentHandle addTorrentFromResumeData(byte[] resumeData) throws TorrentException {
        TorrentHandle handle = new TorrentHandle(addResumeTorrentHandle(resumeData));
        getDownloadHashId().add(handle.infoHash().toHex());
        return handle;
    }

    /**
     * Does nothing when already running. Otherwise, if a settings pack exists, overlays native
     * settings before starting: DHT bootstrap nodes, IP notifier off, zero tracker-stop timeout,
     * an alert queue of 5000, UPnP limited to routers, and a custom peer fingerprint and user
     * agent.
     */
    public void initSession() {
        if (isRunning()) {
            return;
        }
        SessionParams sessionParams = createSessionParams();
        SettingsPack settingsPack = sessionParams.getSettings();
        if (settingsPack == null) {
            // Without a settings pack the session starts with the params as built and none of the
            // overrides below.
            super.start(sessionParams);
            return;
        }
        settings_pack nativePack = settingsPack.swig();
        // The bootstrap list comes from Companion.getDefaultTrackers as one comma-separated
        // string.
        nativePack.set_str(settings_pack.string_types.dht_bootstrap_nodes.swigValue(),
                Companion.getDefaultTrackers());
        nativePack.set_bool(settings_pack.bool_types.enable_ip_notifier.swigValue(), false);
        nativePack.set_int(settings_pack.int_types.stop_tracker_timeout.swigValue(), 0);
        nativePack.set_int(settings_pack.int_types.alert_queue_size.swigValue(), 5000);
        nativePack.set_bool(settings_pack.bool_types.upnp_ignore_nonrouters.swigValue(), true);
        String fingerprint = libtorrent.generate_fingerprint("xdownload", 1, 0, 0, 0);
        nativePack.set_str(settings_pack.string_types.peer_fingerprint.swigValue(), fingerprint);
        // String.format with an empty argument array and no format specifiers yields the text
        // unchanged.
        String userAgent = String.format("xdownloadBt", Arrays.copyOf(new Object[0], 0));
        nativePack.set_str(settings_pack.string_types.user_agent.swigValue(), userAgent);
        super.start(sessionParams);
    }

    @Override
    public boolean isRunning() {
        // Running only when the base session runs and onAfterStart() has set the ready flag.
        return super.isRunning() && ready;
    }

    /**
     * The ready flag is set only after the base hook finishes, so operations stay refused until
     * then.
     */
    @Override
    public void onAfterStart() {
        super.onAfterStart();
        ready = true;
    }

    @Override
    public void onAfterStop() {
        super.onAfterStop();
    }

    /**
     * The alert listener is attached before the base session starts.
     */
    @Override
    public void onBeforeStart() {
        super.onBeforeStart();
        addListener(alertListener);
    }

    /**
     * Clearing ready first makes operations issued during shutdown fail fast before the listener
     * is detached.
     */
    @Override
    public void onBeforeStop() {
        ready = false;
        removeListener(alertListener);
    }

    /**
     * Dropping the hash first means a metadata alert arriving later for this torrent no longer
     * counts it as a download.
     */
    @Override
    public synchronized void remove(TorrentHandle handle) {
        if (handle != null) {
            getDownloadHashId().remove(handle.infoHash().toHex());
        }
        super.remove(handle);
    }

    @Override
    public synchronized void remove(TorrentHandle handle, remove_flags_t removeFlags) {
        // Same ordering as remove(handle): the hash is dropped before the base removal.
        if (handle != null) {
            getDownloadHashId().remove(handle.infoHash().toHex());
        }
        super.remove(handle, removeFlags);
    }

    /**
     * The unchecked cast to T lets a checked exception escape without a throws clause; the
     * RuntimeException return type only lets callers write "throw sneakyThrow(...)", since the
     * method always throws.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Routes each alert: metadata to handleMetadataReceived, error kinds to handleErrorAlert,
     * additions ignored, and everything else, including a null type, to handleLogAlert.
     */
    public final class SessionAlertListener implements AlertListener {
        @Override
        public void alert(Alert<?> alert) {
            AlertType alertType = alert.type();
            if (alertType != null) {
                switch (alertType) {
                    case ADD_TORRENT:
                        return;
                    case METADATA_RECEIVED:
                        LibTorrentSession.this.handleMetadataReceived((MetadataReceivedAlert) alert);
                        return;
                    // Session stats arrive only when the verbose alert list is active, which is
                    // the same isResumeEnabled condition checked here.
                    case SESSION_STATS:
                        if (DownloadSettings.instance.isResumeEnabled()) {
                            SessionStats sessionStats = LibTorrentSession.this.stats();
                            LibTorrentSession.this.totalDownload();
                            LibTorrentSession.this.totalUpload();
                            LibTorrentSession.this.dhtNodes();
                            FileUtils fileUtils = FileUtils.instance;
                            // Formatted rates are computed but not reported.
                            String downloadRate = fileUtils.formatFileSize(sessionStats.downloadRate(), false) + "/s";
                            String uploadRate = fileUtils.formatFileSize(sessionStats.uploadRate(), false) + "/s";
                            if (LibTorrentSession.this.swig() == null) {
                                return;
                            }
                            LibTorrentSession.this.swig().listen_port();
                        }
                        return;
                    case SESSION_ERROR:
                    case PORTMAP_ERROR:
                    case LISTEN_FAILED:
                        // Exceptions from error handling are reported and logged here, so they
                        // never propagate out of the alert callback.
                        try {
                            LibTorrentSession.this.handleErrorAlert(alert);
                            return;
                        } catch (Exception exception) {
                            DownloadErrorReporter.instance.reportTorrentError("", "", exception);
                            PLog.warn("LibTorrentSession", "LibTorrentSession error , " + exception);
                            return;
                        }
                    default:
                        break;
                }
            }
            LibTorrentSession.this.handleLogAlert(alert);
        }

        /**
         * The list is picked on each call from the current resume setting in DownloadSettings.
         */
        @Override
        public int[] types() {
            return DownloadSettings.instance.isResumeEnabled() ? VERBOSE_ALERT_TYPES : BASE_ALERT_TYPES;
        }
    }

    public static final class Companion {
        public Companion() {}

        /**
         * Builds the comma-separated bootstrap list: three fixed host:port entries, then each
         * provider address followed by a comma, ending with a fixed entry so the string has no
         * trailing comma.
         */
        public final String getDefaultTrackers() {
            StringBuilder builder = new StringBuilder();
            builder.append("dht.libtorrent.org:25401");
            builder.append(",");
            builder.append("router.bittorrent.com:6881");
            builder.append(",");
            builder.append("dht.transmissionbt.com:6881");
            builder.append(",");
            for (String node : DhtNodeTrackerProvider.INSTANCE.getTrackerAddresses()) {
                builder.append(node);
                builder.append(",");
            }
            return builder.append("outer.silotis.us:6881").toString();
        }

        /**
         * Returns the instance created and started in the static block.
         */
        public final LibTorrentSession getInstance() {
            return LibTorrentSession.instance;
        }
    }
}
