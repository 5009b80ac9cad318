// Stand-in for the Amazon WhisperLink SDK's platform manager under its short names
// (com.amazon.cymeren.platform.a), which no registry serves: l() is the platform of this process,
// f(id) its channel of that id (from TransportManager; only the in-process "cache" channel exists).
package com.amazon.cymeren.platform;

import com.amazon.cymeren.transport.f_2;
import com.amazon.whisperlink.transport.TransportManager;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    public static a_2 l() {
        return INSTANCE;
    }

    public f_2 f(String id) {
        return TransportManager.getInstance().findTransport(id);
    }
}
