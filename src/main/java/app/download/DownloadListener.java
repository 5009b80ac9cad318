/*
 * Callback contract for download progress: task info updates, boolean state changes keyed by task
 * id, and a BT file becoming ready for a task.
 */
package app.download;

import app.download5.TaskInfo;

import com.raldebex.dl.publish.BtFile;

public interface DownloadListener {
   void onTaskUpdated(TaskInfo taskInfo);

   void onStateChanged(String taskId, boolean state);

   void onBtFileReady(String taskId, BtFile btFile);
}
