/*
 * Helpers for storage access: cancellable stream copying with progress, SAF Uri checks and
 * DocumentFile resolution, and scoped-storage detection. They also include suspending launchers
 * that start an Intent or IntentSender through a headless ActivityResultFragment tagged "x_scoped"
 * and resume with the result. The suspendLaunch* wrappers switch to the main dispatcher before
 * reaching launchForResult or launchIntentSenderForResult, which fetch or attach that fragment
 * first. List chunking and first-separator path splitting round out the file.
 */
package app.prisaza

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentActivity
import app.context.AppContext.getContext
import app.log.PLog
import com.raldebex.feature.prisaza.ActivityResultFragment
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * A null receiver counts as closed; false is returned only when close throws IOException.
 */
fun Closeable?.closeQuietly(): Boolean {
    if (this == null) {
        return true
    }
    return try {
        this.close()
        true
    } catch (_: IOException) {
        false
    }
}

/**
 * suspend函数实现异步拷贝流
 */
suspend fun InputStream.copyFileAsync(
    output: OutputStream,
    bufferSize: Int = 1024,
    onProgress: ((Long) -> Unit)? = null
): Boolean {
    // The withContext scope is passed to copyStream, so cancelling the caller stops the loop
    // between reads.
    return withContext(Dispatchers.IO) {
        copyStream(this, this@copyFileAsync, output, bufferSize, onProgress)
    }
}

/**
 * 流的拷贝
 */
fun copyStream(
    scope: CoroutineScope,
    ips: InputStream,
    out: OutputStream,
    bufferSize: Int,
    onProgress: ((Long) -> Unit)?
): Boolean {
    // Both streams are closed in finally whatever the outcome, so callers must not reuse them. A
    // loop ended by an inactive scope still returns true. Progress gets the running total: a
    // 2500-byte stream with a 1024-byte buffer reports 1024, 2048, then 2500.
    try {
        val buff = ByteArray(bufferSize)
        var count: Int
        var total = 0L

        while (scope.isActive) {
            count = ips.read(buff)
            // read returns -1 at end of stream; a 0 also ends the loop.
            if (count > 0) {
                out.write(buff, 0, count)
                total += count
                onProgress?.invoke(total)
            } else {
                break
            }
        }
        return true
    } catch (_: Exception) {
        return false
    } finally {
        ips.closeQuietly()
        out.closeQuietly()
    }
}

/**
 * 判断文件是否存在且可写
 */
fun String?.isFileWritable(): Boolean {
    // A null path and a missing file both give false.
    if (this == null) {
        return false
    }
    val file = File(this)
    if (!file.exists()) {
        return false
    }
    return file.canWrite()
}

/**
 * 获取Fragment实体类
 */
internal fun FragmentActivity.getOrCreateFragment(): ActivityResultFragment {
    // The fragment is reused by tag, and commitNow attaches it synchronously, so
    // startActivityForResult can be called on it right away.
    return supportFragmentManager.findFragmentByTag("x_scoped") as ActivityResultFragment?
        ?: ActivityResultFragment().also { newFragment ->
            supportFragmentManager.beginTransaction().add(newFragment, "x_scoped")
                .commitNow()
        }
}

/**
 * 判断支持SAF存储
 */
@get:JvmName("getIsDocumentUri")
val String.isDocumentUri: Boolean
    get() = DocumentFile.isDocumentUri(getContext(), Uri.parse(this))

/**
 * Null-safe form of the isDocumentUri property; the JvmName annotations keep the three JVM
 * signatures distinct.
 */
fun isDocumentUri(path: String?): Boolean = path != null && path.isDocumentUri

@JvmName("isDocumentUriOf")
fun String?.isDocumentUri(): Boolean = isDocumentUri(this)

/**
 * 将 SAF Uri 字符串解析为 DocumentFile；不是 Uri 或文件不存在时返回 null
 */
fun uriStringToDocumentFile(path: String?): DocumentFile? =
    if (path?.startsWith("content://") == true) path.toDocumentFile else null

@JvmName("uriStringToDocumentFileOf")
fun String?.uriStringToDocumentFile(): DocumentFile? = uriStringToDocumentFile(this)

/**
 * 判断当前设备是否需要 Scoped Storage。我们根据下列条件来检查：
 * 对于 Android R 及更高版本：
 *  1. 获取所有文件访问权限 MANAGE_EXTERNAL_STORAGE 未被授予
 *  2. 未启用旧版存储（requestLegacyExternalStorage）
 * 对于 Android Q：
 *  1. 未启用旧版存储（requestLegacyExternalStorage）
 */
fun isScopedStorageRestricted(): Boolean {
    // On R and above, storage is restricted only when neither all-files access nor legacy storage
    // applies; below Q it is never restricted.
    return when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> !Environment.isExternalStorageManager() && !Environment.isExternalStorageLegacy()

        Build.VERSION.SDK_INT == Build.VERSION_CODES.Q -> !Environment.isExternalStorageLegacy()
        else -> false
    }
}

/**
 * Resumes once from the fragment callback; only RESULT_OK counts as success, so RESULT_CANCELED
 * yields false paired with any returned data.
 */
internal suspend fun FragmentActivity.launchForResult(intent: Intent): Pair<Boolean, Intent?> = suspendCoroutine { continuation ->
    getOrCreateFragment().startActivityForResult(intent) { resultCode: Int, result: Intent? ->
        continuation.resume((resultCode == Activity.RESULT_OK) to result)
    }
}

/**
 * Same as launchForResult, but the returned data Intent is dropped.
 */
internal suspend fun FragmentActivity.launchIntentSenderForResult(intent: IntentSender): Boolean = suspendCoroutine { continuation ->
    getOrCreateFragment().startActivityForResult(intent) { resultCode: Int, _: Intent? ->
        continuation.resume(resultCode == Activity.RESULT_OK)
    }
}

/**
 * Both log helpers use the "x_scoped" tag.
 */
internal inline fun logError(message: String, throwable: Throwable? = null) {
    PLog.w("x_scoped", message, throwable)
}

internal inline fun logWarning(message: String) {
    PLog.d("x_scoped", message)
}

/**
 * With a DocumentFile the receiver File is ignored; it is read directly only when the DocumentFile
 * is null or the resolver returns no stream.
 */
internal inline fun File.openInputStreamFor(file: DocumentFile?): InputStream = file
    ?.let { getContext().contentResolver.openInputStream(it.uri) }
    ?: FileInputStream(this)

/**
 * 按 size 将列表分组，最后一组可能不足 size 个
 */
fun <T> List<T>.chunked(size: Int): List<List<T>> {
    val result = arrayListOf<List<T>>()
    // An empty list or a size of zero or less gives an empty result.
    if (isEmpty() || size <= 0) {
        return result
    }
    // A list that fits in one chunk is copied, while chunks below are subList views backed by this
    // list.
    if (this.size <= size) {
        result.add(ArrayList<T>().apply { addAll(this@chunked) })
        return result
    }
    // Example: 10 items with size 3 gives max 4 and ranges [0,3), [3,6), [6,9), [9,10).
    val max = if (this.size % size == 0) this.size / size
    else this.size / size + 1
    for (index in 0 until max) {
        val start = when (index < max - 1) {
            true -> index * size
            else -> index * size
        }
        val end = when (index < max - 1) {
            true -> (index + 1) * size
            else -> this.size
        }
        result.add(subList(start, end))
    }
    return result
}

/**
 * 获取子String
 */
fun String.substringAfterSeparator(): String {
    // Only the first separator counts, and a leading or absent one gives "": "a/b/c" becomes
    // "b/c".
    val symbol = File.separator
    val index = indexOf(symbol)
    return if (index > 0) substring(index + 1) else ""
}

fun String.substringUpToSeparator(): String {
    val symbol = File.separator
    val index = indexOf(symbol)
    // The separator is kept: "a/b/c" becomes "a/".
    return if (index > 0) substring(startIndex = 0, endIndex = index + 1) else ""
}

/**
 * 先按树形 Uri 解析，失败时按单文档 Uri 解析；文件不存在时返回 null
 */
internal fun Uri.toDocumentFile(): DocumentFile? {
    var documentFile: DocumentFile?
    try {
        // fromTreeUri throws IllegalArgumentException for a non-tree Uri, which triggers the
        // single-document fallback.
        documentFile = DocumentFile.fromTreeUri(getContext(), this)
    } catch (e: IllegalArgumentException) {
        documentFile = DocumentFile.fromSingleUri(getContext(), this)
    }
    if (documentFile == null || !documentFile.exists()) {
        return null
    }
    return documentFile
}

internal val String.toDocumentFile: DocumentFile?
    get() = Uri.parse(this).toDocumentFile()

/**
 * Fragment transactions and activity launches must run on the main thread, hence Dispatchers.Main.
 */
internal suspend inline fun FragmentActivity.suspendLaunchPendingIntent(intent: PendingIntent): Boolean = withContext(Dispatchers.Main) {
    launchIntentSenderForResult(intent.intentSender)
}

internal suspend inline fun FragmentActivity.suspendLaunchIntent(intent: Intent): Pair<Boolean, Intent?> = withContext(Dispatchers.Main) {
    launchForResult(intent)
}

internal suspend inline fun FragmentActivity.suspendLaunchIntentSender(intent: IntentSender): Boolean = withContext(Dispatchers.Main) {
    launchIntentSenderForResult(intent)
}
