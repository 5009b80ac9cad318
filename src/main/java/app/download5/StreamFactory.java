/*
 * Opens media streams in two ways: an HTTP stream for a URL from given offsets with resume,
 * range-alignment and range-check options, or a stream over a task's local file, which may fail
 * with FileNotFoundException.
 */
package app.download5;

import com.raldebex.dl.exception.DownloadException;
import com.raldebex.dl.stream.MediaStream;

import java.io.File;
import java.io.FileNotFoundException;

public interface StreamFactory {

  MediaStream createHttpStream(
      DownloadUrl downloadUrl,
      long requestOffset,
      long resumeOffset,
      boolean allowResume,
      boolean isRangeAlign,
      long progressive,
      boolean doRangeCheck
  ) throws DownloadException;

  MediaStream createFileStream(
      String taskKey,
      File targetFile,
      long resumeOffset,
      long offset
  ) throws FileNotFoundException;
}
