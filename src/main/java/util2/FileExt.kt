package util2

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.provider.MediaStore
import app.util2.IoUtils
import java.io.File

/** The file's extension with its dot (".mp4"), or "" when it has none. */
fun getExtension(path: String?): String {
    val ext = IoUtils.getExtension(path)
    return if (ext.isEmpty()) "" else ".$ext"
}

fun exists(path: String?): Boolean = path != null && File(path).exists()

/** Whether the folder can be listed. */
fun isAccessible(dir: File): Boolean = dir.canRead()

/** Copies [src] to [dest], creating its folder; an existing [dest] is kept unless [overwrite]. */
fun copyFileTo(src: File, dest: File, overwrite: Boolean) {
    if (dest.exists() && !overwrite) return
    src.copyTo(dest, overwrite)
}

/** Registers a saved video with the media store so that galleries list it. */
fun saveFile(context: Context, file: File): Uri? {
    val values = ContentValues().apply {
        put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
        put(MediaStore.Video.Media.DATA, file.absolutePath)
        put(MediaStore.Video.Media.SIZE, file.length())
    }
    return try {
        context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
    } catch (e: Exception) {
        null
    }
}

/** Asks the media scanner to read the file; [onScanned] gets its path and content URI. */
fun scanMediaFile(context: Context, path: String, onScanned: (String?, Uri?) -> Unit) {
    MediaScannerConnection.scanFile(context, arrayOf(path), null) { scannedPath, uri -> onScanned(scannedPath, uri) }
}
