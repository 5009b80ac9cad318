package jp;

/**
 * libtorrent4j's FileStorage: the files of a torrent, by index.
 */
public final class FileStorage {
    public final org.libtorrent4j.FileStorage storage;

    public FileStorage(org.libtorrent4j.FileStorage storage) {
        this.storage = storage;
    }

    public int e() {
        return storage.numFiles();
    }

    public String c(int index) {
        return storage.filePath(index);
    }

    public String fileName(int index) {
        return storage.fileName(index);
    }

    public String filePath(int index) {
        return storage.filePath(index);
    }

    public long d(int index) {
        return storage.fileSize(index);
    }
}
