package storage.document;

import androidx.lifecycle.LiveData;

import app.storage.Folder;

import java.io.File;

/**
 * Describes a document by name, path, url, size, file and source, with status exposed as LiveData.
 */
public interface DocumentInfo {
    LiveData<Folder> getStatusLiveData();

    String getName();

    String getPath();

    String getUrl();

    long getSize();

    DocumentSource getDocumentSource();

    public File getFile();

    /** The file the document was found at (a drive's mount point), as the players name it. */
    default File getOriginFile() {
        return getFile();
    }

    void release();

    /** Scans the document's files again and posts the result to getStatusLiveData, as release() does for a drive. */
    default void scanFiles() {
        release();
    }

}
