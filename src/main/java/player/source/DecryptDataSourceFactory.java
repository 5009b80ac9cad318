/*
 * StreamFactory that makes each file or HTTP stream a DecryptDataSource, passing every argument
 * through unchanged to the matching constructor.
 */
package player.source;

import com.raldebex.dl.exception.DownloadException;
import com.raldebex.dl.stream.MediaStream;

import app.download5.DownloadUrl;
import app.download5.StreamFactory;

import java.io.File;
import java.io.FileNotFoundException;

public final class DecryptDataSourceFactory implements StreamFactory {

    @Override
    public MediaStream createFileStream(String taskKey, File file, long offset, long size) throws FileNotFoundException {
        return new DecryptDataSource(taskKey, file, offset, size);
    }

    @Override
    public MediaStream createHttpStream(DownloadUrl downloadUrl, long offset, long size, boolean verifyMd5, boolean verifyAfterReceived, long timeMaxCost, boolean useReadThread) throws DownloadException {
        return new DecryptDataSource(downloadUrl, offset, size, verifyMd5, verifyAfterReceived, timeMaxCost, useReadThread);
    }

}
