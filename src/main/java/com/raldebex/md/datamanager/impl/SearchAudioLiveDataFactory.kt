/*
 * Each call returns a new SearchAudioLiveData with its own observers and value.
 */
package com.raldebex.md.datamanager.impl

class SearchAudioLiveDataFactory : () -> SearchAudioLiveData {
    override fun invoke(): SearchAudioLiveData {
        return SearchAudioLiveData()
    }
}
