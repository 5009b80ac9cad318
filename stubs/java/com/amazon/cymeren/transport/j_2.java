// Stand-in for the Amazon WhisperLink SDK's transport manager under its short name (com.amazon.
// cymeren.transport.j), which no registry serves: k(id) is the internal channel of that id
// (TransportManager's; only the in-process "cache" channel exists). a_2 names the API levels of
// the registrar's connection info.
package com.amazon.cymeren.transport;

import com.amazon.whisperlink.transport.TransportManager;

public final class j_2 {
    private static final j_2 INSTANCE = new j_2();

    public enum a_2 {
        API_LEVEL1,
        API_LEVEL2
    }

    private j_2() {
    }

    public static j_2 x() {
        return INSTANCE;
    }

    public g_2 k(String id) {
        return TransportManager.getInstance().findTransport(id);
    }
}
