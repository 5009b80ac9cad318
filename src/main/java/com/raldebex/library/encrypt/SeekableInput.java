package com.raldebex.library.encrypt;

/**
 * A seekable source that a decrypting stream reads from (EncryptedStreamDataSource.setStream).
 */
public interface SeekableInput extends SeekableSource {
}
