package app.dl.bt;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.core.util.Pair;

import app.context.CommonEnv;

import com.raldebex.dl.publish.BtFile;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import kotlin.text.StringsKt;

import org.libtorrent4j.ErrorCode;
import org.libtorrent4j.FileStorage;

public final class TorrentFiles {

    public static final TorrentFiles INSTANCE = new TorrentFiles();

    /**
     * An error matches a pair only when its value equals the first element and its message equals
     * the second, ignoring case.
     */
    public static final Pair<Integer, String>[] knownErrors = new Pair[]{Pair.create(11, "Try again"), Pair.create(22, "Invalid argument")};

    /**
     * Creates one BtFile per storage index in order, so each BtFile's index equals its position in
     * the list. An empty storage gives an empty list.
     */
    public static final ArrayList<BtFile> toBtFiles(FileStorage storage) {
        ArrayList<BtFile> files = new ArrayList<>();

        int count = storage.numFiles();
        for (int i = 0; i < count; i++) {

            String fname = storage.fileName(i);

            String fpath = storage.filePath(i);

            long fsize = storage.fileSize(i);
            int findex = i;

            files.add(new BtFile(fname, fpath, findex, fsize));
        }

        return files;
    }

    /**
     * Returns null instead of throwing when the resolver gives no descriptor or the path is null
     * or empty. FileNotFoundException comes from openFileDescriptor or the FileInputStream
     * constructor.
     */
    public static final FileInputStream openTorrentStream(String torrentPath) throws FileNotFoundException {
        boolean isContentUri = StringsKt.startsWith(torrentPath, "content://", false);

        FileInputStream fileInputStream = null;
        if (isContentUri) {
            Context context = CommonEnv.getContext();

            ContentResolver cr = context.getContentResolver();
            Uri uri = Uri.parse(torrentPath);

            // The returned stream reads through this descriptor, so the descriptor has to stay
            // open while the stream is in use.
            ParcelFileDescriptor parcelFileDescriptor = cr.openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = null;
            if (parcelFileDescriptor != null) {
                fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            }
            if (fileDescriptor != null) {
                fileInputStream = new FileInputStream(fileDescriptor);
            }

        } else {

            String path;
            if (StringsKt.startsWith(torrentPath, "file://", false)) {
                Uri parse = Uri.parse(torrentPath);
                path = parse.getPath();
            } else {
                path = torrentPath;
            }

            boolean isEmpty = path == null || path.length() == 0;

            if (!isEmpty) {
                fileInputStream = new FileInputStream(path);
            }
        }

        return fileInputStream;
    }

    public final String describeError(ErrorCode error) {

        // A null error gives an empty string. Otherwise the result is "<getMessage()>, code
        // <getValue()>", for example "Try again, code 11".
        if (error == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        builder.append(error.getMessage());

        builder.append(", code ");
        builder.append(error.getValue());

        return builder.toString();
    }

    public final boolean isIgnorableError(ErrorCode error) {
        // When isError() is false, the error counts as ignorable without checking knownErrors. A null
        // error throws NullPointerException.
        if (!error.isError()) {
            return true;
        }

        // For example, value 22 with message "invalid argument" is ignorable, while value 22 with
        // any other message, or value 13, is not.
        for (Pair<Integer, String> pair : knownErrors) {
            int errorCode = error.getValue();
            Integer code = pair.first;
            if (code != null && errorCode == code && StringsKt.equals(pair.second, error.getMessage(), true)) {
                return true;
            }
        }

        return false;
    }
}
