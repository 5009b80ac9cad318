package listener

import app.player3.PlayerUIEntity

/**
 * Playback events a presenter hands to its background listener (the audio-mode notification).
 */
interface VideoPlayerListener {
    fun onVideoInfo(videoInfo: PlayerUIEntity)
    fun onPlayerStart()
    fun onPlayerPause()
    fun onPlayerError()
}
