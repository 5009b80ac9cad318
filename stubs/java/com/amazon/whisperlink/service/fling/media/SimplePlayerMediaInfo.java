// Stand-in for the Amazon Fling SDK's media info struct (com.amazon.whisperlink.service.fling.media,
// short name p0), which no registry serves: the source, metadata and extra of the player's media.
package com.amazon.whisperlink.service.fling.media;

public class SimplePlayerMediaInfo {
    public String source;
    public String metadata;
    public String extra;

    public SimplePlayerMediaInfo(String source, String metadata, String extra) {
        this.source = source;
        this.metadata = metadata;
        this.extra = extra;
    }
}
