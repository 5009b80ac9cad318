// Stand-in for the native EngineTool library (libengine, JNI), which no registry serves: it parses
// and decrypts the version-4 tag of encrypted media. This plain Java stand-in cannot read that
// format, so a version-4 file is reported as written by a newer version (the player then shows its
// "please upgrade" dialog) and no bytes are changed.
package com.euler.engine;

import com.raldebex.library.encrypt.EncryptIndex;

public final class EngineTool {

    /**
     * Fills the index from a version-4 tag block.
     */
    public static void pauseJni(byte[] data, EncryptIndex index) {
        index.setEncryptVersion(4);
        index.setDecryptVersionFit(false);
    }

    /**
     * Decrypts buffer[offset, end) in place with the tag's type and key.
     */
    public static void videoDataJni(byte[] buffer, int offset, int end, int type, int key) {
    }

    private EngineTool() {
    }
}
