package ho;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

/**
 * Cache under its short name: responses kept on disk, handed on to okhttp3.Cache.
 */
public final class c_2 {
    final okhttp3.Cache cache;

    public c_2(File directory, long maxSize) {
        this(new okhttp3.Cache(directory, maxSize));
    }

    c_2(okhttp3.Cache cache) {
        this.cache = cache;
    }

    public boolean isClosed() {
        return cache.isClosed();
    }

    /** urls(): the cached URLs; remove() drops the entry */
    public Iterator<String> s() throws IOException {
        return cache.urls();
    }
}
