/*
 * Finds the first track in a playlist whose cover art Glide can load and stores that track's path
 * as the playlist cover. hasCover does one blocking load per path on the IO dispatcher, so
 * updatePlaylistCoverIfNeed must run in a coroutine.
 */
package app.media3

import android.graphics.drawable.Drawable
import android.text.TextUtils
import app.context.CommonEnv
import app.loader.file.MusicCoverModel
import com.bumptech.glide.Glide
import com.raldebex.md.database.entity.Playlist
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AudioCoverHelper {
    /**
     * Any load failure throws from get() and is reported as false.
     */
    suspend fun hasCover(path: String): Boolean = withContext(Dispatchers.IO) {
        return@withContext try {
            Glide.with(CommonEnv.getContext())
                .load(MusicCoverModel(path))
                .submit(100, 100)
                .get() is Drawable
        } catch (e: Exception) {
            false
        }
    }

    suspend fun updatePlaylistCoverIfNeed(playlist: Playlist) {
        if (playlist.id == "collection_audio_palylist_id") {
            return
        }
        // A non-empty cover is kept if it starts with custom_cover, or if there are no tracks to
        // choose from.
        if (!TextUtils.isEmpty(playlist.cover) &&
            (playlist.cover?.startsWith("custom_cover") == true || playlist.audioList == null)
        ) {
            return
        }
        // find is inline, so the suspending hasCover runs for each track in list order and stops
        // at the first hit; with no hit the cover is cleared to an empty string.
        val existCover = (playlist.audioList ?: return).find { hasCover(it.path ?: "") }
        if (existCover != null) {
            playlist.cover = existCover.path!!
        } else {
            playlist.cover = ""
        }
    }
}
