package app.download.task;

/**
 * An ad loading task as the ad loader manager hands it out: a Downloader.
 */
public interface Task extends Downloader {
}
