/*
 * Runs a full audio refresh in two stages on AudioDataManager's shared state: media audio goes
 * into the database first, then folders, with MEDIA_DONE and ALL_DONE posted on allAudioState
 * after each stage. It then reports timing and count, and runs one more scan if a request arrived
 * meanwhile.
 */
package com.raldebex.md.datamanager.impl

import app.ignore.MediaPrefs
import app.log.PLog
import analytics.ServiceLocator
import media.MediaType
import media.RefreshState

/**
 * Refreshes all audio, posting the refresh state after each stage, and reports
 * the time used and the number of audio files found.
 */
class AsyncRefreshAllAudioCoroutine(private val startTime: Long, private val action: String) {
    suspend operator fun invoke() {
        AudioDataManager.allAudioState.postValue(RefreshState.REFRESHING)
        // Read before any loading starts, and sent later as the report's "status" field.
        val prepareTime = MediaPrefs.getPrepareTime(MediaType.AUDIO)

        AudioDataManager.audioRepository.loadMediaAudioToDb()
        AudioDataManager.refreshAllAudio()

        PLog.verbose("xmedia", "asyncRefreshAllAudio media usetime = ${System.currentTimeMillis() - startTime}")
        AudioDataManager.allAudioState.postValue(RefreshState.MEDIA_DONE)

        AudioDataManager.audioRepository.loadAllFolderToDb()
        val audioList = AudioDataManager.loadAllAudio()

        AudioDataManager.refreshFolderList()
        AudioDataManager.refreshAlbumList()
        AudioDataManager.refreshArtistList()

        AudioDataManager.allAudioState.postValue(RefreshState.ALL_DONE)
        AudioDataManager.scanJob = null

        PLog.verbose("xmedia", "asyncRefreshAllAudio all finish  usetime = ${System.currentTimeMillis() - startTime}")
        // Elapsed times are measured from the constructor's startTime, not from invoke; for
        // example, startTime 1000 and a current time of 4500 give used_time "3500".
        ServiceLocator.getService("xmedia_data_action")
                .put("act", action)
                .put("used_time", (System.currentTimeMillis() - startTime).toString())
                .put("count", audioList.size.toString())
                .put("type", "audio")
                .put("status", prepareTime.toString())
                .report(MediaPrefs.getReportPercent())

        if (AudioDataManager.hasPendingRequest) {
            // Cleared before rescanning, and only a boolean, so any number of requests made during
            // this refresh lead to a single scanIfNeeded call.
            AudioDataManager.hasPendingRequest = false
            AudioDataManager.scanIfNeeded(null)
        }
    }

}
