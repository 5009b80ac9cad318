/*
 * Builds the media library configuration and starts the media manager with it. scanMedia is the
 * entry point: it reads scan settings from the "query_sd_files"/"xmedia" config section, turns the
 * focus-folder patterns into concrete folders through resolveRootFolders, and adds the download
 * and app directories. It then wires in a migration source that moves old player history and
 * collections into the new store, using toVideoInfo to convert each old record. The sort
 * preferences are mapped through toSortType. Two missing-media callbacks share the static
 * lastLogTime to throttle their logging.
 */
package app.media.sync;

import android.content.Context;

import androidx.compose.runtime.internal.StabilityInferred;

import app.ads.PrivacyDirManager;
import app.audioplayer.SharedPrefs;
import app.config3.ConfigManager;
import app.context.AppContext;
import app.dao.PlayerVideoDao;
import app.db.skin.VideoCollectionDao;
import app.log.PLog;
import app.media.utils.VideoInfoKt;
import app.migrate.MigrateVideoCollection;
import app.migrate.MigrateVideoData;
import app.migrate.MigrateVideoHistory;
import app.navigation.StoragePathHelper;
import app.player3.PlayerVideoInfo;
import app.store.DatabaseHolder;
import app.threads.BaseWorker;

import com.raldebex.filehelper.ExtFileHelper;
import com.raldebex.md.database.entity.audio.AudioInfo;
import com.raldebex.md.database.entity.video.VideoHistoryInfo;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.player.room.entity.VideoCollectionInfo;

import app.db.AppDatabaseHolder;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import media.MediaFormats;
import media.SortType;

import media2.MediaConfig;
import media2.MediaManager;

import com.raldebex.md.datamanager.impl.VideoDataManager;

import app.strings.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@StabilityInferred(parameters = 0)
public final class MediaScanTask extends BaseWorker {

    public static final Companion Companion = new Companion(null);


    /**
     * Log tag used by this class's logging, including inside the anonymous migration source and
     * both callbacks.
     */
    public final String tag;

    /**
     * Shared by the video and audio callbacks, so a report from either one restarts the 30-second
     * window for both.
     */
    public static long lastLogTime;

    public MediaScanTask() {
        super("MediaDataTask", true);
        this.tag = "XMediaTask";
    }

    /**
     * Copies an old player record into a new VideoInfo. The id must be set before the history is
     * built, because the history takes its id from videoInfo.getId().
     */
    public final VideoInfo toVideoInfo(PlayerVideoInfo playerVideoInfo) {
        String mediaSourceTitle;
        // Starts from an empty-id record, so the id stays empty unless one of the branches below
        // sets it.
        VideoInfo videoInfo = new VideoInfo("", 0L, null, 0L, null, 0, 0, 0, 0L, null, false, null, false, false, null, null, 0, 0, 0x3fffe, null);
        String videoIdentifier = playerVideoInfo.getIdentifier();
        String path = playerVideoInfo.getPath();
        // An empty identifier with an empty path falls to the else branch, which sets the id to
        // "".
        if ((videoIdentifier == null || videoIdentifier.length() == 0) && path != null && path.length() != 0) {
            // Without an identifier the stored video is looked up by path; the id stays unset when none is found
            VideoDataManager mediaStoreVideoDao = MediaManager.getVideoDataManager();
            VideoInfo storedVideo = mediaStoreVideoDao.getVideoInfoByPath(playerVideoInfo.getPath());
            if (storedVideo != null) {
                videoInfo.setId(storedVideo.getId());
            }
        } else {
            String identifier = playerVideoInfo.getIdentifier();
            videoInfo.setId(identifier == null ? "" : identifier);
        }
        videoInfo.setAudioPath(playerVideoInfo.getAudioPath());
        videoInfo.setDurationTime(playerVideoInfo.getDurationTime());
        // A record that was never played past position 0 keeps no media source title in its
        // history.
        if (playerVideoInfo.getCurrentPosition() == 0) {
            mediaSourceTitle = null;
        } else {
            mediaSourceTitle = playerVideoInfo.getMediaSourceTitle();
        }
        // Each subtitle and decoder field is boxed, so these values are always present in the
        // history, even when they are 0.
        videoInfo.setHistoryInfo(new VideoHistoryInfo(videoInfo.getId(), playerVideoInfo.getCurrentPosition(), playerVideoInfo.getPlayTime(), playerVideoInfo.getSubtitlePath(), Long.valueOf(playerVideoInfo.getSubtitleOffset()), Integer.valueOf(playerVideoInfo.getSubtitleTextSize()), Integer.valueOf(playerVideoInfo.getSubtitleColor()), Integer.valueOf(playerVideoInfo.getVideoMode2()), Integer.valueOf(playerVideoInfo.getDecoderType()), playerVideoInfo.getVideoId(), playerVideoInfo.getAudioTrackId(), mediaSourceTitle, false, 4096, null));
        videoInfo.setPath(playerVideoInfo.getPath());
        VideoInfoKt.setSiteInfo(videoInfo, playerVideoInfo.getSiteInfo());
        VideoInfoKt.setReferrer(videoInfo, playerVideoInfo.getReferrer());
        VideoInfoKt.setPageUrl(videoInfo, playerVideoInfo.getPageUrl());
        VideoInfoKt.setParseFid(videoInfo, playerVideoInfo.getParseFid());
        VideoInfoKt.setHeader(videoInfo, playerVideoInfo.getPlayerReferrer());
        VideoInfoKt.setPlaySpeed(videoInfo, playerVideoInfo.getSpeed());
        return videoInfo;
    }

    // Expands the {#Root} placeholder of each folder pattern for every storage root
    public final Set<String> resolveRootFolders(List<String> list) {
        // The LinkedHashSet drops duplicate folders, for example when two patterns resolve to the
        // same path, and keeps the order of first insertion.
        Set<String> linkedHashSet = new LinkedHashSet<>();
        ArrayList<String> arrayList = new ArrayList<>();
        ExtFileHelper extFileHelper = ExtFileHelper.INSTANCE;
        // The primary external storage comes first, followed by every other external path, so
        // folders on the primary storage are listed first.
        arrayList.add(extFileHelper.getExternalStoragePath());
        Context context = AppContext.getContext();
        arrayList.addAll(extFileHelper.getExternalPaths(context));
        Iterator<String> it = arrayList.iterator();
        while (it.hasNext()) {
            String root = it.next();
            int i = 0;
            for (String folderPattern : list) {
                int nextIndex = i + 1;
                if (i < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                // Patterns without the placeholder are skipped entirely, so a plain absolute path
                // in the list never reaches the result.
                if (StringsKt.contains(folderPattern, "{#Root}", false)) {
                    String resolved = StringsKt.replace(folderPattern, "{#Root}", root, false);
                    String separator = File.separator;
                    // Strips one trailing separator, so "{#Root}/Movies/" with root
                    // "/storage/emulated/0" becomes "/storage/emulated/0/Movies". This matches the
                    // form of a pattern written without the slash.
                    if (StringsKt.endsWith(resolved, separator, false)) {
                        resolved = resolved.substring(0, resolved.length() - separator.length());
                    }
                    linkedHashSet.add(resolved);
                }
                i = nextIndex;
            }
        }
        return linkedHashSet;
    }

    /**
     * Runs in a fixed order: it gathers the config, resolves the folders, builds the migration
     * source and the MediaConfig, initializes MediaManager, and only then calls
     * deleteVideosByPaths on the manager it has just configured.
     */
    public void scanMedia() {
        ConfigManager configManager = ConfigManager.instance;
        // The same fallback list is used both as the config default and, on the next line, when
        // the config returns null.
        List focusFolderList = configManager.getSection("query_sd_files", "xmedia").getList("focus_folder", new FocusFolderTypeToken().getType(), CollectionsKt.listOf(new String[]{StringDecoder.decode("|$Sppu~0WjeNbuf")}));
        if (focusFolderList == null) {
            focusFolderList = CollectionsKt.listOf(new String[]{StringDecoder.decode("|$Sppu~0WjeNbuf")});
        }
        List<String> list = focusFolderList;
        List fileSystems = CollectionsKt.listOf(new String[]{"ext", "ext2", "ext3", "ext4", "fat", "fat12", "fat16", "fat32", "vfat", "ffs", "hfs", "hpfs", "jfs", "ltfs", "lustre", "lustre", "ocfs", "ocfs2", "pramfs"});
        // A configured list replaces the built-in names entirely instead of extending them. A null
        // result keeps the built-in list.
        List configuredFileSystems = configManager.getSection("query_sd_files", "xmedia").getList("file_system", new FileSystemTypeToken().getType(), fileSystems);
        if (configuredFileSystems != null) {
            fileSystems = configuredFileSystems;
        }
        Set<String> scanFolders = resolveRootFolders(list);
        Context context = AppContext.getContext();
        // The download and app directories are scanned even when no focus pattern resolves.
        // Because scanFolders is a set, they are not added twice if a pattern already produced
        // them.
        scanFolders.add(StoragePathHelper.getDownloadPath(context));
        StoragePathHelper storagePathHelper = StoragePathHelper.INSTANCE;
        Context context2 = AppContext.getContext();
        String absolutePath = storagePathHelper.getAppDir(context2).getAbsolutePath();
        scanFolders.add(absolutePath);
        ArrayList arrayList = new ArrayList();
        // The folder paths from PrivacyDirManager go into MediaConfig as a separate list, next to
        // the scan folders.
        arrayList.addAll(PrivacyDirManager.instance.getFolders().getFolderPaths());
        // This migration source is handed to the video config, which calls it. execute does
        // nothing, so the work is done by the three data methods and reset.
        MigrateVideoData migrateVideoData = new MigrateVideoData() {
            @Override
            public List<MigrateVideoHistory> getVideoHistories() {
                try {
                    PlayerVideoDao playerVideoDao = DatabaseHolder.getInstance().getLocalVideoDao();
                    List<MigrateVideoHistory> histories = null;
                    if (playerVideoDao != null) {
                        List<PlayerVideoInfo> all = playerVideoDao.getAll();
                        if (all != null) {
                            ArrayList<MigrateVideoHistory> historyList = new ArrayList<>();
                            for (PlayerVideoInfo playerVideoInfo : all) {
                                String identifier;
                                Long videoId;
                                if (playerVideoInfo != null && (identifier = playerVideoInfo.getIdentifier()) != null) {
                                    videoId = StringsKt.toLongOrNull(identifier);
                                } else {
                                    videoId = null;
                                }
                                String path;
                                if (videoId != null) {
                                    // Here the video id maps to a path only if that row still
                                    // exists. A missing row gives a null path, and the record is
                                    // skipped below.
                                    com.raldebex.player.room.entity.VideoInfo storedVideo = AppDatabaseHolder.getInstance().getVideoDao().findById(videoId);
                                    path = storedVideo != null ? storedVideo.getPath() : null;
                                } else {
                                    // This branch is also reached when playerVideoInfo itself is
                                    // null, and then it dereferences that null.
                                    path = playerVideoInfo.getIdentifier();
                                }
                                MigrateVideoHistory migrateVideoHistory;
                                if (path != null && path.length() != 0) {
                                    VideoHistoryInfo historyInfo = toVideoInfo(playerVideoInfo).getHistoryInfo();
                                    // Falls back to an empty-id history so that
                                    // MigrateVideoHistory never receives null.
                                    if (historyInfo == null) {
                                        historyInfo = new VideoHistoryInfo("");
                                    }
                                    migrateVideoHistory = new MigrateVideoHistory(path, historyInfo);
                                } else {
                                    migrateVideoHistory = null;
                                }
                                if (migrateVideoHistory != null) {
                                    historyList.add(migrateVideoHistory);
                                }
                            }
                            histories = historyList;
                        }
                    }
                    return histories == null ? CollectionsKt.emptyList() : histories;
                } catch (Error e) {
                    PLog.warnThrowable(tag, "migrateHistoryList exception", e);
                    return CollectionsKt.emptyList();
                }
            }

            @Override
            public void reset() {
                try {
                    VideoCollectionDao videoCollectionDao = AppDatabaseHolder.getInstance().getVideoCollectionDao();
                    if (videoCollectionDao != null) {
                        videoCollectionDao.deleteAll();
                    }
                    PlayerVideoDao playerVideoDao = DatabaseHolder.getInstance().getLocalVideoDao();
                    if (playerVideoDao != null) {
                        playerVideoDao.deleteAll();
                    }
                } catch (Error e) {
                    PLog.warnThrowable(tag, "onMigrateFinish exception", e);
                }
            }

            @Override
            public List<MigrateVideoCollection> getVideoCollections() {
                try {
                    VideoCollectionDao videoCollectionDao = AppDatabaseHolder.getInstance().getVideoCollectionDao();
                    List<MigrateVideoCollection> collections = null;
                    if (videoCollectionDao != null) {
                        List<VideoCollectionInfo> all = videoCollectionDao.getAll();
                        if (all != null) {
                            // Pre-sized to the source list's size, because every entry is kept,
                            // even ones with null data.
                            ArrayList<MigrateVideoCollection> collectionList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(all, 10));
                            for (VideoCollectionInfo videoCollectionInfo : all) {
                                String path;
                                // A null entry or null path becomes "", and a null collection time
                                // becomes the current time. For example, a row with no time
                                // migrates as if it had been collected at the moment of migration.
                                if (videoCollectionInfo == null || (path = videoCollectionInfo.getPath()) == null) {
                                    path = "";
                                }
                                Long collectionTime = videoCollectionInfo != null ? videoCollectionInfo.getCollectionTime() : null;
                                long time = collectionTime == null ? System.currentTimeMillis() : collectionTime.longValue();
                                // The new collection record always gets an empty id. Only the path
                                // in MigrateVideoCollection links it to a video.
                                collectionList.add(new MigrateVideoCollection(path, new com.raldebex.md.database.entity.video.VideoCollectionInfo("", time)));
                            }
                            collections = collectionList;
                        }
                    }
                    return collections == null ? CollectionsKt.emptyList() : collections;
                } catch (Error e) {
                    PLog.warnThrowable(tag, "migrateCollectionList exception", e);
                    return CollectionsKt.emptyList();
                }
            }

            @Override
            public void execute() {
            }
        };
        // Numeric defaults when the config has no value: report percent 1, folder depth 6, filter
        // count 100 for both video and audio, and an audio duration of 30. Sort order defaults to
        // preference 0 (creation time) in descending order. The video config receives the scan
        // folders, the private folders, the video callback and the migration source. The audio
        // config receives an empty folder list, the audio callback and no migration source.
        MediaConfig mediaConfig = new MediaConfig.Builder().setReportPercent(configManager.getSection("query_sd_files", "xmedia").getInt("report_percent", 1)).setVideoConfig(new MediaConfig.VideoConfig(toSortType(SharedPrefs.getInt2("video_sort_type", 0)), SharedPrefs.getBoolean2("video_sort_desc", true), configManager.getSection("query_sd_files", "xmedia").getInt("max_folder_level", 6), configManager.getSection("query_sd_files", "xmedia").getInt("max_filter", 100), true, false, CollectionsKt.toList(scanFolders), arrayList, new VideoMissingCallback(), migrateVideoData, ArraysKt.toList(MediaFormats.INSTANCE.getVideoExtensions()), null, 0)).setAudioConfig(new MediaConfig.AudioConfig(toSortType(SharedPrefs.getInt2("audio_sort_type", 0)), SharedPrefs.getBoolean2("audio_sort_desc", true), configManager.getSection("query_sd_files", "xmedia").getInt("audio_max_folder_level", 6), configManager.getSection("query_sd_files", "xmedia").getInt("audio_max_filter", 100), true, true, configManager.getSection("query_sd_files", "xmedia").getLong("audio_druation", 30L), CollectionsKt.emptyList(), new AudioMissingCallback(), null, ArraysKt.toList(MediaFormats.INSTANCE.getAudioExtensions()))).build();
        Context context3 = AppContext.getContext();
        // The file-system list is passed separately from mediaConfig, either the configured list
        // or the built-in default.
        MediaManager.initialize(context3, mediaConfig, fileSystems);
        MediaManager.getVideoDataManager().deleteVideosByPaths(CollectionsKt.toList(scanFolders));
    }

    /**
     * Maps the stored preference to a sort type: 0 to CREATE_TIME, 1 to NAME, 2 to SIZE. Any other
     * value, including negative ones, maps to LENGTH, so for example 3 gives LENGTH.
     */
    public final SortType toSortType(int i) {
        if (i == 0) {
            return SortType.CREATE_TIME;
        }
        if (i == 1) {
            return SortType.NAME;
        }
        if (i != 2) {
            return SortType.LENGTH;
        }
        return SortType.SIZE;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * The video config calls this with a list of VideoInfo. The list is not read, and only logging
     * happens.
     */
    private final class VideoMissingCallback extends Lambda implements Function1 {
        VideoMissingCallback() {
            super(1);
        }

        @Override
        public Object invoke(Object obj) {
            // The generic Function1 entry point casts its argument to the typed overload and
            // returns Unit, as Kotlin function types require.
            invoke((List<VideoInfo>) obj);
            return Unit.INSTANCE;
        }

        public final void invoke(List<VideoInfo> it) {
            PLog.debug(MediaScanTask.this.tag, "video no exist-------->");
            // The first debug line is always written. The 30-second check only decides between
            // refreshing the timestamp and writing the block message. For example, a call 10 s
            // after the last refresh logs the block line, while a call 40 s after it resets
            // lastLogTime.
            if (System.currentTimeMillis() - MediaScanTask.lastLogTime > 30000L) {
                Companion unused = MediaScanTask.Companion;
                MediaScanTask.lastLogTime = System.currentTimeMillis();
            } else {
                PLog.debug(MediaScanTask.this.tag, "video log block-------->");
            }
        }
    }

    /**
     * The audio config calls this with a list of AudioInfo. It follows the same logic as the video
     * callback and uses the same shared timestamp.
     */
    private final class AudioMissingCallback extends Lambda implements Function1 {
        AudioMissingCallback() {
            super(1);
        }

        @Override
        public Object invoke(Object obj) {
            invoke((List<AudioInfo>) obj);
            return Unit.INSTANCE;
        }

        public final void invoke(List<AudioInfo> it) {
            PLog.debug(MediaScanTask.this.tag, "audio no exist-------->");
            // Because lastLogTime is shared, an audio report within 30 seconds of a video refresh
            // falls into the block branch, and the reverse holds too.
            if (System.currentTimeMillis() - MediaScanTask.lastLogTime > 30000L) {
                Companion unused = MediaScanTask.Companion;
                MediaScanTask.lastLogTime = System.currentTimeMillis();
            } else {
                PLog.debug(MediaScanTask.this.tag, "video log block-------->");
            }
        }
    }
}
