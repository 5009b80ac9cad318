/*
 * Keeps media-scan and listing settings for audio and video in the SharedPreferences file
 * "ghoul_media_data", with helpers that test file paths. Most per-type getters pick a key through
 * a get...Key helper and fall back on an in-memory default when that key is absent. The plain
 * setters change only those defaults, so a value already stored always wins. The report percent,
 * ignore duration and focus folders are cached after their first read, and their setters update or
 * clear the cache. Lists are stored as JSON text through putStringList and getStringList.
 */
package app.ignore

import android.content.SharedPreferences
import app.context.AppContext
import app.log.PLog
import app.util2.JsonUtils
import prefs.PrefsFactory
import media.MediaFormats
import media.MediaType
import media.SortType
import java.io.File
import java.util.ArrayList
import java.util.Locale
import java.util.UUID

object MediaPrefs {

    /**
     * Many settings come as a video key and an audio key, and the get...Key helpers choose between
     * them by MediaType.
     */
    private const val KEY_REPORT_PERCENT = "key_report_percent"
    private const val KEY_IGNORE_DURATION_AUDIO = "key_ignore_duration_audio"
    private const val KEY_AUDIO_SYNC_TIME = "key_audio_sync_time"
    private const val KEY_AUDIO_FILE_SYNC_TIME = "key_audio_file_sync_time"
    private const val KEY_VIDEO_FILE_SYNC_DATA = "key_video_file_sync_data"
    private const val KEY_PREPARE_DATA = "key_prepare_data"
    private const val KEY_IS_MIGRATE = "key_is_migrate"
    private const val KEY_IS_MIGRATE_AUDIO = "key_is_migrate_audio"

    private const val KEY_HAS_OLD_COLLECTION = "key_has_old_collection"
    private const val KEY_XMEDIA_INSTALL_DATA = "key_x_media_install_data"

    private const val KEY_IS_DESC = "key_is_desc"
    private const val KEY_IS_DESC_AUDIO = "key_is_desc_audio"

    private const val KEY_SORT_TYPE = "key_sort_type"
    private const val KEY_SORT_TYPE_AUDIO = "key_sort_type_audio"

    private const val KEY_MAX_DEPTH_VIDEO = "key_max_depth_video"
    private const val KEY_MAX_DEPTH_AUDIO = "key_max_depth_audio"
    private const val KEY_FOCUS = "key_focus"

    private const val KEY_NO_MEDIA_PATH = "key_no_media_path"

    private const val KEY_IS_IGNORE_NO_MEDIA = "key_ignore_no_media_video"
    private const val KEY_IS_IGNORE_NO_MEDIA_AUDIO = "key_ignore_no_media_audio"

    private const val KEY_IS_IGNORE_HIDE_FILE = "key_is_ignore_hide_file"
    private const val KEY_IS_IGNORE_HIDE_FILE_AUDIO = "key_is_ignore_hide_file_audio"

    private const val KEY_IS_IGNORE_SCAN_DIR_NUM_VIDEO = "key_is_ignore_scan_dir_num_video"
    private const val KEY_IS_IGNORE_SCAN_DIR_NUM_AUDIO = "key_is_ignore_scan_dir_num_audio"

    /**
     * Null means the value has not been read yet; getReportPercent fills it on its first call.
     */
    private var reportPercentCache: Int? = null

    /**
     * Same lazy cache for getIgnoreDuration; setIgnoreDuration sets it back to null so the next
     * read runs again.
     */
    private var ignoreDurationCache: Long? = null

    /**
     * Fallback for getIgnoreDuration when nothing is stored: 60 * 1000 = 60000.
     */
    private var ignoreDuration = 60 * 1000L

    /**
     * Cached result of getFocusFolders; null forces a new read of KEY_FOCUS.
     */
    private var focusFolders: List<String>? = null

    /**
     * Fields from here to the end of the list are defaults used only when the matching key is
     * missing; their setters never write to preferences.
     */
    private var IGNORE_NO_MEDIA_VIDEO = true

    private var IGNORE_NO_MEDIA_AUDIO = true

    private var ignoreHideFileVideo = true

    private var ignoreHideFileAudio = true

    private var videoSortType = SortType.CREATE_TIME

    private var audioSortType = SortType.CREATE_TIME

    private var isDescVideo = true
    private var isDescAudio = true

    private var MAX_DEPTH_VIDEO = 6
    private var MAX_DEPTH_AUDIO = 6

    /**
     * Used by getFocusFolders when KEY_FOCUS holds no list.
     */
    private var defaultFocusFolders: List<String> = emptyList()

    private var ignoreScanDirNumVideo = 100
    private var ignoreScanDirNumAudio = 100


    fun setIgnoreNoMedia(isIgnore: Boolean, b: MediaType)
    {
        // editor builds a new Editor on each access, so the put and apply must be chained on the
        // same instance.
        editor.putBoolean(getIgnoreNoMediaKey(b), isIgnore).apply()
    }

    /**
     * setSyncData and getSyncData share this key choice, so a time written for one type is read
     * back only for that type.
     */
    private fun getSyncDataKey(b: MediaType): String
    {
        return when (b)
        {
            MediaType.AUDIO  -> KEY_AUDIO_FILE_SYNC_TIME
            MediaType.VIDEO  -> KEY_VIDEO_FILE_SYNC_DATA
        }
    }

    fun isIgnoreNoMedia(b: MediaType): Boolean
    {
        return preferences.getBoolean(getIgnoreNoMediaKey(b), if (b == MediaType.VIDEO) IGNORE_NO_MEDIA_VIDEO else IGNORE_NO_MEDIA_AUDIO)
    }

    fun setNoMediaPaths(noMediaPaths: List<String>)
    {
        // Written as JSON text; getNoMediaPaths reads it back through getStringList.
        putStringList(KEY_NO_MEDIA_PATH, noMediaPaths)
    }

    // The percent is read from the preferences once and then kept in memory
    fun getReportPercent(): Int
    {
        if (reportPercentCache == null)
        {
            reportPercentCache = preferences.getInt(KEY_REPORT_PERCENT, 100)
        }
        return reportPercentCache!!
    }

    fun setReportPercent(percent: Int)
    {
        // The cache is set before the write so getReportPercent returns the new value at once
        // without reading the file.
        reportPercentCache = percent
        editor.putInt(KEY_REPORT_PERCENT, percent).apply()
    }

    fun setSyncData(time: Long, b: MediaType)
    {
        editor.putLong(getSyncDataKey(b), time).apply()
    }

    fun setPrepareTime(time: Long, b: MediaType)
    {
        editor.putLong(getPrepareTimeKey(b), time).apply()
    }

    private fun getPrepareTimeKey(b: MediaType): String
    {
        return when (b)
        {
            MediaType.AUDIO  -> KEY_AUDIO_SYNC_TIME
            MediaType.VIDEO  -> KEY_PREPARE_DATA
        }
    }

    /**
     * Only the fallback changes; if KEY_IGNORE_DURATION_AUDIO already holds a value,
     * getIgnoreDuration still returns that stored value after the cache is cleared.
     */
    fun setIgnoreDuration(ignoreDuration: Long)
    {
        this.ignoreDurationCache = null
        this.ignoreDuration = ignoreDuration
    }

    /**
     * If KEY_FOCUS already holds a list, that list still wins over these defaults on the next
     * getFocusFolders call.
     */
    fun setDefaultFocusFolders(focusFolders: List<String>)
    {
        this.focusFolders = null
        this.defaultFocusFolders = focusFolders
    }

    fun setIgnoreNoMediaAudio(ignoreNoMedia: Boolean)
    {
        IGNORE_NO_MEDIA_AUDIO = ignoreNoMedia
    }

    fun setIgnoreNoMediaVideo(ignoreNoMedia: Boolean)
    {
        IGNORE_NO_MEDIA_VIDEO = ignoreNoMedia
    }

    fun setIgnoreScanDirNumAudio(num: Int)
    {
        ignoreScanDirNumAudio = num
    }

    fun setIgnoreScanDirNumVideo(num: Int)
    {
        ignoreScanDirNumVideo = num
    }

    fun setIsDescAudio(isDescAudio: Boolean)
    {
        this.isDescAudio = isDescAudio
    }

    fun setIsDescVideo(isDescVideo: Boolean)
    {
        this.isDescVideo = isDescVideo
    }

    fun setIgnoreHideFileAudio(ignoreHideFileAudio: Boolean)
    {
        this.ignoreHideFileAudio = ignoreHideFileAudio
    }

    fun setIgnoreHideFileVideo(ignoreHideFileVideo: Boolean)
    {
        this.ignoreHideFileVideo = ignoreHideFileVideo
    }

    fun setMaxDepthAudio(maxDepthAudio: Int)
    {
        MAX_DEPTH_AUDIO = maxDepthAudio
    }

    fun setMaxDepthVideo(maxDepthVideo: Int)
    {
        MAX_DEPTH_VIDEO = maxDepthVideo
    }

    fun setAudioSortType(audioSortType: SortType)
    {
        this.audioSortType = audioSortType
    }

    fun setVideoSortType(videoSortType: SortType)
    {
        this.videoSortType = videoSortType
    }

    fun setHasOldCollection(hasOldCollection: Boolean)
    {
        preferences.edit().putBoolean(KEY_HAS_OLD_COLLECTION, hasOldCollection).apply()
    }

    fun setXMediaInstallTime(xMediaInstallTime: Long)
    {
        editor.putLong(KEY_XMEDIA_INSTALL_DATA, xMediaInstallTime).apply()
    }

    fun setMigrated(isMigrated: Boolean, b: MediaType)
    {
        preferences.edit().putBoolean(getMigrateKey(b), isMigrated).apply()
    }

    fun saveSortOrder(sortOrder: SortType, isDesc: Boolean, b: MediaType)
    {
        // Both puts share one Editor, so a single apply stores the sort type and its direction
        // together.
        editor.putInt(getSortKey(b), sortOrder.ordinal).putBoolean(getIsDescKey(b), isDesc).apply()
    }

    fun getSortType(b: MediaType): SortType
    {
        // The stored int is an enum ordinal; when nothing is stored, the ordinal of the in-memory
        // default for the type is used.
        val sortTypeValue = preferences.getInt(getSortKey(b), if (b == MediaType.VIDEO) videoSortType.ordinal else audioSortType.ordinal)
        // Any int that matches none of the four ordinals listed maps to CREATE_TIME.
        return when (sortTypeValue)
        {
            SortType.CREATE_TIME.ordinal  -> SortType.CREATE_TIME
            SortType.SIZE.ordinal         -> SortType.SIZE
            SortType.NAME.ordinal         -> SortType.NAME
            SortType.LENGTH.ordinal       -> SortType.LENGTH
            else                          -> SortType.CREATE_TIME
        }
    }

    fun getSortKey(b: MediaType): String
    {
        return if (b == MediaType.VIDEO) KEY_SORT_TYPE else KEY_SORT_TYPE_AUDIO
    }

    /**
     * Each access asks PrefsFactory for the file again; no reference is kept in this object.
     */
    val preferences: SharedPreferences
        get() = PrefsFactory.getSharedPreferences(AppContext.getContext(), "ghoul_media_data")

    fun saveFocusFolders(hashSet: List<String>)
    {
        putStringList(KEY_FOCUS, hashSet)
        // A copy is cached, so later changes to the caller's list do not reach focusFolders.
        this.focusFolders = ArrayList(hashSet)
    }

    /**
     * Each read returns a new Editor, and writes on it are lost unless apply is called on that
     * same instance.
     */
    val editor: SharedPreferences.Editor
        get() = PrefsFactory.getSharedPreferences(AppContext.getContext(), "ghoul_media_data").edit()

    fun randomUuid(): String = UUID.randomUUID().toString()

    fun getStringList(key: String, defaultList: List<String>? = null): List<String>
    {
        // A missing key and an empty string are treated alike: the default list, or an empty list
        // when none is given.
        val array = preferences.getString(key, "")
        if (array.isNullOrEmpty())
        {
            return defaultList ?: emptyList()
        }
        return try
        {
            JsonUtils.parseJsonList(array, String::class.java)
        } catch (e: Error)
        {
            // An Error thrown while parsing is logged and yields an empty list instead of the
            // default.
            PLog.warnThrowable("xmedia", "gson list error ", e)
            ArrayList()
        }
    }

    fun putStringList(key: String, list: List<String>)
    {
        editor.putString(key, JsonUtils.toJson(list)).apply()
    }


    fun getIgnoreDuration(): Long
    {
        if (ignoreDurationCache == null)
        {
            // Read once and then served from the cache until setIgnoreDuration clears it.
            ignoreDurationCache = preferences.getLong(KEY_IGNORE_DURATION_AUDIO, ignoreDuration)
        }
        return ignoreDurationCache!!
    }

    fun getIgnoreNoMediaKey(b: MediaType): String
    {
        return if (b == MediaType.VIDEO) KEY_IS_IGNORE_NO_MEDIA_AUDIO else KEY_IS_IGNORE_NO_MEDIA
    }

    // Only 0 when .nomedia folders are ignored, otherwise both 0 and 1
    fun getSortOrderOptions(b: MediaType): List<Int>
    {
        val isIgnoreNoMedia = isIgnoreNoMedia(b)

        return if (isIgnoreNoMedia) listOf(0) else listOf(0, 1)
    }

    fun getIgnoreScanDirNum(b: MediaType): Int
    {
        // Uses the stored count if any, else the in-memory default, which starts at 100.
        return preferences.getInt(
            getIgnoreScanDirNumKey(b),
            if (b == MediaType.VIDEO) ignoreScanDirNumVideo else ignoreScanDirNumAudio
        )
    }

    fun getIgnoreScanDirNumKey(b: MediaType): String
    {
        return if (b == MediaType.VIDEO) KEY_IS_IGNORE_SCAN_DIR_NUM_VIDEO else KEY_IS_IGNORE_SCAN_DIR_NUM_AUDIO
    }

    fun getXMediaInstallTime(): Long
    {
        // Gives 0 when no install time has been stored.
        return preferences.getLong(KEY_XMEDIA_INSTALL_DATA, 0L)
    }

    fun getIsDescKey(b: MediaType): String
    {
        return if (b == MediaType.VIDEO) KEY_IS_DESC else KEY_IS_DESC_AUDIO
    }

    fun isDesc(b: MediaType): Boolean
    {
        return preferences.getBoolean(getIsDescKey(b), if (b == MediaType.VIDEO) isDescVideo else isDescAudio)
    }

    /**
     * Case-insensitive substring test: "/sdcard/Movies/Trip.mp4" with folder "movies" gives true,
     * an empty folder list gives false, and an empty folder string matches every path.
     */
    fun isInFocusFolder(path: String, focusFolders: List<String>): Boolean
    {
        for (folder in focusFolders)
        {
            if (path.lowercase(Locale.ENGLISH).contains(folder.lowercase(Locale.ENGLISH)))
            {
                return true
            }
        }
        return false
    }

    fun setIgnoreHideFile(isIgnoreHideFile: Boolean, b: MediaType)
    {
        editor.putBoolean(getIgnoreHideFileKey(b), isIgnoreHideFile).apply()
    }


    fun isIgnoreHideFile(b: MediaType): Boolean
    {
        return preferences.getBoolean(getIgnoreHideFileKey(b), if (b == MediaType.VIDEO) ignoreHideFileVideo else ignoreHideFileAudio)
    }

    fun getIgnoreHideFileKey(b: MediaType): String
    {
        return if (b == MediaType.VIDEO) KEY_IS_IGNORE_HIDE_FILE else KEY_IS_IGNORE_HIDE_FILE_AUDIO
    }


    fun isMigrated(b: MediaType): Boolean = preferences.getBoolean(getMigrateKey(b), false)

    fun getMigrateKey(b: MediaType): String
    {
        return if (b == MediaType.VIDEO) KEY_IS_MIGRATE else KEY_IS_MIGRATE_AUDIO
    }

    fun isSmallFile(path: File): Boolean
    {
        // A path that does not exist counts as small; otherwise the limit is 10 * 1024 = 10240
        // bytes, with exactly 10240 still small.
        return !path.exists() || path.length() <= 10 * 1024
    }

    /**
     * A dot is put before each extension and case is ignored, so "clip.MP4" matches "mp4"; an
     * empty path or empty suffix array gives false.
     */
    fun endsWithAnySuffix(path: String, suffix: Array<String> = MediaFormats.videoExtensions): Boolean
    {
        if (path.isNotEmpty())
        {
            for (extension in suffix)
            {
                if (path.endsWith(".$extension", ignoreCase = true))
                {
                    return true
                }
            }
        }
        return false
    }


    fun getSyncData(b: MediaType): Long
    {
        // Gives 0 when no sync time has been stored for the type.
        return preferences.getLong(getSyncDataKey(b), 0L)
    }

    fun getPrepareTime(b: MediaType): Long
    {
        // Gives 0 when no prepare time has been stored for the type.
        return preferences.getLong(getPrepareTimeKey(b), 0L)
    }

    /** Reads the scan settings of the type once, so the preference file is loaded before a scan. */
    fun preload(b: MediaType) {
        getMaxDepth(b)
        getIgnoreScanDirNum(b)
        isIgnoreNoMedia(b)
        isIgnoreHideFile(b)
    }

    fun getMaxDepth(b: MediaType): Int
    {
        // The stored depth wins; otherwise the in-memory default, which starts at 6.
        return when (b)
        {
            MediaType.AUDIO  -> preferences.getInt(KEY_MAX_DEPTH_AUDIO, MAX_DEPTH_AUDIO)
            MediaType.VIDEO  -> preferences.getInt(KEY_MAX_DEPTH_VIDEO, MAX_DEPTH_VIDEO)
        }
    }


    fun getNoMediaPaths(): List<String>
    {
        return getStringList(KEY_NO_MEDIA_PATH)
    }

    fun getFocusFolders(): List<String>
    {
        // The first call reads KEY_FOCUS, or the defaults when it is empty; later calls return the
        // cache until it is cleared or replaced.
        if (focusFolders == null)
            focusFolders = getStringList(KEY_FOCUS, defaultFocusFolders)

        return focusFolders!!
    }
}
