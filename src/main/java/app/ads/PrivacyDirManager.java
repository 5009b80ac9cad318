/*
 * Computes the privacy directory under each storage root and keeps the set as a static
 * MultiVideoFolder. The set is built once in the static initializer and rebuilt by
 * FolderInitializer each time ExtFileHelper reports a change. resolvePrivacyPath maps any file
 * path to the privacy directory on the same storage root, falling back to primary external
 * storage. The directory is always root/Example Media/p/r/i/v/a/c/y.
 */
package app.ads;

import android.content.Context;
import android.os.Environment;

import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.filehelper.ExtFileHelper;
import com.raldebex.md.database.entity.video.MultiVideoFolder;
import com.raldebex.md.database.entity.video.VideoFolderInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.context.AppContext;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

@StabilityInferred(parameters = 0)
public final class PrivacyDirManager {

    public static final PrivacyDirManager instance = new PrivacyDirManager();

    /**
     * Replaced as a whole object on each rescan, so readers get whichever set was assigned last.
     */
    public static MultiVideoFolder folders;

    public static final class FolderInitializer extends Lambda implements Function0 {
        public static final FolderInitializer INSTANCE = new FolderInitializer();

        public FolderInitializer() {
            super(0);
        }

        @Override
        public Object invoke() {
            refreshFolders();
            return Unit.INSTANCE;
        }

        public final void refreshFolders() {
            // Replaces the shared folder set with a fresh scan, so a storage root that was added
            // or removed shows up in folders.
            PrivacyDirManager.instance.setFolders(PrivacyDirManager.instance.scanFolders());
        }
    }

    static {
        PrivacyDirManager privacyDirManager = instance;
        // The scan runs during class initialization, so the first touch of this class already
        // calls AppContext.getContext() and ExtFileHelper.
        folders = privacyDirManager.scanFolders();
        // rescan the folders whenever the file helper reports a change
        ExtFileHelper.INSTANCE.addChangeCallback(FolderInitializer.INSTANCE);
    }

    /**
     * Kotlin default-argument bridge: bit 1 turns the root into null, and a null root means
     * primary external storage.
     */
    public static File getPrivacyDirInner$default(PrivacyDirManager privacyDirManager, File file, int i, Object obj) {
        if ((i & 1) != 0) {
            file = null;
        }
        return privacyDirManager.getPrivacyDirInner(file);
    }

    public final String resolvePrivacyPath(String str) {
        File file;
        File file2 = new File(str);
        ExtFileHelper extFileHelper = ExtFileHelper.INSTANCE;
        // A file in external storage maps to the primary privacy directory. A file elsewhere maps
        // to the one under its own storage root, or to the primary one when no root is found; for
        // example, a file under root R gives R/Example Media/p/r/i/v/a/c/y.
        if (extFileHelper.isInExternalStorage(file2)) {
            file = getPrivacyDirInner$default(this, (File) null, 1, (Object) null);
        } else {
            Context context = AppContext.getContext();
            String storageRoot = extFileHelper.getStorageRoot(file2, context);
            if (storageRoot != null) {
                file = getPrivacyDirInner(new File(storageRoot));
            } else {
                file = getPrivacyDirInner$default(this, (File) null, 1, (Object) null);
            }
        }
        String path = file.getPath();
        return path;
    }

    /**
     * A null root means Environment.getExternalStorageDirectory(). File normalizes the leading and
     * trailing slashes of the child string, so the result is root/Example Media/p/r/i/v/a/c/y.
     */
    public final File getPrivacyDirInner(File file) {
        if (file == null) {
            file = new File(Environment.getExternalStorageDirectory(), "Example Media");
        } else {
            file = new File(file, "Example Media");
        }
        return new File(file, "/p/r/i/v/a/c/y/");
    }

    /**
     * For example, "clip.mp4" becomes "clip.mp4.advplayer".
     */
    public final String toAdvPlayerName(String str) {
        return str + ".advplayer";
    }

    public final MultiVideoFolder getFolders() {
        return folders;
    }

    /**
     * Makes one entry for each path from getExternalPaths; a null or empty list adds none.
     */
    public final MultiVideoFolder scanFolders() {
        ExtFileHelper extFileHelper = ExtFileHelper.INSTANCE;
        Context context = AppContext.getContext();
        List<String> paths = extFileHelper.getExternalPaths(context);
        List<VideoFolderInfo> collection = new ArrayList<>();
        if (paths != null && !paths.isEmpty()) {
            for (String file : paths) {
                // Only the path is set on each entry; its other fields keep the values the
                // constructor gives them.
                VideoFolderInfo videoFolderInfo = new VideoFolderInfo(null, 0, null, 0, 15, null);
                videoFolderInfo.setPath(instance.getPrivacyDirInner(new File(file)).getAbsolutePath());
                collection.add(videoFolderInfo);
            }
        }
        // The primary-storage entry is always added last, so even with no external paths the set
        // holds one folder.
        VideoFolderInfo videoFolderInfo2 = new VideoFolderInfo(null, 0, null, 0, 15, null);
        videoFolderInfo2.setPath(getPrivacyDirInner$default(instance, (File) null, 1, (Object) null).getAbsolutePath());
        collection.add(videoFolderInfo2);
        return new MultiVideoFolder(collection);
    }

    public final void setFolders(MultiVideoFolder multiVideoFolder) {
        folders = multiVideoFolder;
    }
}
