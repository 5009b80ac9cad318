package app.storage2

import android.net.Uri

/** One MediaStore row: the file's path, its row id and the content URI built from them. */
data class MediaFileInfo(
    val path: String,
    val id: Long,
    val contentUri: Uri?
) {
    val uri: Uri?
        get() = contentUri
}
