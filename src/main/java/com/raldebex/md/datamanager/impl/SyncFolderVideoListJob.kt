/*
 * Loads one folder path's videos into the database through the repository and returns that call's
 * result.
 */
package com.raldebex.md.datamanager.impl

suspend fun VideoDataManager.syncFolderVideoListJob(path: String) =
    repository.loadFolderVideoToDb(path, true, null)
