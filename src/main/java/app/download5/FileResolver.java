/*
 * Maps a FileChain to a resulting File; DownloadConfig holds a list of these as post-processors.
 */
package app.download5;

import java.io.File;

import file.processor.FileChain;

public interface FileResolver {
    File resolveFile(FileChain fileChain);
}
