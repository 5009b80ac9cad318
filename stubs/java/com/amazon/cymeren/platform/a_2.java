// Stand-in for the Amazon WhisperLink SDK's platform manager under its short names
// (com.amazon.cymeren.platform.a), which no registry serves: l() is the platform of this process,
// f(id) its channel of that id (from TransportManager; only the in-process "cache" channel exists),
// e() the id of that internal channel; features are those of the platform manager
// (com.amazon.whisperlink.platform.a_2) once one is initialized.
package com.amazon.cymeren.platform;

import com.amazon.cymeren.transport.f_2;
import com.amazon.whisperlink.transport.TransportManager;

import cymeren.platform.Mp4Probe;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    public static a_2 l() {
        return INSTANCE;
    }

    public String e() {
        return "cache";
    }

    public <F extends Mp4Probe> boolean q(Class<F> feature) {
        com.amazon.whisperlink.platform.a_2 manager = com.amazon.whisperlink.platform.a_2.f;
        return manager != null && manager.q(feature);
    }

    public <F extends Mp4Probe> F g(Class<F> feature) {
        com.amazon.whisperlink.platform.a_2 manager = com.amazon.whisperlink.platform.a_2.f;
        return manager == null ? null : manager.g(feature);
    }

    public f_2 f(String id) {
        return TransportManager.getInstance().findTransport(id);
    }
}
