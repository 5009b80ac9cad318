package app.storage;

import androidx.documentfile.provider.DocumentFile;

/**
 * A sub-folder met while scanning a document (pen drive) folder: its document, the number of
 * media files found in it so far and its name.
 */
public final class FolderEntry {
    public final DocumentFile documentFile;
    public int count;
    public final String name;

    public FolderEntry(DocumentFile documentFile, int count, String name) {
        this.documentFile = documentFile;
        this.count = count;
        this.name = name;
    }

    public DocumentFile getDocumentFile() {
        return documentFile;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }
}
