package com.raldebex.dl.bt;

import com.raldebex.dl.publish.BtFile;

import java.util.List;

/**
 * What a magnet link tells without its metadata: the info hash, the display name and the file
 * priorities it asks for.
 */
public final class MagnetInfo {
    public final String uri;
    public final String hash;
    public final String name;
    public final List<BtFile.Priority> filePriorities;

    public MagnetInfo(String uri, String hash, String name, List<BtFile.Priority> filePriorities) {
        this.uri = uri;
        this.hash = hash;
        this.name = name;
        this.filePriorities = filePriorities;
    }

    public String getUri() {
        return uri;
    }

    public String getHash() {
        return hash;
    }

    public String getName() {
        return name;
    }

    public List<BtFile.Priority> getFilePriorities() {
        return filePriorities;
    }
}
