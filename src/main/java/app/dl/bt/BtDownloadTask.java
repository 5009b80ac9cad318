/*
 * Defines the piece-level operations a BT download must add to DownloadTask: checking and
 * prioritizing pieces, reporting finished pieces, listing files, opening streams and mapping file
 * offsets to pieces. Every BT task reports the id "bt".
 */
package app.dl.bt;

import app.download.DownloadListener;
import app.download.DownloadTask;

import com.raldebex.dl.db.DownloadDatabase;
import com.raldebex.dl.publish.BtFile;
import com.raldebex.dl.stream.MediaStream;

import kotlin.ranges.IntRange;

import java.util.List;

public abstract class BtDownloadTask extends DownloadTask {

    public BtDownloadTask(DownloadListener taskInfoChangeListener, DownloadDatabase downloadDatabase) {
        super(taskInfoChangeListener, downloadDatabase);
    }

    public interface PieceListener {
        void onPieceFinished(int pieceIndex);
    }

    public abstract boolean hasPiece(int pieceIndex);

    /**
     * Takes an inclusive piece range. BtFileDataSource passes true before a read and false on
     * close.
     */
    public abstract void setPiecePriority(IntRange piece, boolean hasPriority);

    public abstract void addPieceListener(PieceListener listener);

    public abstract List<BtFile> getFiles();

    public abstract MediaStream openStream(int index, long position, long length);

    public abstract int pieceForOffset(int fileIndex, long pos);

    @Override
    public String getTaskId(){
        return "bt";
    }
}
