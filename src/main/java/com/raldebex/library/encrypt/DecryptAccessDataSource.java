package com.raldebex.library.encrypt;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * A local encrypted file opened for random access.
 */
public class DecryptAccessDataSource extends RandomAccessFile implements EncryptDataSource {

    public DecryptAccessDataSource(File file, String mode) throws FileNotFoundException {
        super(file, mode);
    }
}
