package app.dl.bt

import app.download.DownloadListener
import app.download.DownloadScopes
import app.download.FileUtils
import app.download3.DbDownloadInfo
import app.download5.BtTaskParam
import app.download5.ErrorInfo
import app.download5.TaskInfo
import app.download5.TaskParam
import app.log.PLog
import com.raldebex.dl.db.DownloadDatabase
import com.raldebex.dl.publish.BtFile
import com.raldebex.dl.stream.MediaStream
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.libtorrent4j.Priority
import org.libtorrent4j.SessionHandle
import org.libtorrent4j.TorrentHandle
import org.libtorrent4j.TorrentStatus

/**
 * A torrent or magnet download in the shared LibTorrentSession. The torrent is added paused and
 * resumed by start(); while it runs its progress is polled once a second, finished pieces are
 * handed to the piece listeners (streams reading the files) and each finished file, without its
 * .xdl suffix, to the listener's onBtFileReady. When every wanted piece is there the task is done.
 */
class BtDownloadTaskImpl(
    taskInfoChangeListener: DownloadListener,
    downloadDatabase: DownloadDatabase
) : BtDownloadTask(taskInfoChangeListener, downloadDatabase) {

    private lateinit var info: DbDownloadInfo
    private lateinit var taskInfo: TaskInfo
    private var param: BtTaskParam? = null
    private var handle: TorrentHandle? = null
    private var job: Job? = null
    private val pieceListeners = CopyOnWriteArrayList<PieceListener>()
    private val readyFiles = HashSet<Int>()
    private var reportedPieces = 0
    private val session get() = LibTorrentSession.instance

    /** A new task for param, waiting (PENDING) until the dispatcher starts it. */
    fun create2(taskParam: BtTaskParam) {
        param = taskParam
        val now = System.currentTimeMillis()
        info = DbDownloadInfo(
            taskParam.taskKey, taskParam.downloadUrl, taskParam.savePath ?: "", taskParam.fileName ?: taskParam.taskKey,
            1, true, "PENDING", -1L, "application/x-bittorrent", 0, null, now, now, 0, 0L, false, 0L,
            null, taskParam.from, taskParam.referrer, null
        )
        taskInfo = TaskInfo.Companion.fromDownloadInfo(info)
    }

    /** A task stored by an earlier run; its torrent is added again (from resume data if any) on start. */
    fun restore(dbDownloadInfo: DbDownloadInfo) {
        info = dbDownloadInfo
        taskInfo = TaskInfo.Companion.fromDownloadInfo(info)
        param = TaskParam(info.downloadUrl, info.fileName, info.fileDir, null, info.referrer, info.downloadSource)
            .toBtTaskParam(info.taskKey, null)
    }

    override fun createDownloadInfo(): DbDownloadInfo = info

    override fun getDownloadType(): TaskInfo = taskInfo

    override fun getTaskStatus(): String = info.state

    override fun getTaskName(): String = info.fileName

    private fun setStatus(status: String, error: Throwable? = null) {
        if (status == "START" || status == "SUCCESS") {
            info.updateTime = System.currentTimeMillis()
        }
        info.state = status
        taskInfo.state = status
        if (error != null) {
            val code = (error as? com.raldebex.dl.exception.TorrentException)?.code ?: -1
            info.errorCode = code
            info.errorReason = error.message ?: error.toString()
            taskInfo.errorInfo = ErrorInfo(code, info.errorReason, error, 0, null)
        } else {
            info.errorCode = 0
            info.errorReason = null
            taskInfo.errorInfo = null
        }
        saveInfo(info)
        taskInfoChangeListener.onTaskUpdated(taskInfo)
    }

    @Synchronized
    override fun start() {
        if (job != null) return
        setStatus("START")
        job = DownloadScopes.instance.btScope.launch {
            try {
                val torrent = handle ?: addToSession().also { handle = it }
                torrent.resume()
                resetTimestamps()
                while (isActive) {
                    if (update(torrent)) {
                        finish(torrent)
                        break
                    }
                    delay(1000)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                PLog.warn("BtDownloadTaskImpl", "bt task ${info.taskKey} error, $e")
                job = null
                setStatus("ERROR", e)
            }
        }
    }

    private fun addToSession(): TorrentHandle {
        val resume = downloadDatabase.dbBtResumeDataDao().findByTaskKey(info.taskKey)
        val added = if (resume?.resumeData != null && !session.containsHash(info.taskKey)) {
            session.addTorrentFromResumeData(resume.resumeData)
        } else {
            session.addTorrent(param ?: throw IllegalStateException("no torrent for ${info.taskKey}"))
        }
        return added
    }

    /** Copies the torrent's progress into the task; true once every wanted piece is there. */
    private fun update(torrent: TorrentHandle): Boolean {
        if (!torrent.isValid) throw IllegalStateException("torrent handle is no longer valid")
        val status = torrent.status()
        val ti = torrent.torrentFile()
        if (ti != null) {
            if (info.contentLength <= 0L) {
                info.contentLength = status.totalWanted()
                taskInfo.contentLength = info.contentLength
                if (info.fileName.isEmpty() || info.fileName == info.taskKey) {
                    info.fileName = ti.name()
                    taskInfo.fileName = ti.name()
                }
            }
            notifyPieces(status)
            notifyReadyFiles(torrent)
        }
        taskInfo.progress = status.totalWantedDone()
        taskInfo.speedText = FileUtils.formatFileSize(status.downloadPayloadRate().toLong(), false) + "/s"
        sendProgress(info, false)
        taskInfoChangeListener.onTaskUpdated(taskInfo)
        val state = status.state()
        return ti != null && status.totalWanted() > 0 &&
            (status.isFinished || state == TorrentStatus.State.FINISHED || state == TorrentStatus.State.SEEDING)
    }

    private fun notifyPieces(status: TorrentStatus) {
        val pieces = status.pieces()
        val count = pieces.count()
        if (count == reportedPieces) return
        reportedPieces = count
        for (i in 0 until pieces.size()) {
            if (pieces.getBit(i)) pieceListeners.forEach { it.onPieceFinished(i) }
        }
    }

    private fun notifyReadyFiles(torrent: TorrentHandle) {
        val progress = torrent.fileProgress()
        getFiles().forEach { file ->
            if (file.index !in readyFiles && file.priority != BtFile.Priority.IGNORE &&
                progress.getOrNull(file.index) == file.fileSize
            ) {
                readyFiles.add(file.index)
                taskInfoChangeListener.onBtFileReady(info.taskKey, completeFile(torrent, file))
            }
        }
    }

    /** Drops the .xdl suffix a file was added with, once the file is complete. */
    private fun completeFile(torrent: TorrentHandle, file: BtFile): BtFile {
        if (!file.filePath.endsWith(FileUtils.COMPLETE_EXT)) return file
        val path = file.filePath.removeSuffix(FileUtils.COMPLETE_EXT)
        torrent.renameFile(file.index, path)
        return BtFile(File(path).name, path, file.index, file.fileSize, file.fileSize, file.priority)
    }

    private fun finish(torrent: TorrentHandle) {
        job = null
        getFiles().forEach { completeFile(torrent, it) }
        taskInfo.progress = info.contentLength
        torrent.pause()
        sendProgress(info, true)
        setStatus("SUCCESS")
    }

    private fun stop(status: String) {
        job?.cancel()
        job = null
        handle?.takeIf { it.isValid }?.pause()
        setStatus(status)
    }

    @Synchronized
    override fun pause() = stop("PAUSE")

    @Synchronized
    override fun pending() = stop("PENDING")

    override suspend fun delete(cleanFile: Boolean) {
        job?.cancel()
        job = null
        handle?.let { torrent ->
            if (torrent.isValid) {
                if (cleanFile) session.remove(torrent, SessionHandle.DELETE_FILES) else session.remove(torrent)
            }
        }
        handle = null
        downloadDatabase.dbBtResumeDataDao().deleteByTaskKey(info.taskKey)
        downloadDatabase.downloadInfoDao().delete(info)
    }

    override fun getFiles(): List<BtFile> {
        val torrent = handle?.takeIf { it.isValid } ?: return emptyList()
        val ti = torrent.torrentFile() ?: return emptyList()
        val files = TorrentFiles.toBtFiles(ti.files())
        val progress = torrent.fileProgress()
        val priorities = torrent.filePriorities()
        files.forEach { file ->
            file.readyFileSize = progress.getOrElse(file.index) { 0L }
            priorities.getOrNull(file.index)?.let { file.priority = PriorityMapper.toFilePriority(it) }
        }
        return files
    }

    override fun hasPiece(pieceIndex: Int): Boolean = handle?.takeIf { it.isValid }?.havePiece(pieceIndex) ?: false

    /** Pieces a reader waits for are fetched first and in order. */
    override fun setPiecePriority(range: IntRange, wanted: Boolean) {
        val torrent = handle?.takeIf { it.isValid } ?: return
        for (piece in range) {
            if (piece < 0 || torrent.havePiece(piece)) continue
            torrent.piecePriority(piece, if (wanted) Priority.TOP_PRIORITY else Priority.DEFAULT)
            if (wanted) torrent.setPieceDeadline(piece, 1000) else torrent.resetPieceDeadline(piece)
        }
    }

    override fun addPieceListener(listener: PieceListener) {
        pieceListeners.addIfAbsent(listener)
    }

    override fun pieceForOffset(fileIndex: Int, pos: Long): Int {
        val ti = handle?.takeIf { it.isValid }?.torrentFile() ?: return 0
        val size = ti.files().fileSize(fileIndex)
        return ti.mapFile(fileIndex, pos.coerceIn(0L, (size - 1).coerceAtLeast(0L)), 1).piece()
    }

    /** A stream of file index from offset, served as its pieces arrive. */
    override fun openStream(index: Int, position: Long, length: Long): MediaStream? {
        val torrent = handle?.takeIf { it.isValid } ?: return null
        val files = getFiles()
        val file = files.getOrNull(index) ?: return null
        val path = File(torrent.savePath(), file.filePath)
        return BtFileDataSource(
            this, path, file.fileSize, index, info.taskKey, info.downloadUrl.url, position,
            if (length < 0) file.fileSize else position + length
        )
    }
}
