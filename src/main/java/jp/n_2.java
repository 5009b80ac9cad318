package jp;

import org.libtorrent4j.SessionParams;

/**
 * libtorrent4j's SessionParams: the settings a session starts with.
 */
public final class n_2 {
    public final SettingsPack settings;

    public n_2(SettingsPack settings) {
        this.settings = settings;
    }

    public SettingsPack a() {
        return settings;
    }

    public SessionParams swig() {
        return settings == null ? new SessionParams() : new SessionParams(settings.pack);
    }
}
