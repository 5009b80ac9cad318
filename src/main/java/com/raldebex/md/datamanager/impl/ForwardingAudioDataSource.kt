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
    override fun getAudioHistories(): MutableList<MigrateAudioHistory> = delegate.getAudioHistories()

    /**
     * Not forwarded: the delegate's reset is never called from here; AudioDataManager
     * handles completion instead.
     */
    override fun reset() {
        AudioDataManager.onAudioMigrateFinished()
    }

    override fun getMp3ConvertInfos(): MutableList<MigrateMp3ConvertInfo> = delegate.getMp3ConvertInfos()

    override fun getPlaylists(): MutableList<MigrateAudioPlaylist> = delegate.getPlaylists()

    /**
     * Release is forwarded to the delegate, unlike the finish callback.
     */
    override fun execute() {
        delegate.execute()
    }
}
