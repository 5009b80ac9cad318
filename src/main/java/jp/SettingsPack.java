package jp;

import org.libtorrent4j.swig.settings_pack;

/**
 * libtorrent4j's SettingsPack under the name the torrent code uses; each setter writes one
 * session setting.
 */
public final class SettingsPack {
    public final org.libtorrent4j.SettingsPack pack;

    public SettingsPack() {
        this(new org.libtorrent4j.SettingsPack());
    }

    public SettingsPack(org.libtorrent4j.SettingsPack pack) {
        this.pack = pack;
    }

    public void a(int activeDownloads) {
        pack.activeDownloads(activeDownloads);
    }

    public void b(int uploadSlots) {
        n(settings_pack.int_types.unchoke_slots_limit.swigValue(), uploadSlots);
    }

    public void c(int activeSeeds) {
        pack.activeSeeds(activeSeeds);
    }

    public void d(boolean enableUtp) {
        m(settings_pack.bool_types.enable_incoming_utp.swigValue(), enableUtp);
        m(settings_pack.bool_types.enable_outgoing_utp.swigValue(), enableUtp);
    }

    public void e(boolean enableLsd) {
        pack.setEnableLsd(enableLsd);
    }

    public void f(int maxPeers) {
        pack.maxPeerlistSize(maxPeers);
    }

    public void g(int downloadRateLimit) {
        pack.downloadRateLimit(downloadRateLimit);
    }

    public void h(boolean enableDht) {
        pack.setEnableDht(enableDht);
    }

    public void i(int announceInterval) {
        n(settings_pack.int_types.min_announce_interval.swigValue(), announceInterval);
    }

    public void j(String listenInterfaces) {
        pack.listenInterfaces(listenInterfaces);
    }

    public void k(int connectionsLimit) {
        pack.connectionsLimit(connectionsLimit);
    }

    public void l(boolean anonymousMode) {
        pack.anonymousMode(anonymousMode);
    }

    public void m(int name, boolean value) {
        pack.setBoolean(name, value);
    }

    public void n(int name, int value) {
        pack.setInteger(name, value);
    }

    public void o(int name, String value) {
        pack.setString(name, value);
    }

    public settings_pack p() {
        return pack.swig();
    }

    public void q(int activeLimit) {
        pack.activeLimit(activeLimit);
    }

    public void r(int uploadRateLimit) {
        pack.uploadRateLimit(uploadRateLimit);
    }
}
