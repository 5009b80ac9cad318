/*
 * Lets callers choose the file name for a download from its DownloadUrl.
 */
package app.download5;

/**
 * 文件名称解决
 */
public interface FileNameResolver {

  String resolveFileName(DownloadUrl url);
}
