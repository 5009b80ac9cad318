/*
 * Resolves where downloads, logs and crash dumps live on disk. getDownloadPath picks the download
 * target from the saved "sw_download_path" preference. Under scoped storage it falls back to the
 * public Movies folder; otherwise it uses getDownloadDir, with toWritablePath redirecting paths on
 * external cards through ExtFileHelper. The log folders sit under the private files directory and
 * prune old files on each call. getAppDir and getCrashDir use external storage, under a folder
 * named after the app label. The directory getters create missing folders with mkdirs and ignore
 * its result, except getDownloadDir on API 30 and above.
 */
package app.navigation;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import androidx.documentfile.provider.DocumentFile;

import app.audioplayer.SharedPrefs;
import app.config2.DebugConfig;
import app.storage2.ScopedStorageManager;
import app.prisaza.PrisaZaExtKt;

import com.raldebex.filehelper.ExtFileHelper;

import java.io.File;
import java.util.concurrent.TimeUnit;

public final class StoragePathHelper {
    public static final StoragePathHelper INSTANCE = new StoragePathHelper();

    // Возвращает актуальный путь для скачивания (учитывает Document URI и Scoped Storage).
    public static final String getDownloadPath(Context context) {
        // An empty default means no folder was ever chosen.
        String prefPath = SharedPrefs.INSTANCE.getStringWithDefault("sw_download_path", "");
        if (ScopedStorageManager.INSTANCE.isSupported()) {
            // Under scoped storage, a saved value is kept only if it is a document URI that still
            // resolves to an existing DocumentFile. A plain file path or a deleted tree falls back
            // to the public Movies directory.
            if (PrisaZaExtKt.isDocumentUri(prefPath)) {
                DocumentFile documentFile = PrisaZaExtKt.uriStringToDocumentFile(prefPath);
                if (documentFile != null && documentFile.exists()) {
                    return prefPath;
                }
            }
            File moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            return moviesDir.getAbsolutePath();
        }
        // On legacy storage the saved path must be non-empty and still exist. Dev mode returns it
        // as is, skipping the external-card redirect.
        if (!prefPath.isEmpty() && new File(prefPath).exists()) {
            if (DebugConfig.isDevMode()) {
                return prefPath;
            }
            return INSTANCE.toWritablePath(context, prefPath);
        }
        // With no usable saved path, an empty parent selects the app's own download folder.
        return INSTANCE.getDownloadDir(context, "");
    }

    // Если путь лежит на внешнем накопителе, но вне пути, который ExtFileHelper даёт для этого накопителя, возвращает этот путь (или каталог загрузки).
    public final String toWritablePath(Context context, String path) {
        ExtFileHelper fileHelper = ExtFileHelper.INSTANCE;
        // Paths that ExtFileHelper does not place in its storage are returned unchanged.
        if (fileHelper.isInStorage(new File(path), context)) {
            for (String sdPath : fileHelper.getExternalPaths(context)) {
                // Example: with sdPath "/a" and findStoragePath giving "/a/b", path "/a/c" is
                // redirected to "/a/b", while "/a/b/c" passes through. A null lookup becomes "",
                // which every path starts with, so it never redirects.
                if (path.startsWith(sdPath)) {
                    String matchPath = ExtFileHelper.INSTANCE.findStoragePath(context, sdPath);
                    if (matchPath == null) {
                        matchPath = "";
                    }
                    if (!path.startsWith(matchPath)) {
                        String storagePath = ExtFileHelper.INSTANCE.findStoragePath(context, sdPath);
                        // Returns the looked-up storage path, or the app download directory if
                        // that lookup comes back null.
                        return storagePath != null ? storagePath : getDownloadDir(context, "");
                    }
                }
            }
            // No card prefix called for a redirect, so the path stands.
            return path;
        }
        return path;
    }

    // Возвращает файловую директорию для логов (внутренняя, приватная).
    public final File getLogDir(Context context) {
        // This is the private files directory, so no storage permission is involved. A failed
        // mkdirs is not checked, and the File is returned anyway.
        File dir = new File(context.getFilesDir(), "log");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    // Возвращает директорию log/check/, файлы старше суток удаляются.
    public final File getCheckDir(Context context) {
        // Pruning runs on each call, but only when the folder already existed. Files whose
        // lastModified is more than 24 hours old are deleted. Delete failures, such as on a
        // non-empty subfolder, are ignored.
        File dir = new File(getLogDir(context), "check");
        if (!dir.exists()) {
            dir.mkdirs();
        } else {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    long lastModified = file.lastModified();
                    if (System.currentTimeMillis() - lastModified > TimeUnit.DAYS.toMillis(1)) {
                        file.delete();
                    }
                }
            }
        }
        return dir;
    }

    // Возвращает директорию для vlog-файлов (log/vlog/), файлы старше трёх дней удаляются.
    public final File getVlogDir(Context context) {
        // Same pruning pattern with a three-day window: a file modified 4 days ago is deleted, and
        // one from 2 days ago is kept.
        File dir = new File(getLogDir(context), "vlog");
        if (!dir.exists()) {
            dir.mkdirs();
        } else {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    long lastModified = file.lastModified();
                    if (System.currentTimeMillis() - lastModified > TimeUnit.DAYS.toMillis(3)) {
                        file.delete();
                    }
                }
            }
        }
        return dir;
    }

    // Возвращает директорию для дампов падений (log/crash/), файлы старше 30 дней удаляются.
    public final File getCrashCheckDir(Context context) {
        // Same pruning with a 30-day window. getCrashDir, by contrast, is on external storage and
        // is never pruned.
        File dir = new File(getLogDir(context), "crash");
        if (!dir.exists()) {
            dir.mkdirs();
        } else {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    long lastModified = file.lastModified();
                    if (System.currentTimeMillis() - lastModified > TimeUnit.DAYS.toMillis(30)) {
                        file.delete();
                    }
                }
            }
        }
        return dir;
    }

    // Возвращает директорию для скачивания (на API < 30 — во внешнем каталоге приложения или в parent, на API >= 30 — приватная).
    public final String getDownloadDir(Context context, String parent) {
        File dir;
        // Below API 30 the folder lives on shared external storage. A non-empty parent yields
        // parent/<app label> itself, with no download subfolder.
        if (Build.VERSION.SDK_INT < 30) {
            if (parent == null || parent.isEmpty()) {
                File appDir = getAppDir(context);
                File downloadDir = new File(appDir, "download");
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }
                dir = downloadDir;
            } else {
                String appName = getAppName(context);
                File appDir = new File(parent, appName);
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                dir = appDir;
            }
        } else {
            // From API 30 the parent is ignored, and the private files/download path is returned
            // without being created here.
            dir = new File(context.getFilesDir(), "download");
        }
        return dir.getAbsolutePath();
    }

    // Возвращает каталог приложения во внешнем хранилище.
    public final File getAppDir(Context context) {
        // The folder name is the app label from getAppName, so a changed label points to a
        // different folder.
        File appDir = new File(ExtFileHelper.INSTANCE.getExternalStoragePath(), getAppName(context));
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        return appDir;
    }

    // Возвращает директорию для дампов падений во внешнем каталоге приложения.
    public final File getCrashDir(Context context) {
        File crashDir = new File(getAppDir(context), "crash");
        if (!crashDir.exists()) {
            crashDir.mkdirs();
        }
        return crashDir;
    }

    public final String getAppName(Context context) {
        // Uses the label the package manager resolves, which may be localized, not the package
        // name.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    // Преобразует путь хранения в UI-friendly строку: "SD Card/path" или "Storage/path".
    public final String toDisplayPath(String path, Context context) {
        String displayPath = null;
        // Every external path is tried and the last match wins. Because of startsWith, indexOf
        // returns 0, so the suffix is everything after the prefix. Example: sdPath "/storage/X"
        // and path "/storage/X/Movies" give "SD Card/Movies".
        for (String sdPath : ExtFileHelper.INSTANCE.getExternalPaths(context)) {
            if (path.startsWith(sdPath)) {
                int index = path.indexOf(sdPath);
                if (index >= 0) {
                    displayPath = "SD Card" + path.substring(index + sdPath.length());
                }
            }
        }
        if (displayPath == null) {
            // Falls back to the primary external storage root; a path under neither root returns
            // null.
            String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (path.startsWith(storagePath)) {
                int index = path.indexOf(storagePath);
                if (index >= 0) {
                    displayPath = "Storage" + path.substring(index + storagePath.length());
                }
            }
        }
        return displayPath;
    }
}
