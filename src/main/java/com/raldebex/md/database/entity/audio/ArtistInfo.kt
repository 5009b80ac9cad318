package com.raldebex.md.database.entity.audio

/** One artist of the audio library (AudioDao.findArtists). */
data class ArtistInfo(var name: String? = null, var id: Long = 0L, var audioCount: Int = 0)
