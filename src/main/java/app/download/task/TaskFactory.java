/*
 * Creates a Downloader for a given type string and id string.
 */
package app.download.task;

public interface TaskFactory {
    Downloader createTask(String type, String id);
}
