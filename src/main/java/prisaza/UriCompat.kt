package prisaza

import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import app.context.AppContext

/** Folder paths that are document (SAF) URIs rather than file paths. */
object UriCompat {
    @JvmStatic
    fun isDocumentUri(path: String?): Boolean =
        path != null && path.startsWith("content://") &&
            DocumentFile.isDocumentUri(AppContext.getContext(), Uri.parse(path))

    /** The document behind a tree or single-document URI string; null when it is neither. */
    @JvmStatic
    fun uriStringToDocumentFile(path: String?): DocumentFile? {
        if (path == null || !path.startsWith("content://")) return null
        val uri = Uri.parse(path)
        val context = AppContext.getContext()
        return if (uri.pathSegments.firstOrNull() == "tree") DocumentFile.fromTreeUri(context, uri)
        else DocumentFile.fromSingleUri(context, uri)
    }
}
