/*
 * Queries every audio folder and posts the list to the folder LiveData. It then logs the
 * milliseconds elapsed since startTime.
 */
package com.raldebex.md.datamanager.impl

import app.log.PLog

internal class QueryAndNotifyAudioFolderListCoroutine(private val startTime: Long) {

  suspend fun run() {
    val folderList = AudioDataManager.audioRepository.queryAllFolderList()
    AudioDataManager.folderList.postValue(folderList)
    PLog.verbose("xmedia",
      "audio updateFolderList userTime = ".plus(System.currentTimeMillis() - startTime))
  }
}
