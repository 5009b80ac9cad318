/*
 * Parcelable record of a torrent's metadata, built in one of three ways: memory-mapping a .torrent
 * file from a stream, decoding raw bytes, or reading back a parcel. The first two hand a
 * libtorrent4j TorrentInfo to loadInfo. loadInfo copies the name, hash, comment, creator, creation
 * time, size, piece layout and file list. Equality compares every field except fileList, and
 * hashing uses only the hash string.
 */
package com.raldebex.dl.bt;

import android.os.Parcel;
import android.os.Parcelable;

import app.download.FileUtils;
import app.dl.bt.TorrentFiles;

import com.raldebex.dl.exception.TorrentException;
import com.raldebex.dl.publish.BtFile;

import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import org.libtorrent4j.FileStorage;
import org.libtorrent4j.TorrentInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Torrent File Info
 */
public final class TorrentMetaInfo implements Parcelable {
    public String name = "";
    public String sha1Hash = "";
    public String comment = "";
    public String createdBy = "";
    public long torrentSize;
    public long creationDate;
    public int fileCount;
    public int pieceLength;
    public int numPieces;
    /**
     * Filled only by loadInfo; the Parcel constructor leaves it null.
     */
    public ArrayList<BtFile> fileList;

    /**
     * Built through the marker constructor, which only delegates to the no-argument one.
     */
    public static final TorrentMetaInfoCreator CREATOR = new TorrentMetaInfoCreator(null);

    public TorrentMetaInfo() {
    }

    /**
     * Maps the whole file read-only, from offset 0 to the channel's size, and wraps any failure in
     * TorrentException code 900; the channel is closed in every case.
     */
    public TorrentMetaInfo(FileInputStream fis) throws TorrentException {
        FileChannel channel = null;
        try {
            channel = fis.getChannel();
            MappedByteBuffer mmb = channel.map(FileChannel.MapMode.READ_ONLY, 0L, channel.size());
            TorrentInfo ti = new TorrentInfo(mmb);
            this.loadInfo(ti);
        } catch (Exception e) {
            throw (new TorrentException(900, e.getMessage(), e));
        } finally {
            FileUtils.instance.closeQuietly(channel);

        }
    }

    /**
     * Same code-900 wrapping as the stream constructor, but the checked TorrentException is
     * rethrown through sneakyThrow, so this constructor declares no throws clause.
     */
    public TorrentMetaInfo(byte[] data) {
        try {
            TorrentInfo ti = TorrentInfo.bdecode(data);
            this.loadInfo(ti);
        } catch (Exception e) {
            throw sneakyThrow(new TorrentException(900, e.getMessage(), e));
        }
    }

    public TorrentMetaInfo(Parcel parcel) {
        this();
        this.name = parcel.readString();
        // Null reads are swapped for "" to keep these strings non-null, since equals and hashCode
        // call methods on them directly.
        if (this.name == null) {
            this.name = "";
        }

        this.sha1Hash = parcel.readString();
        if (this.sha1Hash == null) {
            this.sha1Hash = "";
        }

        this.comment = parcel.readString();
        if (this.comment == null) {
            this.comment = "";
        }

        this.createdBy = parcel.readString();
        if (this.createdBy == null) {
            this.createdBy = "";
        }

        // Reads follow the exact order of writeToParcel, so any change to one must be mirrored in
        // the other.
        this.torrentSize = parcel.readLong();
        this.creationDate = parcel.readLong();
        this.fileCount = parcel.readInt();
        this.pieceLength = parcel.readInt();
        this.numPieces = parcel.readInt();
    }

    public final void loadInfo(TorrentInfo info) {
        this.name = info.name();
        this.sha1Hash = info.infoHash().toHex();
        this.comment = info.comment();
        this.createdBy = info.creator();
        // TorrentInfo gives the creation time in seconds, and it is stored here in milliseconds:
        // 1,000 becomes 1,000,000.
        this.creationDate = info.creationDate() * 1000L;
        this.torrentSize = info.totalSize();
        this.fileCount = info.numFiles();
        // origFiles is the file layout as stored in the torrent, converted to BtFile entries by
        // TorrentFiles.toBtFiles.
        FileStorage fs = info.origFiles();
        this.fileList = TorrentFiles.toBtFiles(fs);
        this.pieceLength = info.pieceLength();
        this.numPieces = info.numPieces();
    }

    public final String getSha1Hash() {
        return this.sha1Hash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getName() {
        return this.name;
    }

    public final long getTorrentSize() {
        return this.torrentSize;
    }

    public final ArrayList<BtFile> getFileList() {
        return this.fileList;
    }

    @Override
    public boolean equals(Object other) {
        // fileList is left out, so two records that differ only in files count as equal; this
        // stays consistent with hashCode because equal records share sha1Hash.
        boolean equal = false;
        if (other instanceof TorrentMetaInfo) {
            if (other == this) {
                equal = true;
            } else if (this.name.equals(((TorrentMetaInfo) other).name) && this.sha1Hash.equals(((TorrentMetaInfo) other).sha1Hash) && this.comment.equals(((TorrentMetaInfo) other).comment) && this.createdBy.equals(((TorrentMetaInfo) other).createdBy) && this.torrentSize == ((TorrentMetaInfo) other).torrentSize && this.creationDate == ((TorrentMetaInfo) other).creationDate && this.fileCount == ((TorrentMetaInfo) other).fileCount && this.pieceLength == ((TorrentMetaInfo) other).pieceLength && this.numPieces == ((TorrentMetaInfo) other).numPieces) {
                equal = true;
            }

            return equal;
        } else {
            return equal;
        }
    }

    @Override
    public int hashCode() {
        return this.sha1Hash.hashCode();
    }

    @Override
    public String toString() {
        return "TorrentMetaInfo{torrentName='" + this.name + "', sha1Hash='" + this.sha1Hash + "', comment='" + this.comment + "', createdBy='" + this.createdBy + "', torrentSize=" + this.torrentSize + ", creationDate=" + this.creationDate + ", fileCount=" + this.fileCount + ", pieceLength=" + this.pieceLength + ", numPieces=" + this.numPieces + ", fileList=" + this.fileList + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeString(this.sha1Hash);
        parcel.writeString(this.comment);
        parcel.writeString(this.createdBy);
        parcel.writeLong(this.torrentSize);
        parcel.writeLong(this.creationDate);
        parcel.writeInt(this.fileCount);
        parcel.writeInt(this.pieceLength);

        // numPieces is the last value written; fileList is not written, so a copy read back from a
        // parcel has a null fileList.
        parcel.writeInt(numPieces);
    }

    // Throws a checked exception without declaring it in the caller's signature
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site and the cast is erased, so the
        // compiler accepts the throw.
        throw (T) thrown;
    }

    public static final class TorrentMetaInfoCreator implements Creator<TorrentMetaInfo> {
        public TorrentMetaInfoCreator() {
        }

        public TorrentMetaInfoCreator(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public TorrentMetaInfo createFromParcel(Parcel parcel) {
            return new TorrentMetaInfo(parcel);
        }

        @Override
        public TorrentMetaInfo[] newArray(int size) {
            return new TorrentMetaInfo[size];
        }
    }
}
