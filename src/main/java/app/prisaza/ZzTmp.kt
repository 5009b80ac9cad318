package app.prisaza
import androidx.documentfile.provider.DocumentFile
fun isDocumentUri(path: String?): Boolean = path != null && path.isDocumentUri
fun String?.isDocumentUri(): Boolean = isDocumentUri(this)
fun uriStringToDocumentFile(path: String?): DocumentFile? = null
fun String?.uriStringToDocumentFile(): DocumentFile? = uriStringToDocumentFile(this)
