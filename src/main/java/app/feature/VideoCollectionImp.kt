/*
 * Handles collecting and uncollecting a video by clearing or deleting its playlists by id, on the
 * IO dispatcher in GlobalScope, so the work is not tied to any caller's lifecycle.
 */
package app.feature

import android.annotation.SuppressLint
import app.player3.PlayerUIEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import media2.MediaManager
import player2.PlayHistoryListener

class VideoCollectionImp : PlayHistoryListener {
    /**
     * 收藏或取消收藏视频
     */
    @SuppressLint("CheckResult")
    override fun onVideoChanged(tag: String, collect: Boolean, mVideoInfo: PlayerUIEntity) {
        GlobalScope.launch(Dispatchers.IO) {
            // A true collect flag calls clearPlaylists; false calls deletePlaylists.
            if (collect) {
                MediaManager.videoDataManager.clearPlaylists(mVideoInfo.videoInfo.id)
            } else {
                MediaManager.videoDataManager.deletePlaylists(mVideoInfo.videoInfo.id)
            }
        }
    }

}
