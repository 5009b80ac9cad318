/*
 * Loads one folder's videos into the database through the repository.
 */
package com.raldebex.md.datamanager.impl

internal suspend fun VideoDataManager.preloadVideoJob(path: String) = repository.loadFolderVideoToDb(path, true, null)
