/*
 * Contract for storing and observing media files of type T: lookups by path, LiveData of all
 * entries, scanning with a MediaConfig, saving and removing records, and ignore-path
 * configurations for folders and files.
 */
package app.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.raldebex.md.database.entity.FileInfo;

import java.util.List;

import media2.MediaConfig;

import app.ignore.IgnorePathConfig;

import kotlinx.coroutines.Job;

public interface FileRepository<T extends FileInfo> {
   List<T> getFilesByPaths(List<String> paths);

   LiveData<List<T>> observeAll();

   IgnorePathConfig getFolderEntries();

   IgnorePathConfig getFileEntries();

   void startScan(Context context, MediaConfig config);

   void saveFiles(List<? extends T> files);

   void removeFiles(List<String> paths);

   /**
    * Returns a Job so callers can wait for or cancel the deletion.
    */
   Job deleteFiles(List<String> paths);

   IgnorePathConfig getFolderSummary();
}
