/*
 * Caches and stores per-download metadata (file name, content type, content length, headers) under
 * a task key or URL, with an in-memory map in front of the database's metadataInfoDao.
 * initDatabase must run first: the public entry points other than applyOpenResult throw
 * IllegalStateException while database is null. Reads go through findMetadata, which tries the
 * task key from TaskKeyProvider and then the raw URL, and findMetadataByKey fills the cache from
 * the database on a miss. updateMetadata creates a record when none is found and passes it to
 * applyOpenResult, which merges the stream response into it and saves it.
 */
package app.download4;

import com.raldebex.dl.db.DownloadDatabase;
import com.raldebex.dl.stream.MediaStream.StreamResponse;

import app.download.DownloadUtils;
import app.download3.JsonIndexParser;
import app.download5.DownloadUrl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadMetadataStore {
    /**
     * Entries go in under whatever key they were looked up or created with, so a record may sit
     * here under a URL rather than its task key.
     */
    public static final HashMap<String, JsonIndexParser> metadataCache = new HashMap<>();
    public static DownloadDatabase database;
    public static final DownloadMetadataStore instance = new DownloadMetadataStore();
    public static final DownloadMetadataStore INSTANCE = instance;

    public static void initDatabase(File databasePath) {
        database = DownloadDatabase.Companion.getInstance(databasePath);
    }

    public static void updateMetadata(DownloadUrl downloadUrl, StreamResponse openResult) {
        Intrinsics.checkNotNullParameter(downloadUrl, "downloadUrl");
        Intrinsics.checkNotNullParameter(openResult, "openResult");
        if (database == null) {
            throw new IllegalStateException("please call init method first");
        } else {
            String key = TaskKeyProvider.instance.getTaskKey(downloadUrl);
            // When the record was found under the URL, that same object is updated in place and is
            // not re-keyed under the task key.
            JsonIndexParser metadataParser = findMetadata(downloadUrl);
            JsonIndexParser metadata = metadataParser;
            if (metadataParser == null) {
                // A new record holds the task key, an empty file name, content length -1 for
                // unknown, an empty content type and null headers; applyOpenResult fills in what
                // the response supplies.
                metadata = new JsonIndexParser(key, "", -1L, "", null);
                metadataCache.put(key, metadata);
            }

            applyOpenResult(openResult, metadata);
        }
    }

    public static void deleteMetadata(String taskKey) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        if (database == null) {
            throw new IllegalStateException("please call init method first");
        } else {
            // The cache entry is dropped first, so later lookups miss it even if the database
            // delete below fails; only the entry under taskKey is removed.
            metadataCache.remove(taskKey);

            try {
                DownloadDatabase db = database;
                if (db == null) {
                    Intrinsics.throwNpe();
                }

                db.metadataInfoDao().deleteByTaskKey(taskKey);
            } catch (Exception e) {
                // Database failures are logged rather than thrown, so the caller cannot tell
                // whether the stored row is gone.
                DownloadUtils.logError$default("delete metadata by taskKey error, " + e, null, 2, null);
            }
        }

    }

    public static long getContentLength(DownloadUrl downloadUrl) {
        Intrinsics.checkNotNullParameter(downloadUrl, "downloadUrl");
        if (database == null) {
            throw new IllegalStateException("please call init method first");
        } else {
            JsonIndexParser metadata = findMetadata(downloadUrl);
            // -1 means no record exists under either the task key or the URL.
            return metadata != null ? metadata.getContentLength() : -1L;
        }
    }

    public static String getFileName(DownloadUrl downloadUrl) {
        Intrinsics.checkNotNullParameter(downloadUrl, "downloadUrl");
        if (database == null) {
            throw new IllegalStateException("please call init method first");
        } else {
            JsonIndexParser metadata = findMetadata(downloadUrl);
            return metadata != null ? metadata.getFileName() : null;
        }
    }

    public final Map<String, String> getHeaders(DownloadUrl downloadUrl) {
        Intrinsics.checkNotNullParameter(downloadUrl, "downloadUrl");
        if (database == null) {
            throw new IllegalStateException("please call init method first");
        } else {
            JsonIndexParser metadata = findMetadata(downloadUrl);
            return metadata != null ? metadata.getHeaders() : null;
        }
    }

    public static JsonIndexParser findMetadata(DownloadUrl downloadUrl) {
        if (database == null) {
            throw new IllegalStateException("please call init method first");
        } else {
            // A record stored under the URL is returned only when nothing exists under the task
            // key.
            JsonIndexParser metadataParser = findMetadataByKey(TaskKeyProvider.instance.getTaskKey(downloadUrl));
            return metadataParser == null ? findMetadataByKey(downloadUrl.getUrl()) : metadataParser;
        }
    }

    public static JsonIndexParser findMetadataByKey(String key) {
        if (database == null) {
            throw new IllegalStateException("please call init method first");
        } else {
            // A cached hit returns without touching the database.
            JsonIndexParser metadataParser = metadataCache.get(key);
            Object result = metadataParser;
            if (metadataParser == null) {
                result = null;

                JsonIndexParser item;
                try {
                    DownloadDatabase db = database;
                    if (db == null) {
                        Intrinsics.throwNpe();
                    }

                    // On a database exception the lookup yields null, the same as not found;
                    // misses are not cached, so the next call queries the database again.
                    item = db.metadataInfoDao().findByKey(key);
                } catch (Exception e) {
                    item = (JsonIndexParser) result;
                }

                result = item;
                if (item != null) {
                    metadataCache.put(key, item);
                    result = item;
                }
            }

            return (JsonIndexParser) result;
        }
    }

    public static void applyOpenResult(StreamResponse openResult, JsonIndexParser metadata) {
        boolean hasContentType;
        boolean hasFileName;
        // An empty file name or content type, a length of -1 and null headers all mean the
        // response did not supply that field, so the earlier value is kept.
        if (openResult.getFileName().length() > 0) {
            hasFileName = true;
        } else {
            hasFileName = false;
        }

        if (hasFileName) {
            metadata.setFileName(openResult.getFileName());
        }

        if (openResult.getContentType().length() > 0) {
            hasContentType = true;
        } else {
            hasContentType = false;
        }

        if (hasContentType) {
            metadata.setContentType(openResult.getContentType());
        }

        if (openResult.getContentLength() != -1L) {
            metadata.setContentLength(openResult.getContentLength());
        }

        if (openResult.getHeaders() != null) {
            metadata.setHeaders(openResult.getHeaders());
        }

        // The save runs even when nothing changed; database is not checked in this method, so a
        // null database throws inside the try and ends in the same catch, leaving only the cached
        // record updated.
        try {
            DownloadDatabase db = database;
            if (db == null) {
                Intrinsics.throwNpe();
            }

            db.metadataInfoDao().save(metadata);
        } catch (Exception e) {
            // Persisting is best effort; the cached metadata stays in use.
        }

    }
}
