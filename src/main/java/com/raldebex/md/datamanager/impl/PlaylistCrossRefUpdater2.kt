/*
 * For the playlist named by entry's key, each video without a playlistCrossRef is added to that
 * playlist in the repository and its cross-ref is read back. The playlist's list is then
 * refreshed, and the same videos are returned.
 */
package com.raldebex.md.datamanager.impl

import androidx.lifecycle.MutableLiveData
import com.raldebex.md.database.entity.video.VideoInfo

internal class PlaylistCrossRefUpdater2(private val entry: MutableMap.MutableEntry<String, MutableList<VideoInfo>>) :
    Function2<List<VideoInfo>, MutableLiveData<List<VideoInfo>>, List<VideoInfo>> {

    override fun invoke(
        videoList: List<VideoInfo>,
        playlistVideoList: MutableLiveData<List<VideoInfo>>
    ): List<VideoInfo> {
        videoList.forEach {
            // Videos that already carry a cross-ref are not added again, so repeated calls do not
            // insert duplicates.
            if (it.playlistCrossRef == null) {
                it.playlistCrossRef = VideoDataManager.repository.run {
                    addFilesToPlaylist(entry.key, it.id)
                    findCrossRef(entry.key, it.id)
                }
            }
        }
        VideoDataManager.refreshPlaylistVideoList(entry.key, videoList.toMutableList())
        return videoList
    }
}
