/*
 * Recognises a playlist from the preview URL or task.etag, parses it with the task's headers and
 * turns its segment URIs into attachment URLs on the task's download URL. Video and audio key data
 * is gathered into a map, merged with the task's own ext info and stored as JSON. Video segments
 * are added with type 2 and audio segments with type 3, after any attachments the task already
 * had, and the main file name is taken from the preview with .m3u8 replaced by .mp4. Finally
 * task.etag is set from the preview's content type and keyword list, and task.contentLength
 * becomes one more than the attachment count.
 */
package download.interceptor

import app.download.DownloadUtils
import app.download.FileUtils
import app.download.HeaderUtils
import app.download5.AttachmentUrl
import app.download5.TaskFactory
import app.download5.TaskInfo
import app.util2.ByteUtils
import app.util2.JsonUtils
import id.M3u8Parser
import id.KeywordConfig
import java.util.LinkedHashMap
import java.util.Locale

/**
 * For playlists matched by URL or task.etag, rewrites the task into a list of segment attachments
 * and a segment-count length. The task is returned without calling chain.proceed().
 */
class M3u8Interceptor : TaskFactory {
    override fun createTask(chain: InterceptorChain): TaskInfo {
        val task = chain.taskInfo
        val preview = chain.openResult
        if (M3u8Parser.matchesM3u8(
                preview.url,
                task.etag
            )
        ) {
            val m3u8Playlist =
                M3u8Parser.parsePlaylist(preview.url, task.downloadUrl.header, 2)
            // Attachments, extInfo (for a playlist with a key) and the .mp4 name are built for a
            // playlist that has segments: the segments are merged into that file once downloaded.
            if (m3u8Playlist.isValid()) {
                val m3u8ItemList: MutableList<AttachmentUrl>
                run {
                    var keyIV: String? = ""
                    val extInfoMap = LinkedHashMap<String?, String?>()
                    var extKeyURI: String? = ""
                    var extKeyMethod: String? = ""
                    if (m3u8Playlist.hasVideoKey()) {
                        extKeyURI = m3u8Playlist.key
                        keyIV = m3u8Playlist.keyIv
                        extKeyMethod = m3u8Playlist.keyMethod
                        extInfoMap["download_ext_video_key"]= extKeyURI?: ""
                        extInfoMap["download_ext_video_key_iv"]= keyIV?: ""
                        extInfoMap["download_ext_video_method"]= extKeyMethod ?: ""
                        extInfoMap["download_ext_video_media_sequence"] = m3u8Playlist.mediaSequence.toString()
                    }

                    // When both tracks carry a key, the audio values overwrite the local
                    // variables, but each track still keeps its own entries in the map.
                    val audio = m3u8Playlist.audio
                    if (audio != null && audio.hasVideoKey()) {
                        extKeyURI = audio.key
                        keyIV = audio.keyIv
                        extKeyMethod = audio.keyMethod
                        extInfoMap["download_ext_audio_key"] = extKeyURI ?: ""
                        extInfoMap["download_ext_audio_key_iv"] = keyIV ?: ""
                        extInfoMap["download_ext_audio_method"] = extKeyMethod ?: ""
                    }

                    if (extInfoMap.isNotEmpty()){
                        val userInfoMap = task.extInfoMap
                        if (userInfoMap != null && userInfoMap.isNotEmpty()) {
                            // The task's own entries are added last, so a user entry with the same
                            // key replaces the playlist value; for example a user
                            // "download_ext_video_key" wins over the parsed one.
                            extInfoMap.putAll(userInfoMap)
                        }
                        task.extInfo = JsonUtils.toJson(extInfoMap)
                    }

                    // Existing attachments are copied first, so segments are appended after them,
                    // e.g. attachments already named by FilenameInterceptor.
                    m3u8ItemList = task.downloadUrl.attachmentUrls?.let {
                        it.toMutableList()
                    } ?: ArrayList()

                    val segmentUrlList =
                        m3u8Playlist.segments.map {
                            // A segment with a null URI throws here and aborts createTask.
                            it.uri!!
                        }
                    // distinct keeps the first occurrence of each exact URI string in order, so
                    // [a, b, a] gives attachments for a and b only.
                    val segmentFileList =
                        segmentUrlList.distinct()
                    segmentFileList.forEach {
                        val filename =
                            FileUtils.guessFileName(it, null, null)
                        m3u8ItemList.add(
                            AttachmentUrl(it, filename, 2)
                        )
                    }

                    val audioItem = m3u8Playlist.audio
                    if (audioItem != null) {
                        audioItem.segments?.let {
                            val audioSegmentUrlList =
                                it.map { data -> data.uri!! }
                            val audioSegmentFileList =
                                audioSegmentUrlList.distinct()
                            audioSegmentFileList?.forEach {
                                val filename =
                                    FileUtils.guessFileName(it, null, null)
                                m3u8ItemList.add(
                                    AttachmentUrl(it, filename, 3)
                                )
                            }
                        }
                    }

                    task.downloadUrl.attachmentUrls = m3u8ItemList
                    val filenameWithoutChecker =
                        FileUtils.guessFileName(
                            preview.url,
                            preview.headers?.let {
                                HeaderUtils.getIgnoreCase(
                                    headers = it,
                                    name = "Content-Disposition"
                                )
                            },
                            preview.contentType
                        )
                    val filename: String = filenameWithoutChecker ?: ByteUtils.encode(preview.url.toByteArray())
                    // Every ".m3u8" in the name is replaced, so "clip.m3u8" becomes "clip.mp4"; a
                    // name without it is kept unchanged.
                    task.fileName = (filename.replace(".m3u8", ".mp4"))

                }
            }

            // This part runs for every matched playlist, whether or not parsing found segments.
            var canSaveVideoAudio = false
            val mimeType = preview.contentType
            val it: Iterator<String> =
                KeywordConfig.keywords.list().iterator()

            while (it.hasNext()) {
                val keyword = it.next()
                // Matching is a case-insensitive substring test in the default locale, stopping at
                // the first hit; "Video/MP4" matches a keyword "video".
                if (mimeType.lowercase(Locale.getDefault()).contains(
                        keyword.lowercase(
                            Locale.getDefault()
                        )
                    )
                ) {
                    canSaveVideoAudio = true
                    break
                }
            }

            task.etag = (
                    if (canSaveVideoAudio) preview.contentType else "video/m3u8"
                    )
            // With 2 earlier attachments, 10 distinct video and 4 distinct audio segments, the
            // length is 1 + 16 = 17; an invalid playlist leaves the attachment list unchanged.
            task.contentLength = (1L + (task.downloadUrl.attachmentUrls?.size?.toLong() ?: 0L))
            return task
        }
        // A task that doesn't match is returned untouched, without calling chain.proceed().
        return task
    }
}
