// Stand-in for the Amazon WhisperLink SDK's external transport manager under its short name
// (com.amazon.whisperlink.transport.j), which no registry serves: h() lists the external channel
// factories of the platform manager of this process (none before one is initialized).
package com.amazon.whisperlink.transport;

import com.amazon.whisperlink.platform.a_2;

public final class j_2 {
    private static final j_2 INSTANCE = new j_2();

    private j_2() {
    }

    public static j_2 x() {
        return INSTANCE;
    }

    public f_2[] h() {
        a_2 manager = a_2.f;
        return manager == null ? new f_2[0] : manager.d.values().toArray(new f_2[0]);
    }
}
