// Stand-in for the split-install library's storage of split files,
// which no registry serves: one folder holding a sub-folder per split id; removeSplit(id) removes one split's
// files, removeAll() empties the folder. Only the members that cynenex/* call.
package com.google.android.play.core.cynenex;

import java.io.File;
import java.io.IOException;

public final class SplitStorage {
    private final File root;

    public SplitStorage(File root) {
        this.root = root;
    }

    /** Removes the files of the split with this id. */
    public void removeSplit(String splitId) throws IOException {
        delete(new File(root, splitId));
    }

    /** Removes every stored split. */
    public void removeAll() throws IOException {
        File[] children = root.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    private static void delete(File file) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (file.exists() && !file.delete()) {
            throw new IOException("Cannot delete " + file);
        }
    }
}
