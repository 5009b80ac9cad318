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

import jp.s_2;
import jp.u_2;
import jp.v_2;
import jp.w_2;
import jp.x_2;

import kp.d2_2;
import kp.g1_2;
import kp.h1_2;
import kp.m0_2;
import kp.o0_2;
import kp.o1_2;
import kp.s0_2;
import kp.z0_2;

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
 * Singleton wrapper around the torrent session. It tracks which info hashes belong to download
 * tasks, which magnet fetches have waiting listeners, and the metadata those fetches produced. The
 * synchronized methods guard these three collections.
 */
public final class LibTorrentSession extends jp.m_2 {
    public static final Companion Companion = new Companion();
    public static final LibTorrentSession instance;
    public static final int[] BASE_ALERT_TYPES;
    public static final int[] VERBOSE_ALERT_TYPES;
    public final SessionAlertListener alertListener = new SessionAlertListener();
    /**
     * The three collections are created lazily on first access through their providers and live as
     * long as the session object.
     */
    public final kotlin.Lazy magnetFetchListenersDelegate = kotlin.LazyKt.lazy(MagnetListenersProvider.INSTANCE);
    public final kotlin.Lazy loadedMagnetsDataCacheDelegate = kotlin.LazyKt.lazy(ByteMapProvider.INSTANCE);
    public final kotlin.Lazy downloadHashIdDelegate = kotlin.LazyKt.lazy(HashSetProvider.INSTANCE);
    /**
     * Set in m() and cleared in q(). Every operation checks it through isSessionUnavailable, so
     * calls made while starting or stopping are refused.
     */
    public boolean ready = false;
    /**
     * Used only by fetchMagnetInternal, in addition to the object monitor, to keep the lookup and
     * the add of a metadata fetch together.
     */
    public final ReentrantLock lock = new ReentrantLock();

    static {
        // The session is built and started once, at class load, before the alert type arrays below
        // are assigned.
        LibTorrentSession libTorrentSession = new LibTorrentSession();
        libTorrentSession.initSession();
        instance = libTorrentSession;
        BASE_ALERT_TYPES = new int[]{kp.d_2.ADD_TORRENT.d(), kp.d_2.METADATA_RECEIVED.d(), kp.d_2.SESSION_ERROR.d(),
                kp.d_2.PORTMAP_ERROR.d(), kp.d_2.LISTEN_FAILED.d()};
        VERBOSE_ALERT_TYPES = new int[]{kp.d_2.ADD_TORRENT.d(), kp.d_2.METADATA_RECEIVED.d(),
                kp.d_2.SESSION_ERROR.d(), kp.d_2.PORTMAP_ERROR.d(), kp.d_2.LISTEN_FAILED.d(), kp.d_2.LOG.d(),
                kp.d_2.DHT_LOG.d(), kp.d_2.PEER_LOG.d(), kp.d_2.PORTMAP_LOG.d(), kp.d_2.TORRENT_LOG.d(),
                kp.d_2.STATS.d()};
    }

    /**
     * Not synchronized itself; callers hold the monitor. A listener already registered for the
     * hash is not added twice.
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
     * Picks the metadata source in this order: bytes cached by a finished magnet fetch, then an
     * HTTP .torrent, then a magnet, then a local file path. Throws code 901 if the task hash is
     * already tracked.
     */
    public synchronized u_2 addTorrent(BtTaskParam params) throws Exception {
        checkSessionReady();
        if (containsHash(params.getTaskKey())) {
            throw new TorrentException(901, "torrent already add by hash(" + params.getTaskKey() + ")");
        }
        byte[] cachedData = getLoadedMagnetsDataCache().get(params.getTaskKey());
        String torrentPath = params.getSource().getUrl();
        // HTTP source: reuse the cached .torrent file if there is one, otherwise download it. Code
        // 906 is thrown when the download yields no file.
        if (cachedData == null && StringsKt.startsWith(params.getSource().getUrl(), "http", false)) {
            TorrentFileFetcher torrentFileFetcher = TorrentFileFetcher.INSTANCE;
            File cacheFile = torrentFileFetcher.findCachedFile(params.getSource().getUrl());
            if (cacheFile == null) {
                File downloadedFile = torrentFileFetcher.downloadHttp(params.getSource().getUrl());
                if (downloadedFile == null || (torrentPath = downloadedFile.getAbsolutePath()) == null) {
                    throw new TorrentException(906, "http torrent download error!!!");
                }
            } else {
                torrentPath = cacheFile.getAbsolutePath();
            }
        } else if (cachedData == null && StringsKt.startsWith(params.getSource().getUrl(), "magnet:?xt=", false)) {
            File cacheFile = TorrentFileFetcher.INSTANCE.findCachedFile(params.getSource().getUrl());
            if (cacheFile == null) {
                // A magnet with no cached file is added straight to the session. It returns early,
                // skipping the .xdl renaming and the file priorities.
                torrent_handle handle = addMagnet(params.getSource().getUrl(), resolveSaveFile(params), true);
                getDownloadHashId().add(params.getTaskKey());
                return new u_2(handle);
            }
            torrentPath = cacheFile.getAbsolutePath();
        }
        v_2 torrentInfo;
        if (cachedData != null) {
            torrentInfo = new v_2(cachedData);
        } else {
            FileInputStream stream = TorrentFiles.openTorrentStream(torrentPath);
            if (stream == null) {
                throw new IOException("open torrent file error");
            }
            try {
                FileChannel channel = stream.getChannel();
                torrentInfo = new v_2(channel.map(FileChannel.MapMode.READ_ONLY, 0L, channel.size()));
            } finally {
                // The mapping stays valid after the channel is closed.
                stream.close();
            }
        }
        for (String tracker : DhtNodeTrackerProvider.INSTANCE.getDhtNodeAddresses()) {
            torrentInfo.a(tracker);
        }
        jp.FileStorage fileList = torrentInfo.g();
        if (fileList != null) {
            int numFiles = fileList.e();
            for (int i = 0; i < numFiles; i++) {
                String path = fileList.c(i);
                // Each file in the torrent is renamed with an .xdl suffix before adding, unless
                // the check on its current path matches .xdl.
                if (!StringsKt.endsWith(path, ".xdl", false)) {
                    torrentInfo.o(i, path + ".xdl");
                }
            }
        }
        torrent_handle handle = addTorrentInfo(torrentInfo, resolveSaveFile(params), params.getCheckBtFiles(), true,
                true, null);
        // Cached metadata is dropped only after the add succeeded. A throwing add leaves it in
        // place for a retry.
        getLoadedMagnetsDataCache().remove(params.getTaskKey());
        // The hash is recorded only on success, so containsHash stays false when adding fails.
        getDownloadHashId().add(params.getTaskKey());
        return new u_2(handle);
    }

    /**
     * A zero error value means success. Otherwise a TorrentException is thrown unchecked, so
     * callers without a throws clause still propagate it. A null message falls back to the
     * prefixed native error message.
     */
    public final void checkError(error_code errorCode, String message) {
        if (errorCode.value() != 0) {
            throw sneakyThrow(new TorrentException(errorCode.value(),
                    message == null ? "LibTorrentSession: " + errorCode.message() : message));
        }
    }

    public final void checkSessionReady() throws TorrentException {
        if (isSessionUnavailable()) {
            throw new TorrentException(903, "torrent session not ready, operation not allowed");
        }
    }

    public synchronized boolean containsHash(String hash) {
        return getDownloadHashId().contains(hash);
    }

    /**
     * Negative limits are clamped to zero before being passed on.
     */
    public void setUploadLimit(int limit) {
        f(Math.max(limit, 0));
    }

    /**
     * Negative limits are clamped to zero before being passed on.
     */
    public void setDownloadLimit(int limit) {
        F(Math.max(limit, 0));
    }

    /**
     * Rebuilds bencoded .torrent bytes from an existing torrent_info, adding the URL seeds and
     * trackers carried by params. Returns null when the session is unavailable or there is no
     * info.
     */
    public final byte[] generateTorrentBytes(add_torrent_params params, torrent_info torrentInfo) {
        if (!isSessionUnavailable() && torrentInfo != null) {
            create_torrent creator = new create_torrent(torrentInfo);
            string_vector urlSeeds = params.getUrl_seeds();
            int seedCount = (int) urlSeeds.size();
            for (int i = 0; i < seedCount; i++) {
                creator.add_url_seed(urlSeeds.get(i));
            }
            string_vector trackers = params.getTrackers();
            int_vector trackerTiers = params.getTracker_tiers();
            int trackerCount = (int) trackers.size();
            // Trackers and tiers are paired by index, so the tier vector must be at least as long
            // as the tracker vector.
            for (int i = 0; i < trackerCount; i++) {
                creator.add_tracker(trackers.get(i), trackerTiers.get(i));
            }
            return x_2.b(creator.generate().bencode());
        }
        return null;
    }

    /**
     * If a valid handle with the same info hash exists, it is returned instead of adding a
     * duplicate. A missing name defaults to the hex info hash.
     */
    public final synchronized torrent_handle addMagnet(String magnetUri, File saveDir, boolean flagE)
            throws TorrentException {
        checkSessionReady();
        error_code parseError = new error_code();
        add_torrent_params params = libtorrent.parse_magnet_uri(magnetUri, parseError);
        checkError(parseError, null);
        sha1_hash infoHash = params.getInfo_hashes().get_best();
        if (infoHash == null) {
            throw new TorrentException(904, "parse magnet uri error, return empty info_hash");
        }
        torrent_handle existing = C().find_torrent(infoHash);
        if (existing != null && existing.is_valid()) {
            return existing;
        }
        params.setSave_path(saveDir.getAbsolutePath());
        if (TextUtils.isEmpty(params.getName())) {
            params.setName(infoHash.to_hex());
        }
        // Flag f is always cleared; flagE then sets or clears flag e.
        torrent_flags_t flags = params.getFlags().and_(jp.t_2.f.inv());
        params.setFlags(flagE ? flags.or_(jp.t_2.e) : flags.and_(jp.t_2.e.inv()));
        error_code addError = new error_code();
        torrent_handle handle = C().add_torrent(params, addError);
        checkError(addError, "Unable to add torrent by magnetPath");
        return handle;
    }

    /**
     * Same duplicate rule as addMagnet. Throws code 905 for invalid info. Flag n is always set and
     * f cleared; flagJ and flagE set or clear j and e.
     */
    public final synchronized torrent_handle addTorrentInfo(v_2 torrentInfo, File saveDir, List<BtFile> files,
            boolean flagJ, boolean flagE, List<s_2> peers) throws TorrentException {
        checkSessionReady();
        if (!torrentInfo.i()) {
            throw new TorrentException(905, "Torrent info not valid");
        }
        torrent_handle existing = C().find_torrent(torrentInfo.p().info_hash());
        if (existing != null && existing.is_valid()) {
            return existing;
        }
        add_torrent_params params = new add_torrent_params();
        params.set_ti(torrentInfo.p());
        params.setSave_path(saveDir.getAbsolutePath());
        jp.FileStorage fileList = torrentInfo.g();
        if (files != null) {
            // Every file starts at the default priority, then each BtFile overrides its own index.
            // Every BtFile index must be below the torrent's file count.
            byte_vector priorities = new byte_vector();
            int numFiles = fileList.e();
            for (int i = 0; i < numFiles; i++) {
                priorities.add((byte) jp.Priority.DEFAULT.c());
            }
            for (BtFile btFile : files) {
                priorities.set(btFile.getIndex(), (byte) PriorityMapper.toKind(btFile.getPriority()).c());
            }
            params.set_file_priorities(priorities);
        }
        if (peers != null && !peers.isEmpty()) {
            tcp_endpoint_vector endpoints = new tcp_endpoint_vector();
            for (s_2 peer : peers) {
                endpoints.add(peer.d());
            }
            params.setPeers(endpoints);
        }
        torrent_flags_t baseFlags = params.getFlags().or_(jp.t_2.n).and_(jp.t_2.f.inv());
        torrent_flags_t flags;
        if (flagJ) {
            flags = baseFlags.or_(jp.t_2.j);
        } else {
            flags = baseFlags.and_(jp.t_2.j.inv());
        }
        params.setFlags(flagE ? flags.or_(jp.t_2.e) : flags.and_(jp.t_2.e.inv()));
        error_code addError = new error_code();
        torrent_handle handle = C().add_torrent(params, addError);
        checkError(addError, "Unable to add torrent by torrentInfo");
        return handle;
    }

    public synchronized void fetchMagnet(String uri, TorrentEventListener fetchMagnetListener) {
        if (isSessionUnavailable()) {
            return;
        }
        jp.a_2 magnet = parseMagnetUri(uri);
        if (magnet != null) {
            fetchMagnetInternal(magnet, fetchMagnetListener);
        }
    }

    /**
     * Metadata-only fetch, with storage disabled. A cached result answers at once. A handle still
     * downloading metadata just gains this listener. A handle that already has metadata is
     * answered from its torrent file. Only otherwise is a new torrent added.
     */
    public final void fetchMagnetInternal(jp.a_2 magnet, TorrentEventListener listener) {
        if (isSessionUnavailable()) {
            return;
        }
        add_torrent_params params = magnet.e();
        params.setSave_path(AppContext.getContext().getCacheDir().getAbsolutePath());
        sha1_hash infoHash = params.getInfo_hashes().get_best();
        if (infoHash == null) {
            return;
        }
        String hash = infoHash.to_hex();
        byte[] cachedData = getLoadedMagnetsDataCache().get(hash);
        if (cachedData != null) {
            listener.onTorrentMetadata(hash, new TorrentMetaInfo(cachedData));
            return;
        }
        boolean isNew = false;
        torrent_handle handle = null;
        try {
            // Held from find_torrent through add_torrent, so two fetches of the same hash cannot
            // both add it.
            lock.lock();
            handle = C().find_torrent(infoHash);
            if (handle != null && handle.is_valid()
                    && new u_2(handle).o().e() == w_2.a_2.DOWNLOADING_METADATA) {
                addFetchListener(hash, listener);
                PLog.verbose("LibTorrentSession", "magnet fetch task is exits!");
                return;
            }
            if (handle != null && handle.is_valid()) {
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
            params.setFlags(params.getFlags().and_(jp.t_2.f.inv()).or_(jp.t_2.b).or_(jp.t_2.k));
            error_code addError = new error_code();
            handle = C().add_torrent(params, addError);
            // On a failed add, all listeners waiting on this hash are dropped.
            if (!handle.is_valid() || addError.failed()) {
                getMagnetFetchListeners().remove(hash);
            }
            handle.resume();
        } catch (Exception exception) {
            // Only a torrent added by this call is removed on failure; an existing one is left
            // running.
            if (isNew && handle != null && handle.is_valid()) {
                C().remove_torrent(handle);
            }
            removeFetchListener(hash, listener);
            String message = exception.getMessage();
            listener.onTorrentMessage(hash, message == null ? exception.toString() : message);
        } finally {
            lock.unlock();
        }
    }

    public final jp.n_2 createSessionParams() {
        SessionSettings sessionSettings = new SessionSettings();
        DownloadSettings downloadSettings = DownloadSettings.instance;
        // Negative values are clamped to zero.
        sessionSettings.uploadRateLimit = Math.max(0, downloadSettings.getReadTimeout());
        sessionSettings.downloadRateLimit = Math.max(0, downloadSettings.getBufferSize());
        jp.SettingsPack settingsPack = SettingsPackMapper.toSettingsPack(sessionSettings);
        return new jp.n_2(settingsPack);
    }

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
     * Only the three error alert types are inspected. Errors that TorrentFiles marks ignorable
     * pass silently; others throw with the native error code. The alert listener catches and
     * reports them.
     */
    public final void handleErrorAlert(kp.c_2<?> alert) throws SessionAlertErrorException {
        kp.d_2 alertType = alert.a();
        if (alertType == null) {
            return;
        }
        switch (alertType) {
            case SESSION_ERROR: {
                jp.ErrorCode error = ((o1_2) alert).e();
                TorrentFiles torrentFiles = TorrentFiles.INSTANCE;
                String message = "SessionErrorAlert: " + torrentFiles.describeError(error);
                if (!torrentFiles.isIgnorableError(error)) {
                    throw new SessionAlertErrorException(error.d(), message);
                }
                break;
            }
            case LISTEN_FAILED: {
                jp.ErrorCode error = ((m0_2) alert).e();
                TorrentFiles torrentFiles = TorrentFiles.INSTANCE;
                String message = "ListenFailedAlert: " + torrentFiles.describeError(error);
                if (!torrentFiles.isIgnorableError(error)) {
                    throw new SessionAlertErrorException(error.d(), message);
                }
                break;
            }
            case PORTMAP_ERROR: {
                jp.ErrorCode error = ((g1_2) alert).e();
                TorrentFiles torrentFiles = TorrentFiles.INSTANCE;
                String message = "PortmapErrorAlert: " + torrentFiles.describeError(error);
                if (!torrentFiles.isIgnorableError(error)) {
                    throw new SessionAlertErrorException(error.d(), message);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Formats the log alert types to trace output. Other types produce no message.
     */
    public final void handleLogAlert(kp.c_2<?> alert) {
        kp.d_2 alertType = alert.a();
        String message = null;
        if (alertType != null) {
            switch (alertType) {
                case LOG: {
                    message = "Session: " + ((o0_2) alert).e();
                    break;
                }
                case DHT_LOG: {
                    kp.t_2 dhtLogAlert = (kp.t_2) alert;
                    message = new StringBuilder().append("Dht: [").append(dhtLogAlert.f().name()).append("] ")
                            .append(dhtLogAlert.e()).toString();
                    break;
                }
                case PEER_LOG: {
                    z0_2 peerLogAlert = (z0_2) alert;
                    message = new StringBuilder().append("Peer: [").append(peerLogAlert.g()).append("] ")
                            .append("[").append(peerLogAlert.h()).append("] ").append(peerLogAlert.i())
                            .toString();
                    break;
                }
                case PORTMAP_LOG: {
                    h1_2 portmapLogAlert = (h1_2) alert;
                    message = new StringBuilder().append("PortMap: [").append(portmapLogAlert.f().name())
                            .append("] ").append(portmapLogAlert.e()).toString();
                    break;
                }
                case TORRENT_LOG: {
                    message = "Torrent: " + ((d2_2) alert).g();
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
     * Metadata nobody is waiting for is discarded. Its torrent is removed too, unless it belongs
     * to a download task.
     */
    public final synchronized void handleMetadataReceived(s0_2 alert) {
        u_2 handle = alert.e();
        String hash = handle.f().h();
        if (!getMagnetFetchListeners().keySet().contains(hash)) {
            if (!getDownloadHashId().contains(hash)) {
                w(handle, jp.l_2.d);
            }
            return;
        }
        int size = alert.h();
        byte[] data = null;
        // Metadata is only taken when it is between 1 byte and 2 MiB.
        if (1 <= size && 2097152 >= size) {
            data = alert.j(true);
        }
        // The listener list is removed before the callbacks, so each waiter is notified at most
        // once.
        ArrayList<TorrentEventListener> listeners = getMagnetFetchListeners().remove(hash);
        if (data != null) {
            // Cached so a later addTorrent for this hash can skip the network.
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
        // Fetch-only torrents are removed once their metadata is delivered; download task torrents
        // keep running.
        if (!getDownloadHashId().contains(hash)) {
            w(handle, jp.l_2.d);
        }
    }

    /**
     * Never returns null. A parse error surfaces as an unchecked TorrentException.
     */
    public final jp.a_2 parseMagnetUri(String uri) {
        error_code parseError = new error_code();
        add_torrent_params params = libtorrent.parse_magnet_uri(uri, parseError);
        checkError(parseError, null);
        return new jp.a_2(params);
    }

    /**
     * True when the native session is missing or the ready flag is clear.
     */
    public final boolean isSessionUnavailable() {
        return C() == null || !ready;
    }

    public synchronized MagnetInfo getMagnetInfo(String uri) {
        jp.a_2 magnet = jp.a_2.d(uri);
        String sha1hash = magnet.b().h();
        String name;
        // An empty display name falls back to the hex info hash.
        if (TextUtils.isEmpty(magnet.c())) {
            name = sha1hash;
        } else {
            name = magnet.c();
        }
        BtFile.Priority[] priorities = PriorityMapper.toFilePriorities(magnet.a());
        List list = kotlin.collections.ArraysKt.toList(priorities);
        return new MagnetInfo(uri, sha1hash, name, list);
    }

    /**
     * With scoped storage, a save path that passes the check against the app files directory is
     * used as is; any other is resolved under that directory. Without scoped storage the path is
     * used unchanged.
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
     * The hash entry is removed once its list is empty, so handleMetadataReceived treats that hash
     * as unwatched.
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
     * Flags n and f are cleared and e is set. This method does not record the hash;
     * addTorrentFromResumeData does.
     */
    public final synchronized torrent_handle addResumeTorrentHandle(byte[] resumeData) throws TorrentException {
        checkSessionReady();
        error_code readError = new error_code();
        add_torrent_params params = libtorrent.read_resume_data_ex(x_2.e(resumeData), readError);
        checkError(readError, "Unable to read the resume data");
        params.setFlags(params.getFlags().and_(jp.t_2.n.inv()).and_(jp.t_2.f.inv()).or_(jp.t_2.e));
        error_code addError = new error_code();
        torrent_handle handle = C().add_torrent(params, addError);
        checkError(addError, "Unable to add torrent by resumeData");
        return handle;
    }

    public synchronized u_2 addTorrentFromResumeData(byte[] resumeData) throws TorrentException {
        u_2 handle = new u_2(addResumeTorrentHandle(resumeData));
        getDownloadHashId().add(handle.f().h());
        return handle;
    }

    /**
     * Does nothing if the session is already running. Settings are written into the pack before
     * the base start so they apply at startup.
     */
    public void initSession() {
        if (i()) {
            return;
        }
        jp.n_2 sessionParams = createSessionParams();
        jp.SettingsPack settingsPack = sessionParams.a();
        if (settingsPack == null) {
            // Without a settings pack the session starts with the pack's defaults.
            super.z(sessionParams);
            return;
        }
        settings_pack nativePack = settingsPack.p();
        nativePack.set_str(settings_pack.string_types.dht_bootstrap_nodes.swigValue(),
                Companion.getDefaultTrackers());
        nativePack.set_bool(settings_pack.bool_types.enable_ip_notifier.swigValue(), false);
        nativePack.set_int(settings_pack.int_types.stop_tracker_timeout.swigValue(), 0);
        nativePack.set_int(settings_pack.int_types.alert_queue_size.swigValue(), 5000);
        nativePack.set_bool(settings_pack.bool_types.upnp_ignore_nonrouters.swigValue(), true);
        String fingerprint = libtorrent.generate_fingerprint("xdownload", 1, 0, 0, 0);
        nativePack.set_str(settings_pack.string_types.peer_fingerprint.swigValue(), fingerprint);
        // With no format arguments the string is used unchanged.
        String userAgent = String.format("xdownloadBt", Arrays.copyOf(new Object[0], 0));
        nativePack.set_str(settings_pack.string_types.user_agent.swigValue(), userAgent);
        super.z(sessionParams);
    }

    @Override
    public boolean i() {
        // Running only when the base session runs and m() has set the ready flag.
        return super.i() && ready;
    }

    @Override
    public void m() {
        super.m();
        // Ready is set only after the base start returns.
        ready = true;
    }

    @Override
    public void n() {
        super.n();
    }

    @Override
    public void p() {
        super.p();
        // The alert listener is registered after the base step.
        a(alertListener);
    }

    @Override
    public void q() {
        // Ready is cleared first, so callers see the session as unavailable before the listener is
        // removed.
        ready = false;
        x(alertListener);
    }

    @Override
    public synchronized void v(u_2 handle) {
        // A null handle goes straight to the base call. Otherwise its hash leaves the download set
        // first, so containsHash is false from then on.
        if (handle != null) {
            getDownloadHashId().remove(handle.f().h());
        }
        super.v(handle);
    }

    @Override
    public synchronized void w(u_2 handle, remove_flags_t removeFlags) {
        // Same ordering as v: the hash is dropped before the base removal.
        if (handle != null) {
            getDownloadHashId().remove(handle.f().h());
        }
        super.w(handle, removeFlags);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Routes session alerts. ADD_TORRENT is ignored. Error alerts are reported and logged, never
     * rethrown. Every type not handled here, including the log types, goes to handleLogAlert.
     */
    public final class SessionAlertListener implements jp.c_2 {
        @Override
        public void a(kp.c_2<?> alert) {
            kp.d_2 alertType = alert.a();
            if (alertType != null) {
                switch (alertType) {
                    case ADD_TORRENT:
                        return;
                    case METADATA_RECEIVED:
                        LibTorrentSession.this.handleMetadataReceived((s0_2) alert);
                        return;
                    case STATS:
                        if (DownloadSettings.instance.isResumeEnabled()) {
                            jp.o_2 sessionStats = LibTorrentSession.this.A();
                            LibTorrentSession.this.e();
                            LibTorrentSession.this.D();
                            LibTorrentSession.this.E();
                            FileUtils fileUtils = FileUtils.instance;
                            // Formatted rates are computed but not reported.
                            String downloadRate = fileUtils.formatFileSize(sessionStats.c(), false) + "/s";
                            String uploadRate = fileUtils.formatFileSize(sessionStats.h(), false) + "/s";
                            if (LibTorrentSession.this.C() == null) {
                                return;
                            }
                            LibTorrentSession.this.C().listen_port();
                        }
                        return;
                    case SESSION_ERROR:
                    case PORTMAP_ERROR:
                    case LISTEN_FAILED:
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

        @Override
        public int[] b() {
            // Chosen on each call: the verbose list adds the log and stats alerts when resume is
            // enabled.
            return DownloadSettings.instance.isResumeEnabled() ? VERBOSE_ALERT_TYPES : BASE_ALERT_TYPES;
        }
    }

    public static final class Companion {
        public Companion() {}

        /**
         * Builds the comma-separated host:port list used for DHT bootstrap. The fixed last entry
         * means the string never ends with a comma. With no extra addresses it holds four entries.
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

        public final LibTorrentSession getInstance() {
            return LibTorrentSession.instance;
        }
    }
}
