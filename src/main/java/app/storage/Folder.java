package app.storage;

import androidx.documentfile.provider.DocumentFile;

import com.raldebex.md.database.entity.audio.AudioInfo;
import com.raldebex.md.database.entity.video.VideoInfo;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * One scanned document (pen drive) folder: its sub-folders, videos and audios, and the folder it
 * was opened from (null at the root).
 */
public final class Folder {
    public final DocumentFile documentFile;
    public final List<FolderEntry> folders;
    public final List<VideoInfo> videos;
    public final List<AudioInfo> audios;
    public Folder parent;

    public Folder(DocumentFile documentFile, List<FolderEntry> folders, List<VideoInfo> videos,
                  List<AudioInfo> audios, Folder parent) {
        this.documentFile = documentFile;
        this.folders = folders;
        this.videos = videos;
        this.audios = audios;
        this.parent = parent;
    }

    /** Default-argument form: bit 16 of mask leaves parent null. */
    public Folder(DocumentFile documentFile, List<FolderEntry> folders, List<VideoInfo> videos,
                  List<AudioInfo> audios, Folder parent, int mask, DefaultConstructorMarker marker) {
        this(documentFile, folders, videos, audios, (mask & 16) != 0 ? null : parent);
    }

    public DocumentFile getDocumentFile() {
        return documentFile;
    }

    public List<FolderEntry> getFolders() {
        return folders;
    }

    public List<VideoInfo> getVideos() {
        return videos;
    }

    public List<AudioInfo> getAudios() {
        return audios;
    }

    public Folder getParent() {
        return parent;
    }
}
