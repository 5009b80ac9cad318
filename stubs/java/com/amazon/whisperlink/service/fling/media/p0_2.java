// Stand-in for the Amazon Fling SDK's media info struct (com.amazon.whisperlink.service.fling.media,
// short name p0), which no registry serves: the source, metadata and extra of the player's media.
package com.amazon.whisperlink.service.fling.media;

public class p0_2 {
    public String source;
    public String metadata;
    public String extra;

    public p0_2(String source, String metadata, String extra) {
        this.source = source;
        this.metadata = metadata;
        this.extra = extra;
    }
}
