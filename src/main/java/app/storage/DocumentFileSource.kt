package app.storage

import androidx.documentfile.provider.DocumentFile
import storage.document.DocumentSource

/**
 * A pen drive's document tree as a DocumentSource: it hands out the tree's root and keeps the
 * callbacks registered on it.
 */
class DocumentFileSource(private val root: DocumentFile) : DocumentSource {
    private val callbacks = ArrayList<DocumentSource.DocumentCallback>()

    override fun getDocumentFile(): DocumentFile = root

    override fun loadDocumentFile(callback: Function1<in DocumentFile, Unit>) {
        callback(root)
    }

    override fun registerCallback(callback: DocumentSource.DocumentCallback) {
        callbacks.add(callback)
    }
}
