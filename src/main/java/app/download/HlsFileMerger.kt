package app.download

import app.download5.MergeCallback
import java.io.File

/**
 * The HLS merge action (DownloadConfig.hlsFileMergeAction): writes the segment files, in playlist
 * order, one after another into the target file; MPEG-TS segments join into one stream so.
 */
class HlsFileMerger : MergeCallback {
    override fun onFilesMerged(filePaths: List<String>, fileNames: List<String>, targetFile: File) {
        targetFile.outputStream().use { out ->
            filePaths.forEach { path -> File(path).inputStream().use { it.copyTo(out) } }
        }
    }
}
