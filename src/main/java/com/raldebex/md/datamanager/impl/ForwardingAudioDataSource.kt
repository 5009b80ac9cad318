package com.raldebex.md.datamanager.impl

import app.migrate.MigrateAudioHistory
import app.migrate.MigrateAudioPlaylist
import app.migrate.MigrateData
import app.migrate.MigrateMp3ConvertInfo

/**
 * Forwards migration data requests to the wrapped data source; finishing is handled by AudioDataManager.
 */
class ForwardingAudioDataSource(
    private val delegate: MigrateData,
) : MigrateData {
    override fun getAudioHistoryList(): MutableList<MigrateAudioHistory> = delegate.getAudioHistoryList()

    /**
     * Not forwarded: the delegate's onMigrateFinished is never called from here; AudioDataManager
     * handles completion instead.
     */
    override fun onMigrateFinished() {
        AudioDataManager.onAudioMigrateFinished()
    }

    override fun getMp3ConvertInfoList(): MutableList<MigrateMp3ConvertInfo> = delegate.getMp3ConvertInfoList()

    override fun getAudioPlaylistList(): MutableList<MigrateAudioPlaylist> = delegate.getAudioPlaylistList()

    /**
     * Release is forwarded to the delegate, unlike the finish callback.
     */
    override fun release() {
        delegate.release()
    }
}
