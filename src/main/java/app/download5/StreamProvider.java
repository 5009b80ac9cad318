/*
 * Supplies, per DownloadUrl, an availability check, a file name and a MediaStream opened with a
 * string and two longs.
 */
package app.download5;

import com.raldebex.dl.stream.MediaStream;

public interface StreamProvider {
    String getFileName(DownloadUrl downloadUrl);

    boolean isAvailable(DownloadUrl downloadUrl);

    MediaStream openStream(String str, DownloadUrl downloadUrl, long j, long j2);
}
