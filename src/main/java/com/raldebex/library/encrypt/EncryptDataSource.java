package com.raldebex.library.encrypt;

/**
 * The encrypted bytes of a local file or a download, read through a decrypting stream.
 */
public interface EncryptDataSource extends SeekableInput {
}
