package com.raldebex.md.database.entity.audio

/** One album of the audio library (AudioDao.findAlbums). */
data class AlbumInfo(var name: String? = null, var id: Long = 0L, var audioCount: Int = 0)
