/*
 * Downloads one byte range of a file into an encrypted random-access file. The bytes come either
 * from a file-cache stream or from a MixCacheSource, and read callbacks feed an optional speed
 * limiter. start() calls run() once, then keeps calling it with exponential backoff while run()
 * leaves needRetry true. Progress is kept in readyDownloadSize and mirrored into dbTaskThread,
 * which is written to the database at most every five seconds unless forced. When cacheTask is
 * set, progress is also recorded as a cache span. A totalSize of -1 means the length is unknown,
 * so the range restarts from zero each run.
 */
package app.download

import app.datasource.impl.MixCacheSource
import app.datasource.impl.ReadCallback
import app.datasource.impl.ReadCallbackSource
import app.context.CommonEnv
import app.download3.DbTaskThread
import app.download4.DownloadErrorReporter
import app.download4.DownloadSettings
import app.download4.SpeedLimiter
import app.download4.TaskKeyProvider
import app.download5.DownloadUrl
import com.raldebex.dl.db.DownloadDatabase
import com.raldebex.dl.exception.DownloadFileException
import com.raldebex.dl.exception.DownloadHttpException
import com.raldebex.dl.exception.DownloadThreadUnknownException
import com.raldebex.dl.exception.DownloadWifiOnlyException
import com.raldebex.dl.model.NetworkMonitor
import com.raldebex.filehelper.EncryptedRandomAccessFile
import download.cache.CacheTask
import java.io.File
import java.io.IOException
import java.io.SyncFailedException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.math.min
import kotlin.math.pow

class DownloadThread(
	val downloadUrl: DownloadUrl,
	val file: File,
	private val dbTaskThread: DbTaskThread,
	private val cacheTask: CacheTask?,
	private val speedLimiter: SpeedLimiter?,
	private val resumable: Boolean,
	private val chunkSize: Long,
	private val downloadFrom: String,
	private val referrer: String,
	private val database: DownloadDatabase?,
	private val wifiCheck: Boolean,
) {

	/**
	 * Bytes this thread has written past dbTaskThread.downloadedSize. It becomes -1 after an
	 * unknown-length download reaches end of stream.
	 */
	private var readyDownloadSize = dbTaskThread.readySize
	var needRetry = true

	/**
	 * Reset to 0 once the source opens, so it grows across consecutive runs only when failures
	 * happen before the open succeeds.
	 */
	private var retryCount = 0
	/**
	 * Time of the last database write, used to throttle saveTaskState.
	 */
	private var lastSaveTime = 0L

	suspend fun run() {
		coroutineScope {
			if (dbTaskThread.totalSize == -1L) {
				// 当下载的文件无法获取长度的时候, 每次都从头开始下载
				dbTaskThread.readySize = 0
				readyDownloadSize = 0
			}
			// Resumes after the bytes already written. With downloadedSize 1000, readySize 200 and
			// totalSize 500, the file is read and written from offset 1200 with 300 bytes
			// requested.
			val downloadOffset = dbTaskThread.downloadedSize + readyDownloadSize
			val downloadLength = if (dbTaskThread.totalSize == -1L) -1L else dbTaskThread.totalSize - readyDownloadSize
			// Fixed at construction, so every retry reads from the same kind of source.
			val stream = if (cached) {
				val fileCache = DownloadSettings.instance.fileCache!!
				val key = TaskKeyProvider.instance.getTaskKey(downloadUrl)
				val cacheStream = fileCache.openStream(key, downloadUrl, downloadOffset, downloadLength)
				ReadCallbackSource(cacheStream, progressListener)
			} else {
				MixCacheSource(downloadUrl, downloadOffset, downloadLength, false, resumable, chunkSize, false).apply {
					callback = progressListener
				}
			}

			var randomAccessFile: EncryptedRandomAccessFile? = null
			try {
				checkWifiOnly()
				file.parentFile?.let { storage.FileOps.mkdirs(it, CommonEnv.getContext()) }
				randomAccessFile = EncryptedRandomAccessFile(CommonEnv.getContext(), file, "rw")
				randomAccessFile.seek(downloadOffset)
				var saveSpanTempSize = 0L
				val maxSpanTempSize = DownloadSettings.instance.cacheSpanMaxSize
				val netSource = stream

				netSource.open()

				var netReadBuffer = ByteArray(16384)
				var netReadLength = 0
				retryCount = 0

				// The loop ends on coroutine cancellation or at end of stream. Only the
				// end-of-stream case leaves netReadLength at -1.
				while (isActive && netSource.read(netReadBuffer, 0, 16384).also { netReadLength = it } != -1) {
					checkWifiOnly()
					randomAccessFile.write(netReadBuffer, 0, netReadLength)

					readyDownloadSize += netReadLength
					saveSpanTempSize += netReadLength
					// Updates dbTaskThread on every buffer, but the database write is throttled.
					saveTaskState()
					// 定期保存已下载的数据片段
					if (saveSpanTempSize > maxSpanTempSize) {
						flushToFile()
						saveSpanTempSize = 0
					}
				}

				// Both fields become -1, so isComplete() compares -1 with a totalSize of -1 and
				// returns true.
				if (netReadLength == -1 && dbTaskThread.totalSize == -1L) {
					// 无法获取长度时, 已下载长度标记为 -1
					dbTaskThread.readySize = -1
					readyDownloadSize = -1
				}
				needRetry = false
			} catch (e: DownloadHttpException) {
				val isNetworkAvailable = NetworkMonitor.instance.isNetworkAvailable()
				// Client errors retry only while retryCount is at most 2. Other HTTP errors retry
				// as long as a network is available. Returning normally with needRetry true makes
				// start() run again.
				if (!isNetworkAvailable || (e.isClientError && retryCount > 2)) {
					// 没有网络或重试次数过多时, 不再重试
					needRetry = false
					throw e
				} else {
					retryCount++
					needRetry = true

					logError("catch exception in download thread, $e")
					DownloadErrorReporter.reportThreadError(downloadUrl.url, dbTaskThread.threadName, dbTaskThread.downloadedSize, dbTaskThread.totalSize, e)
				}
			} catch (e: IOException) {
				// The Wi-Fi-only interruption is rethrown unchanged instead of being wrapped as an
				// unknown thread error.
				if (e is DownloadWifiOnlyException) {
					throw e
				}

				val errMsg = e.message ?: "download thread error msg"
				// A full disk is detected only by the exception message text.
				if (errMsg.contains("No space left on device")) {
					throw DownloadFileException(file, errMsg, e)
				}
				logError("downloadThread run write error, $e")
				throw DownloadThreadUnknownException(downloadUrl.url, file, errMsg, e)
			} finally {
				// The file is synced and closed before state is force-saved and the span is
				// recorded, so the saved progress never runs ahead of the flushed bytes.
				if (randomAccessFile != null) {
					try {
						randomAccessFile.fd?.sync()
					} catch (ignored: SyncFailedException) {
					}
				}
				FileUtils.instance.closeQuietly(randomAccessFile)
				saveTaskState(true)
				flushToFile()
				FileUtils.instance.closeQuietly(stream)
			}
		}
	}

	@Throws(DownloadWifiOnlyException::class)
	private fun checkWifiOnly() {
		if (wifiCheck &&
			DownloadSettings.instance.isEnabled &&
			!NetworkMonitor.instance.isWifiConnected()) {
			throw DownloadWifiOnlyException("Download interrupted！！！")
		}
	}

	/**
	 * Always copies progress into dbTaskThread. With lastSaveTime starting at 0, the first call
	 * writes to the database, and later calls write again only after more than 5000 ms or when
	 * forced.
	 */
	private fun saveTaskState(force: Boolean = false) {
		val nowTime = System.currentTimeMillis()
		dbTaskThread.readySize = readyDownloadSize
		dbTaskThread.lastSaveTime = nowTime
		if (force || nowTime - lastSaveTime > 5000) {
			lastSaveTime = nowTime
			database ?.taskThreadDao() ?.update(dbTaskThread)
		}
	}

	/**
	 * Throws IllegalStateException when readySize exceeds a known totalSize. Saves a span only for
	 * a positive readySize, so an empty range or -1 is skipped.
	 */
	private fun flushToFile(){
		if (cacheTask == null) return
		if (dbTaskThread.totalSize != -1L &&
			dbTaskThread.readySize > dbTaskThread.totalSize) {
			error("dbTaskThread readyLength error")
		}
		if (dbTaskThread.readySize > 0L) {
			cacheTask.saveSpan(file,
				dbTaskThread.downloadedSize,
				dbTaskThread.downloadedSize,
				dbTaskThread.readySize)
		}
	}

	fun getReadyDownloadSize(): Long {
		// The -1 end-of-unknown-length marker is reported as 0 bytes.
		return if (readyDownloadSize == -1L) 0 else readyDownloadSize
	}

	fun isComplete(): Boolean {
		return readyDownloadSize == dbTaskThread.totalSize
	}

	/**
	 * Exceptions thrown by run() leave start() without further retries.
	 */
	suspend fun start(): Boolean {
		if (isComplete()) return true
		retryCount = 0
		run()
		while (needRetry) {
			// 重试间隔 2^n, 5次后就是 32秒
			var retrySleepTimeMillis = (2.0).pow(retryCount).toLong() * 1000L
			retrySleepTimeMillis = min(retrySleepTimeMillis, DownloadSettings.instance.maxRetryTimeMillis)
			delay(retrySleepTimeMillis)
			DownloadUtils.logDebug("retry count = $retryCount")
			dbTaskThread.retryCount += 1
			database?.taskThreadDao()?.update(dbTaskThread)
			run()
		}
		return isComplete()
	}

	/**
	 * Evaluated once when the object is constructed.
	 */
	private val cached: Boolean =
		DownloadSettings.instance.fileCache?.isAvailable(downloadUrl) == true

	/**
	 * Only counted reads touch the speed limiter: it throttles before each counted read and is
	 * charged the bytes after it.
	 */
	private val progressListener = object : ReadCallback {
		override fun onReadStarted(counted: Boolean) {
			if (counted) {
				speedLimiter?.throttle()
			}
		}

		override fun onReadFinished(bytesRead: Int, counted: Boolean, offset: Long) {
			if (counted) {
				speedLimiter?.addBytes(bytesRead.toLong())
			}
		}
	}

	override fun toString(): String {
		return "DownloadThread(downloadUrl=$downloadUrl, file=$file, dbTaskThread=$dbTaskThread, downloadFrom='$downloadFrom', referrer='$referrer', wifiCheck=$wifiCheck, readyDownloadSize=$readyDownloadSize, needRetry=$needRetry, retryCount=$retryCount, lastSaveTime=$lastSaveTime)"
	}


}
