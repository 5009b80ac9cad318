/*
 * A placeholder BT task for a download restored from the database, used until a real
 * BtDownloadTask is assigned to delegate. Once delegate is set, lifecycle calls, cleanup and the
 * info getters forward to it. Before that, the getters fall back to the stored DbDownloadInfo and
 * the TaskInfo built from it, and lifecycle calls only rewrite the stored state and notify the
 * listener. The piece and stream methods report no data.
 */
package app.dl.bt

import app.context.CommonEnv
import app.download.DownloadListener
import app.download.DownloadScopes
import app.download3.DbDownloadInfo
import app.download5.TaskInfo
import app.file.deleteFile
import com.raldebex.dl.db.DownloadDatabase
import com.raldebex.dl.publish.BtFile
import com.raldebex.dl.stream.MediaStream
import java.io.File
import kotlinx.coroutines.launch

class BtPendingDownloadImpl(
    val dbDownloadInfo: DbDownloadInfo,
    taskInfoChangeListener: DownloadListener,
    downloadDatabase: DownloadDatabase
) : BtDownloadTask(taskInfoChangeListener,downloadDatabase) {

    /**
     * Built once from the stored record; setStatus changes this same instance before handing it to
     * the listener.
     */
    val taskInfo = TaskInfo.Companion.fromDownloadInfo(dbDownloadInfo)

    override fun hasPiece(pieceIndex: Int): Boolean {
        return false
    }

    override fun setPiecePriority(range: IntRange, wanted: Boolean) {

    }

    override fun pieceForOffset(fileIndex: Int, offset: Long): Int {
        return 0
    }
    override fun openStream(fileIndex: Int, offset: Long, length: Long): MediaStream? {
        return null
    }

    override fun addPieceListener(pieceFinishListener: PieceListener) {

    }

    override suspend fun updateState(deleteFiles: Boolean) {
        // Read once into a local so the null check and the call use the same task even if delegate
        // is reassigned.
        val task = delegate
        if (task != null) {
            // 已交接给真实的下载任务时，委托给它执行
            task.updateState(deleteFiles)
        } else {
            // 清理数据库中的断点数据和任务记录
            downloadDatabase.dbBtResumeDataDao().deleteByTaskKey(dbDownloadInfo.taskKey)
            downloadDatabase.downloadInfoDao().delete(dbDownloadInfo)
            if (deleteFiles) {
                // The path comes from the record's directory and file name; when deleteFiles is
                // false the file stays on disk.
                val dataFile = File(dbDownloadInfo.resolveFileDir(), dbDownloadInfo.fileName)
                if (dataFile.exists()) {
                    dataFile.deleteFile(CommonEnv.getContext())
                }
            }
        }
    }

    // 交接后的真实下载任务，非空时各操作都委托给它
    var delegate: BtDownloadTask? = null

    override fun createDownloadInfo(): DbDownloadInfo {
        return delegate?.createDownloadInfo() ?: dbDownloadInfo
    }

    override fun getFiles(): List<BtFile> {
        return delegate?.getFiles() ?: emptyList()
    }

    override fun getTaskName(): String {
        return delegate?.getTaskName() ?: dbDownloadInfo.fileName
    }

    override fun getDownloadType(): TaskInfo {
        return delegate?.getDownloadType() ?: taskInfo
    }

    override fun onStart() {
        delegate?.let {
            it.onStart()
            // Returns from onStart itself, so the local state update below runs only when there is
            // no delegate.
            return
        }
        setStatus("PAUSE")
    }

    override fun onPause() {
        delegate?.let {
            it.onPause()
            return
        }

        setStatus("PENDING")
    }

    override fun onStop() {
        delegate?.let {
            it.onStop()
            return
        }
        setStatus("START")
    }

    fun setStatus(status: String) {
        // Runs asynchronously on the BT scope, so the state is saved and reported after setStatus
        // has returned.
        DownloadScopes.instance.btScope.launch {
            // Only these two states refresh updateTime; other states keep the previous value.
            if (status == "START" || status == "SUCCESS") {
                dbDownloadInfo.updateTime = System.currentTimeMillis()
            }

            dbDownloadInfo.errorReason = null
            dbDownloadInfo.errorCode = 0

            dbDownloadInfo.state = status
            taskInfo.errorInfo = null
            taskInfo.state = status
            saveInfo(dbDownloadInfo)
            taskInfoChangeListener.onTaskUpdated(taskInfo)
        }
    }
}
