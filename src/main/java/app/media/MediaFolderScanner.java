/*
 * Finds folders of media files on disk and in DocumentFile trees, and keeps FileObserver watchers
 * keyed by folder path. scanFolder lists a single directory. scanFolders starts a depth-first walk
 * that reports each directory holding matching files to a callback. The walk is limited by
 * maxDepth unless MediaPrefs places the path in focusFolders, and a folder below the root stops
 * listing after more than maxMisses rejected files in a row. listDocumentFolders walks
 * DocumentFile trees without a limit and returns a list. startWatching and stopWatching add and
 * remove entries in folderObservers, keeping at most one watcher per path.
 */
package app.media;

import android.os.FileObserver;

import androidx.documentfile.provider.DocumentFile;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ignore.MediaPrefs;

import app.log.PLog;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MediaFolderScanner
{
    static
    {
        // The Companion instance is created and discarded; Companion has nothing beyond
        // constructors.
        new Companion(null);
    }

    public List<String> focusFolders;
    /**
     * The scan root is depth 0 and a folder is walked while its depth is below maxDepth. With
     * maxDepth 2 the root and its children are walked, but grandchildren are walked only when
     * MediaPrefs places them in focusFolders.
     */
    public int maxDepth;
    /**
     * The number of consecutive rejected files a non-root folder may have before its listing
     * stops. An accepted file resets the count and directories leave it unchanged.
     */
    public int maxMisses;
    /**
     * Maps a folder path to its running observer; insertion order is kept by LinkedHashMap.
     */
    public final Map<String, FileObserver> folderObservers;

    public static final class MediaDocumentFileFolder
    {
        public final DocumentFile folderFile;
        public final List<DocumentFile> mediaFiles;

        public MediaDocumentFileFolder(DocumentFile folderFile, List<? extends DocumentFile> mediaFiles)
        {
            Intrinsics.checkNotNullParameter(folderFile, "folderFile");
            Intrinsics.checkNotNullParameter(mediaFiles, "mediaFiles");
            this.folderFile = folderFile;
            this.mediaFiles = (List<DocumentFile>) mediaFiles;
        }


        public final List<DocumentFile> getMediaFiles()
        {
            return this.mediaFiles;
        }


        @Override
        public String toString()
        {
            return "MediaDocumentFileFolder(folderFile=" + this.folderFile + ", mediaFiles=" + this.mediaFiles + ")";
        }


        @Override
        public int hashCode()
        {
            DocumentFile documentFile = this.folderFile;
            // The hash is 31 * folder hash + list hash, built from the same two fields that equals
            // compares.
            int hashCode = (documentFile != null ? documentFile.hashCode() : 0) * 31;
            List<DocumentFile> list = this.mediaFiles;
            int i = 0;
            if (list != null)
            {
                i = list.hashCode();
            }
            return hashCode + i;
        }


        @Override
        public boolean equals(Object other)
        {
            if (this != other)
            {
                if (other instanceof MediaDocumentFileFolder)
                {
                    MediaDocumentFileFolder mediaDocumentFileFolder = (MediaDocumentFileFolder) other;
                    if (Intrinsics.areEqual(this.folderFile, mediaDocumentFileFolder.folderFile) && Intrinsics.areEqual(this.mediaFiles, mediaDocumentFileFolder.mediaFiles))
                    {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
    }

    public static final class MediaFileFolder
    {
        public final File folderFile;
        public final boolean hidden;
        public final List<File> mediaFiles;

        public MediaFileFolder(File folderFile, List<? extends File> mediaFiles, boolean hidden)
        {
            Intrinsics.checkNotNullParameter(folderFile, "folderFile");
            Intrinsics.checkNotNullParameter(mediaFiles, "mediaFiles");
            this.folderFile = folderFile;
            this.mediaFiles = (List<File>) mediaFiles;
            this.hidden = hidden;
        }

        public final boolean isHidden()
        {
            return this.hidden;
        }


        public final List<File> getMediaFiles()
        {
            return this.mediaFiles;
        }


        @Override
        public String toString()
        {
            return "MediaFileFolder(folderFile=" + this.folderFile + ", mediaFiles=" + this.mediaFiles + ", isHidden=" + this.hidden + ")";
        }


        @Override
        public int hashCode()
        {
            File file = this.folderFile;
            int hashCode = (file != null ? file.hashCode() : 0) * 31;
            List<File> list = this.mediaFiles;
            int hashCode2 = list != null ? list.hashCode() : 0;
            boolean z = this.hidden;
            if (z)
            {
                z = true;
            }
            // The result is (31 * folder hash + list hash) * 31 + 1 when hidden, or + 0 otherwise,
            // matching the three fields compared in equals.
            return ((hashCode + hashCode2) * 31) + (z ? 1 : 0);
        }


        @Override
        public boolean equals(Object other)
        {
            if (this != other)
            {
                if (other instanceof MediaFileFolder)
                {
                    MediaFileFolder mediaFileFolder = (MediaFileFolder) other;
                    if (!(Intrinsics.areEqual(this.folderFile, mediaFileFolder.folderFile) && Intrinsics.areEqual(this.mediaFiles, mediaFileFolder.mediaFiles) && this.hidden == mediaFileFolder.hidden))
                    {
                        return false;
                    }
                }
                else
                {
                    return false;
                }
            }
            return true;
        }

        public final File getFolderFile()
        {
            return this.folderFile;
        }

    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }


    public MediaFolderScanner(int maxDepth, int maxMisses, List<String> list)
    {
        Intrinsics.checkNotNullParameter(list, "focusFolder");
        this.maxDepth = maxDepth;
        this.maxMisses = maxMisses;
        this.focusFolders = list;
        this.folderObservers = new LinkedHashMap();
    }

    public final MediaFileFolder scanFolder(File file, FileFilter fileFilter)
    {
        Intrinsics.checkNotNullParameter(file, "folderFile");
        Intrinsics.checkNotNullParameter(fileFilter, "mediaFileFilter");
        ArrayList arrayList = new ArrayList();
        // listFiles returns null when file is not a readable directory, and then the folder comes
        // back with an empty list. Subdirectories the filter accepts are included in the list,
        // unlike in scanRecursively.
        File[] listFiles = file.listFiles(fileFilter);
        if (listFiles != null)
        {
            for (File it : listFiles)
            {
                Intrinsics.checkNotNullExpressionValue(it, "it");
                arrayList.add(it);
            }
        }
        return new MediaFileFolder(file, arrayList, file.isHidden());
    }

    public final void scanFolders(File file, FileFilter fileFilter, Function1<? super MediaFileFolder, Unit> function1)
    {
        Intrinsics.checkNotNullParameter(file, "folderFile");
        Intrinsics.checkNotNullParameter(fileFilter, "mediaFileFilter");
        Intrinsics.checkNotNullParameter(function1, "onFindFolder");

        // The hidden flag starts from the root's own isHidden and is carried down to every
        // descendant.
        scanRecursively(fileFilter, file, 0, file.isHidden(), function1);
    }

    /**
     * i is the depth of file below the scan root. z is true when file or any ancestor up to the
     * root is hidden.
     */
    public final void scanRecursively(FileFilter fileFilter, File file, int i, boolean z, Function1<? super MediaFileFolder, Unit> function1)
    {
        MediaPrefs r2 = MediaPrefs.INSTANCE;
        String absolutePath = file.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "dirFile.absolutePath");
        // Nothing is reported for a path that does not exist or is not a directory, or for one too
        // deep that is not in a focus folder.
        if ((r2.isInFocusFolder(absolutePath, this.focusFolders) || i < this.maxDepth) && file.isDirectory() && file.exists())
        {
            ArrayList arrayList = new ArrayList();
            int misses=0;
            try {
                File[] listFiles = file.listFiles();
                if (listFiles != null) {
                    for (File file2 : listFiles)
                    {
                        Intrinsics.checkNotNullExpressionValue(file2, "file");
                        if (file2.isDirectory())
                        {
                            // A subdirectory is descended into only when the filter accepts it,
                            // and this happens before the rest of this listing. Each child folder
                            // is therefore reported before its parent.
                            if (fileFilter.accept(file2))
                            {
                                scanRecursively(fileFilter, file2, i + 1, file2.isHidden() || z, function1);
                            }
                        }
                        else if (fileFilter.accept(file2))
                        {
                            misses = 0;
                            arrayList.add(file2);
                        }
                        else
                        {
                            misses++;
                        }
                        // At depth 0 there is no miss limit. Below it, with maxMisses 3, four
                        // rejected files in a row end the listing; later entries, including
                        // subdirectories, are not visited, but files already found are still
                        // reported.
                        if (misses > this.maxMisses && i > 0)
                        {
                            File it = file2.getAbsoluteFile();
                            Intrinsics.checkNotNullExpressionValue(it, "file.absoluteFile");
                            PLog.verbose("xmedia", "scan file break !!!! path = " + it.getAbsoluteFile());
                            break;
                        }
                    }
                }
            } catch (Error e) {
                PLog.warnThrowable("xmedia","scan file error ",e);
            }

            if (!arrayList.isEmpty())
            {
                // The folder is reported as hidden when it or any ancestor is hidden.
                function1.invoke(new MediaFileFolder(file, arrayList, file.isHidden() || z));
            }
        }
    }

    /**
     * Returns folders under documentFile holding files that end with one of the suffixes, each
     * folder after its subfolders, with no depth limit; a missing directory gives CollectionsKt.emptyList().
     */
    public final List<MediaDocumentFileFolder> listDocumentFolders(DocumentFile documentFile, String[] strArr)
    {
        Intrinsics.checkNotNullParameter(documentFile, "dirFile");
        Intrinsics.checkNotNullParameter(strArr, "suffixList");
        if (!documentFile.exists()) {
            return CollectionsKt.emptyList();
        }
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        for (DocumentFile it : documentFile.listFiles()) {
            Intrinsics.checkNotNullExpressionValue(it, "it");
            boolean matched = false;
            // A file counts when MediaPrefs.endsWithAnySuffix accepts its name against the suffix
            // list. A directory is never checked against the suffixes.
            if ((it.isFile() && it.getName() != null)) {
                MediaPrefs mediaPrefs = MediaPrefs.INSTANCE;
                String string = it.getName();
                if (string != null) {
                    Intrinsics.checkNotNullExpressionValue(string, "it.name!!");
                    matched = mediaPrefs.endsWithAnySuffix(string, strArr);
                    if (matched) {
                        arrayList.add(it);
                    }
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
            // An empty subdirectory is skipped without a recursive call. A non-empty one adds its
            // whole returned list here, before this folder's own entry.
            if (!matched && it.isDirectory()) {
                DocumentFile[] listFiles = it.listFiles();
                Intrinsics.checkNotNullExpressionValue(listFiles, "it.listFiles()");
                if (!(listFiles.length == 0)) {
                    arrayList2.addAll(listDocumentFolders(it, strArr));
                }
            }
        }
        if (!arrayList.isEmpty()) {
            // This folder enters the result only when at least one of its direct files matched.
            arrayList2.add(new MediaDocumentFileFolder(documentFile, arrayList));
        }
        return arrayList2;
    }

    /**
     * Replaces the list that scanRecursively passes to MediaPrefs.isInFocusFolder; it applies from
     * the next folder checked.
     */
    public final void setFocusFolders(List<String> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.focusFolders = list;
    }

    public final void setMaxMisses(int i) {
        this.maxMisses = i;
    }

    public final void setMaxDepth(int i) {
        this.maxDepth = i;
    }

    /**
     * A path already in folderObservers is left as is and keeps its first callback. Otherwise an
     * observer for files moved in, created or deleted is started and stored. folderPath serves
     * both as the callback's label and as the watched path.
     */
    public final void startWatching(final String folderPath, Function2<? super String, ? super String, Unit> onFolderChange)
    {
        Intrinsics.checkNotNullParameter(folderPath, "folderPath");
        Intrinsics.checkNotNullParameter(onFolderChange, "onFolderChange");
        if (folderObservers.get(folderPath) == null)
        {
            FolderObserver observer = new FolderObserver(folderPath,onFolderChange,folderPath, FileObserver.MOVED_TO|FileObserver.CREATE|FileObserver.DELETE);
            observer.startWatching();

            folderObservers.put(folderPath,observer);
        }
    }

    public final void stopWatching(String str)
    {
        Intrinsics.checkNotNullParameter(str, "folderPath");
        // The entry is removed before the observer is stopped, so the path can be watched again
        // later; an unknown path does nothing.
        FileObserver remove = this.folderObservers.remove(str);
        if (remove != null)
        {
            remove.stopWatching();
        }
    }
}
