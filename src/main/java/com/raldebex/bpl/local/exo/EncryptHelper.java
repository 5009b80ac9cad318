package com.raldebex.bpl.local.exo;

/**
 * A data source that can tell whether what it reads is an encrypted (privacy) file.
 */
public interface EncryptHelper {
    boolean isEncrypted();
}
