/*
 * Supplies a DocumentFile, either directly or through a callback, and accepts a DocumentCallback,
 * which declares no methods.
 */
package storage.document;

import androidx.documentfile.provider.DocumentFile;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface DocumentSource {

    void loadDocumentFile(Function1<? super DocumentFile, Unit> callback);

    void registerCallback(DocumentCallback callback);

    DocumentFile getDocumentFile();
    interface DocumentCallback {

    }
}
