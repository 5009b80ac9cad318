/*
 * Keeps in-memory lists of BT tracker and DHT node addresses, each backed by the newest saved file
 * in a private directory, with file names made of a prefix and a creation time in milliseconds.
 * init starts two independent coroutines that load the saved list, then refresh the file from its
 * configured URL when it is missing or older than seven days. Each list is guarded by
 * synchronizing on itself, and the getters return copies.
 */
package app.dl.bt

import app.context.CommonEnv
import app.datasource.impl.HttpSource
import app.download.DownloadScopes
import app.download4.DownloadSettings
import app.log.PLog
import java.io.File
import java.io.FileOutputStream
import java.io.FilenameFilter
import java.io.InputStreamReader
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object DhtNodeTrackerProvider {
    private val dhtNodeAddrs = ArrayList<String>()
    private val trackerAddrs = ArrayList<String>()

    val saveDir: File get() = saveDirLazy.value

    object DhtNodeFileFilter : FilenameFilter {
        override fun accept(dir: File, name: String?): Boolean {
            return name?.startsWith("dhtNode_") ?: false
        }
    }

    object TrackerFileFilter : FilenameFilter {
        override fun accept(dir: File, name: String?): Boolean {
            return name?.startsWith("tracker_") ?: false
        }
    }

    fun getLatestDhtNodeFile(): File? {
        val files = saveDir.listFiles(DhtNodeFileFilter) ?: return null
        // File ordering compares paths, so among same-prefix names whose timestamps have equal
        // length, the largest is the newest; the result is null if the directory can't be listed
        // or holds no match.
        return files.maxOrNull()
    }

    fun getLatestTrackerFile(): File? {
        val files = saveDir.listFiles(TrackerFileFilter) ?: return null
        return files.maxOrNull()
    }

    fun getTrackerAddresses() = synchronized(trackerAddrs) { trackerAddrs.toList() }
    fun getDhtNodeAddresses() = synchronized(dhtNodeAddrs) { dhtNodeAddrs.toList() }
    suspend fun downloadAndSave(
        oldFile: File?, newFile: File, url: String, trackerAddrs: ArrayList<String>
    ) {
        // Loading the existing file first keeps addresses available when the download is skipped
        // or fails.
        oldFile?.let { if (it.exists()) loadAddresses(it, trackerAddrs) }
        // 没有旧文件或旧文件已超过 7 天时才重新下载
        val isOutdate = oldFile == null || System.currentTimeMillis() - oldFile.parseTimestamp()  > 1000 * 3600 * 24 * 7
        if (url.isEmpty() || !isOutdate) return
        val source = HttpSource("", url, 0L, -1L, null)
        // One retry after two seconds; a second failure propagates to init, which logs it.
        try {
            source.open()
        } catch (e: Exception) {

            delay(2000)
            source.open()
        }
        try {

            val buffer = ByteArray(1024 * 16)
            var len: Int
            if (newFile.exists()) {
                newFile.delete()
            }
            FileOutputStream(newFile).use { fos ->
                while (true) {
                    len = source.read(buffer, 0, buffer.size)
                    if (len == -1) break
                    fos.write(buffer, 0, len)
                }
            }
            // The old file is removed only after the new one is written, and the list is then
            // replaced from the new file.
            if (newFile.exists()) {
                oldFile?.delete()
                loadAddresses(newFile, trackerAddrs)
            }
        } finally {
            source.close()
        }
    }

    fun init() {

        DownloadScopes.instance.runScope.launch {
            val oldFile = getLatestTrackerFile()
            val newFile = File(saveDir, "tracker_${System.currentTimeMillis()}")
            try {
                downloadAndSave(oldFile, newFile, DownloadSettings.instance.btTrackerUrl, trackerAddrs)
            } catch (e: Exception) {
                PLog.warn("DhtNodeTrackerProvider", "init tracker error, $e")
            }

        }
        DownloadScopes.instance.runScope.launch {
            val oldFile = getLatestDhtNodeFile()
            val newFile = File(saveDir, "dhtNode_${System.currentTimeMillis()}")
            try {
                downloadAndSave(oldFile, newFile, DownloadSettings.instance.btDhtNode, dhtNodeAddrs)
            } catch (e: Exception) {
                PLog.warn("DhtNodeTrackerProvider", "init dht node error, $e")
            }
        }
    }

    /**
     * The parameter shadows the trackerAddrs field, so whichever list the caller passes, tracker
     * or DHT node, is filled.
     */
    private fun loadAddresses(file: File, trackerAddrs: ArrayList<String>) {
        InputStreamReader(file.inputStream()).use {
            val lines = it.readLines()
            // The list is replaced only when the file has lines, so an empty file keeps the
            // previous addresses; blank lines are dropped and entries are trimmed.
            if (lines.isNotEmpty()) synchronized(trackerAddrs) {
                trackerAddrs.clear()
                lines.forEach { line ->
                    if (line.isNotBlank()) {
                        trackerAddrs.add(line.trim())
                    }
                }
            }
        }
    }

    private val saveDirLazy = lazy {
        val dir = File(CommonEnv.getContext().filesDir, "bt_track_dht")
        if (!dir.exists()) dir.mkdirs()
        dir
    }

    private fun File.parseTimestamp(): Long {
        val files = name.split("_")
        if (files.size == 2) {
            // Example: tracker_5000 splits into two parts and yields 5000.
            return files[1].toLongOrNull() ?: 0
        }
        return 0
    }

}
