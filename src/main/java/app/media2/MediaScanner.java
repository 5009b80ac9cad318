/*
 * Scans one document-tree folder without recursing and sorts its direct children into video, audio
 * and subfolder lists by file-name suffix, returning them wrapped in a Folder. The singleton's
 * static block preloads video preferences when the class is first initialized.
 */
package app.media2;

import androidx.documentfile.provider.DocumentFile;

import app.media3.MediaInfoFactory;
import app.storage.Folder;
import app.storage.FolderEntry;

import com.raldebex.md.database.entity.audio.AudioInfo;
import com.raldebex.md.database.entity.video.VideoInfo;

import media.MediaFormats;
import media.MediaType;
import app.ignore.MediaPrefs;

import java.util.ArrayList;
import java.util.List;

public final class MediaScanner {
    public static final MediaScanner INSTANCE = new MediaScanner();

    static {
        // Runs once, at class initialization.
        MediaPrefs.INSTANCE.preload(MediaType.VIDEO);
    }


    public final Folder scanFolder(DocumentFile documentFile) {
        List videoList = new ArrayList();
        List audioList = new ArrayList();
        List folderList = new ArrayList();
        DocumentFile[] files = documentFile.listFiles();

        for (DocumentFile file : files) {
            String fileName = file.getName();
            if (fileName == null) {
                // Unnamed documents get an empty name so the suffix checks still run.
                fileName = "";
            }
            MediaPrefs prefs = MediaPrefs.INSTANCE;
            MediaFormats formats = MediaFormats.INSTANCE;
            // Video suffixes are checked first, then audio suffixes, then whether the entry is a
            // directory; anything else is skipped.
            if (prefs.endsWithAnySuffix(fileName, formats.getVideoExtensions())) {
                VideoInfo videoInfo = MediaInfoFactory.INSTANCE.videoInfoFromDocument(file, fileName);
                // Items found here are flagged as pen-device media.
                videoInfo.setPenDeviceVideo(true);
                videoList.add(videoInfo);
            } else if (prefs.endsWithAnySuffix(fileName, formats.getAudioExtensions())) {
                AudioInfo audioInfo = MediaInfoFactory.INSTANCE.audioInfoFromDocument(file, fileName);
                audioInfo.setPenDeviceAudio(true);
                audioList.add(audioInfo);
            } else if (file.isDirectory()) {
                // Subfolders are listed but not scanned.
                folderList.add(new FolderEntry(file, 0, fileName));
            }
        }

        return new Folder(documentFile, folderList, videoList, audioList, null, 16, null);
    }
}
