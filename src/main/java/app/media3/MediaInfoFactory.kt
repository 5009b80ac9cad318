/*
 * Builds VideoInfo and AudioInfo records from a File, a DocumentFile or a MediaStore row, each
 * with a new id from MediaPrefs.randomUuid(). The File and MediaStore builders share one title
 * rule: a document URI string takes the document's name, any other path takes the text after its
 * last slash. The DocumentFile builders rely on getDocumentPath and getParentFolderPath to turn
 * documents into a stored path and parent folder, and isHiddenPath checks whether a file or any of
 * its ancestors is hidden.
 */
package app.media3

import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import app.context.CommonEnv
import app.ignore.MediaPrefs
import app.log.PLog
import app.media.MediaStoreAudioSource
import app.media.MediaVideoDataSource
import app.storage2.ScopedStorageManager
import app.prisaza.isDocumentUri
import app.prisaza.uriStringToDocumentFile
import com.raldebex.filehelper.ExtFileHelper
import com.raldebex.md.database.entity.audio.AudioInfo
import com.raldebex.md.database.entity.video.VideoInfo
import java.io.File
import java.lang.reflect.Field
import java.net.URLEncoder

object MediaInfoFactory {
    /**
     * isInHideFolder forces hidden to 1 even when the file itself is not hidden; for example
     * /sdcard/Movies/a.mp4 gets the title a.mp4.
     */
    fun videoInfoFromFile(file: File, isInHideFolder: Boolean): VideoInfo {
        val path = file.path
        val isDocumentUri = isDocumentUri(path)
        var title = if (isDocumentUri) {
            val documentFile = uriStringToDocumentFile(path)
            documentFile?.name ?: ""
        } else {
            if (path.isEmpty() || !path.contains("/")) {
                path
            } else {
                path.substring(path.lastIndexOf("/") + 1)
            }
        }
        // Falls back to File.name when the document has no name or the path is empty.
        if (title.isEmpty()) {
            title = file.name
        }
        return VideoInfo(MediaPrefs.randomUuid()).apply {
            this.path = path
            size = file.length()
            this.title = title
            dateModify = file.lastModified()
            isLoadDetail = false
            parentFolder = file.parentFile.absolutePath
            externalSD = ExtFileHelper.isInStorage(file, CommonEnv.getContext())
            hidden = if (isInHideFolder || file.isHidden) 1 else 0
        }
    }

    fun videoInfoFromDocument(
        documentFile: DocumentFile,
        docUriPath: String? = null
    ): VideoInfo {
        // A non-null docUriPath takes precedence over the document's own name as the title.
        val title = docUriPath ?: documentFile.name ?: ""
        return VideoInfo(MediaPrefs.randomUuid()).apply {
            this.title = title
            path = getDocumentPath(documentFile)
            dateModify = documentFile.lastModified()
            size = documentFile.length()
            // Only this builder marks the record as new, and it leaves detail fields such as
            // duration and resolution unset.
            isNew = true
            parentFolder = getParentFolderPath(documentFile)
        }
    }

    /**
     * 根据媒体数据创建视频信息对象
     * @param mediaData 包含视频元数据的对象，如路径、大小、时长等
     * @return 返回一个VideoInfo对象，该对象代表视频的详细信息
     */
    fun videoInfoFromMediaData(mediaData: MediaVideoDataSource.MediaVideoData): VideoInfo {
        // 初始化VideoInfo对象
        val videoInfo = VideoInfo(MediaPrefs.randomUuid())

        // 设置视频的各种属性
        videoInfo.path = mediaData.path
        videoInfo.mediaId = mediaData.mediaId
        videoInfo.resolution = mediaData.resolution
        videoInfo.size = mediaData.size
        videoInfo.durationTime = mediaData.duration
        videoInfo.dateModify = mediaData.dateModified
        videoInfo.mimeType = mediaData.mimeType
        videoInfo.width = mediaData.width
        videoInfo.height = mediaData.height
        // 获取文件对象 File
        val file = File(mediaData.path)
        // 视频是否存储在外部存储
        videoInfo.externalSD = ExtFileHelper.isInStorage(file, CommonEnv.getContext())

        // Same title rule as videoInfoFromFile, applied to the MediaStore path.
        var title = mediaData.path
        val isDocumentUri = isDocumentUri(title)
        title = if (isDocumentUri) {
            val documentFile = uriStringToDocumentFile(title)
            documentFile?.name ?: ""
        } else {
            if (title.isNullOrEmpty() || !title.contains("/")) {
                title
            } else {
                title.substring(title.lastIndexOf("/") + 1)
            }
        }

        videoInfo.title = title
        // Covers an empty document name or an empty path, e.g. a URI string whose document cannot
        // be resolved.
        if (videoInfo.title.isNullOrEmpty()) {
            videoInfo.title = file.name
        }

        // 视频隐藏状态
        videoInfo.hidden = if (file.isHidden) 1 else 0
        videoInfo.isLoadDetail = false
        videoInfo.parentFolder = file.parentFile.absolutePath

        return videoInfo
    }

    fun audioInfoFromDocument(
        documentFile: DocumentFile,
        docUriPath: String? = null
    ): AudioInfo {
        val title = docUriPath ?: documentFile.name ?: ""
        // Unlike videoInfoFromDocument, only title, path and parent folder are filled here; size,
        // date and isNew are left unset.
        return AudioInfo(MediaPrefs.randomUuid()).apply {
            this.title = title
            path = getDocumentPath(documentFile)
            parentFolder = getParentFolderPath(documentFile)
        }
    }

    /**
     * 根据给定的媒体数据源生成 AudioInfo 对象
     *
     * @param mediaData MediaAudioData 类型的媒体数据源，包含音频文件的相关信息
     * @return AudioInfo 类型的对象，包含从媒体数据源中提取的音频信息
     */
    fun audioInfoFromMediaData(mediaData: MediaStoreAudioSource.MediaAudioData): AudioInfo {
        // 初始化 AudioInfo 对象，并以随机 UUID 为参数
        val audioInfo = AudioInfo(MediaPrefs.randomUuid())

        // 设置音频文件的路径
        var path = mediaData.path
        audioInfo.path = path

        // 设置媒体ID
        audioInfo.mediaId = mediaData.mediaId

        // 设置音频的时长
        audioInfo.durationTime = mediaData.duration

        // 获取文件对象 File
        val file = File(mediaData.path)
        audioInfo.parentFolder = file.parentFile.absolutePath

        // 设置音频最后修改时间
        audioInfo.dateModify = mediaData.dateModified

        // 设置音频文件的原始大小
        audioInfo.size = mediaData.size

        // 设置音频的MIME类型
        audioInfo.mimeType = mediaData.mimeType
        audioInfo.externalSD = ExtFileHelper.isInStorage(file, CommonEnv.getContext())

        // The title keeps the last path segment or document name; unlike the video builders there
        // is no fallback to the file name when it comes out empty.
        var title = mediaData.path
        if (title != null) {
            val isDocumentUri = isDocumentUri(title)
            title = if (isDocumentUri) {
                val documentFile = uriStringToDocumentFile(title)
                documentFile?.name ?: ""
            } else {
                if (title.isEmpty() || !title.contains("/")) {
                    title
                } else {
                    title.substring(title.lastIndexOf("/") + 1)
                }
            }
        }
        audioInfo.title = title

        // 设置音频的艺术家信息
        audioInfo.artist = mediaData.artist
        audioInfo.artistId = mediaData.artistId

        // 设置音频所属的专辑信息
        audioInfo.album = mediaData.album
        audioInfo.albumId = mediaData.albumId

        // 标记音频文件是否被隐藏
        audioInfo.hidden = if (file.isHidden) 1 else 0

        return audioInfo
    }

    /**
     * Same title rule as the other builders, but an empty title is stored as is; isInHideFolder
     * forces hidden to 1.
     */
    fun audioInfoFromFile(file: File, isInHideFolder: Boolean): AudioInfo {
        val audioPath = file.path
        val isDocumentUri = isDocumentUri(audioPath)
        var title = if (isDocumentUri) {
            val documentFile = uriStringToDocumentFile(audioPath)
            documentFile?.name ?: ""
        } else {
            if (audioPath.isEmpty() || !audioPath.contains("/")) {
                audioPath
            } else {
                audioPath.substring(audioPath.lastIndexOf("/") + 1)
            }
        }
        return AudioInfo(MediaPrefs.randomUuid()).apply {
            path = audioPath
            size = file.length()
            this.title = title
            dateModify = file.lastModified()
            parentFolder = file.parentFile.absolutePath
            externalSD = ExtFileHelper.isInStorage(file, CommonEnv.getContext())
            hidden = if (isInHideFolder || file.isHidden) 1 else 0
        }
    }

    /**
     * For a RawDocumentFile, which wraps a plain File, returns that file's absolute path read by
     * reflection; every other DocumentFile, and any reflection failure, yields the URI string.
     */
    fun getDocumentPath(documentFile: DocumentFile): String {
        // Exact class-name match, so subclasses take the URI branch.
        if (documentFile.javaClass.getName() == "androidx.documentfile.provider.RawDocumentFile") {
            try {
                // 通过反射读取 RawDocumentFile 内部的 mFile 字段
                val aClass = Class.forName("androidx.documentfile.provider.RawDocumentFile")
                // A missing field or denied access throws and is logged in the catch below, after
                // which the URI is used.
                val mFile: Field = aClass.getDeclaredField("mFile")
                mFile.setAccessible(true)
                val file = mFile.get(documentFile)
                // A null or non-File field value also falls through to the URI.
                if (file is File) {
                    return file.absolutePath
                }
            } catch (e: Exception) {
                PLog.warnThrowable("xmedia", "getDocumentFile error", e)
            }
        }
        return documentFile.uri.toString()
    }

    /**
     * Returns the parent as a path converted by ScopedStorageManager, or null when no parent can
     * be found. When DocumentFile reports no parent, the URI string is cut at its last encoded
     * slash, %2F, and the prefix is used only if it is itself a document URI that exists.
     */
    fun getParentFolderPath(documentFile: DocumentFile): String? {
        var parentFilePath: Uri? = null
        if (documentFile.parentFile != null) {
            parentFilePath = documentFile.parentFile?.uri
        } else {
            val path = documentFile.uri.toString()
            // Example: a URI ending in primary%3AMusic%2Fa.mp3 is cut to end in primary%3AMusic.
            val index = path.lastIndexOf(URLEncoder.encode("/"))
            // index > 0 rejects a missing separator (-1) and an empty prefix.
            if (index > 0) {
                val parentFile = path.substring(0, index)
                if (isDocumentUri(parentFile)) {
                    val file = uriStringToDocumentFile(parentFile)
                    if (file != null && file.exists()) {
                        parentFilePath = file.uri
                    }
                }
            }
        }
        return parentFilePath?.let {
            return ScopedStorageManager.fileApi().uriToPath(it)
        }
    }

    /**
     * Checks the file and every ancestor up to the root; /sdcard/.hide/a.mp3 counts as hidden
     * because .hide is. Returns false only when none of them reports isHidden.
     */
    fun isHiddenPath(file: File): Boolean {
        var parentFile: File? = file
        // parentFile becomes null after the root, which ends the loop.
        while (parentFile != null) {
            if (parentFile.isHidden) {
                return true
            }
            parentFile = parentFile.parentFile
        }
        return false
    }
}
