package com.raldebex.library.encrypt;

import java.io.Closeable;
import java.io.IOException;

/**
 * Random-access bytes: the tag parsers seek to the tail of an encrypted file and read its index.
 */
public interface SeekableSource extends Closeable {

    void seek(long offset) throws IOException;

    long length() throws IOException;

    int read(byte[] buffer) throws IOException;

    int read(byte[] buffer, int offset, int length) throws IOException;
}
