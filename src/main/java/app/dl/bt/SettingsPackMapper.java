/*
 * Builds a fresh libtorrent4j SettingsPack from a SessionSettings object on each call.
 * toSettingsPack copies limits, the listen endpoint, DHT and LSD, port mapping, encryption, rate
 * limits, uTP and anonymous mode, then sets the alert mask and finally the proxy keys. The helper
 * methods live on the singleton INSTANCE and hold no state. They turn enums into libtorrent
 * integer codes, format the listen-interface string and compute the alert mask.
 */
package app.dl.bt;

import java.util.Arrays;
import java.util.Locale;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import org.libtorrent4j.SettingsPack;
import org.libtorrent4j.swig.alert;
import org.libtorrent4j.swig.alert_category_t;
import org.libtorrent4j.swig.settings_pack;

import kotlin.text.StringsKt;

import com.raldebex.dl.bt.SessionSettings;

public final class SettingsPackMapper {

    public static final SettingsPackMapper INSTANCE = new SettingsPackMapper();

    public static final SettingsPack toSettingsPack(SessionSettings settings) {
        SettingsPack pack = new SettingsPack();

        pack.activeDownloads(settings.activeDownloads);
        pack.activeSeeds(settings.activeSeeds);
        pack.setInteger(settings_pack.int_types.unchoke_slots_limit.swigValue(), settings.maxUploadSlots);
        pack.connectionsLimit(settings.maxConnections);

        pack.activeLimit(settings.maxTorrents);
        pack.setInteger(settings_pack.int_types.min_announce_interval.swigValue(), settings.announceInterval);
        pack.maxPeerlistSize(settings.maxPeersPerTorrent);

        pack.listenInterfaces(INSTANCE.endpointString(settings.listenInterface, settings.listenPort));
        // The retry count is the gap between the two ports: 6881 and 6891 give 10, and an SSL port
        // below the listen port gives a negative value.
        pack.setInteger(settings_pack.int_types.max_retry_port_bind.swigValue(),
                settings.listenPortSsl - settings.listenPort);

        pack.setEnableDht(settings.enableDht);
        pack.setEnableLsd(settings.enableLsd);

        pack.setBoolean(settings_pack.bool_types.enable_incoming_utp.swigValue(), settings.enableUpnp);
        pack.setBoolean(settings_pack.bool_types.enable_outgoing_utp.swigValue(), settings.enableUpnp);

        pack.setBoolean(settings_pack.bool_types.enable_upnp.swigValue(), settings.enableUpnp);
        pack.setBoolean(settings_pack.bool_types.enable_natpmp.swigValue(), settings.enableNatPmp);

        // The policy is computed once and written to both the incoming and the outgoing encryption
        // keys, so both directions always agree.
        int encryptPolicy = INSTANCE.encryptionPolicy(settings.encryptionMode);

        pack.setInteger(settings_pack.int_types.in_enc_policy.swigValue(), encryptPolicy);
        pack.setInteger(settings_pack.int_types.out_enc_policy.swigValue(), encryptPolicy);

        pack.uploadRateLimit(settings.uploadRateLimit);
        pack.downloadRateLimit(settings.downloadRateLimit);

        pack.setBoolean(settings_pack.bool_types.enable_incoming_utp.swigValue(), settings.enableUtp);
        pack.setBoolean(settings_pack.bool_types.enable_outgoing_utp.swigValue(), settings.enableUtp);
        pack.anonymousMode(settings.enableAnonymousMode);

        // The mask object is converted with to_int() because the pack stores the mask as a plain
        // integer setting.
        pack.setInteger(settings_pack.int_types.alert_mask.swigValue(), INSTANCE.alertMask(settings).to_int());

        // This runs last and writes only proxy_* keys, so it does not overwrite anything set
        // above.
        INSTANCE.applyProxySettings(settings, pack);

        return pack;
    }

    /**
     * 应用代理设置
     */
    public final void applyProxySettings(SessionSettings settings, SettingsPack pack) {
        // allowIncoming both selects the password variant of the proxy type and gates the username
        // and password writes below, so the two stay consistent.
        int proxyCode = proxyTypeCode(settings.proxyType, settings.allowIncoming);

        pack.setInteger(settings_pack.int_types.proxy_type.swigValue(), proxyCode);

        // With NONE only the type code is written; port, host, credentials and proxy flags keep
        // the pack's defaults.
        if (settings.proxyType != SessionSettings.ProxyType.NONE) {
            pack.setInteger(settings_pack.int_types.proxy_port.swigValue(), settings.proxyPort);
            pack.setString(settings_pack.string_types.proxy_hostname.swigValue(), settings.proxyHost);

            if (settings.allowIncoming) {
                pack.setString(settings_pack.string_types.proxy_username.swigValue(), settings.proxyUsername);
                pack.setString(settings_pack.string_types.proxy_password.swigValue(), settings.proxyPassword);
            }

            // Peer connections follow proxyEnabled, while tracker connections and hostname lookups
            // are always routed through the proxy once a proxy type is set.
            pack.setBoolean(settings_pack.bool_types.proxy_peer_connections.swigValue(), settings.proxyEnabled);
            pack.setBoolean(settings_pack.bool_types.proxy_tracker_connections.swigValue(), true);
            pack.setBoolean(settings_pack.bool_types.proxy_hostnames.swigValue(), true);
        }
    }

    /**
     * 加密策略映射
     */
    public final int encryptionPolicy(SessionSettings.EncryptionMode mode) {
        settings_pack.enc_policy policy;

        // Any mode other than ENABLED or FORCED maps to pe_disabled. A null mode throws
        // NullPointerException in the switch.
        switch (mode) {

            case ENABLED:
                policy = settings_pack.enc_policy.pe_enabled;
                break;

            case FORCED:
                policy = settings_pack.enc_policy.pe_forced;
                break;

            default:
                policy = settings_pack.enc_policy.pe_disabled;
                break;
        }

        return policy.swigValue();
    }

    /**
     * 代理类型映射
     */
    public final int proxyTypeCode(SessionSettings.ProxyType type, boolean allowAuth) {

        settings_pack.proxy_type_t result;

        // SOCKS4 ignores allowAuth. HTTP and SOCKS5 use their _pw variants when allowAuth is true,
        // so SOCKS5 with true gives socks5_pw. A null type throws in the switch.
        switch (type) {

            case HTTP:
                result = allowAuth
                        ? settings_pack.proxy_type_t.http_pw
                        : settings_pack.proxy_type_t.http;
                break;

            case SOCKS4:
                result = settings_pack.proxy_type_t.socks4;
                break;

            case SOCKS5:
                result = allowAuth
                        ? settings_pack.proxy_type_t.socks5_pw
                        : settings_pack.proxy_type_t.socks5;
                break;

            case NONE:
                result = settings_pack.proxy_type_t.none;
                break;

            default:
                // Reached only for a ProxyType constant that has no case above.
                throw new NoWhenBranchMatchedException();
        }

        return result.swigValue();
    }

    /**
     * Alert 过滤策略
     */
    public final alert_category_t alertMask(SessionSettings settings) {

        // Starts with every category enabled. When enableFeature is false, the six log categories
        // are ORed together, inverted and ANDed in, which clears just those bits and keeps all the
        // others.
        alert_category_t mask = alert.all_categories;

        if (!settings.enableFeature) {

            mask = mask.and_(
                            alert.session_log_notification
                                    .or_(alert.torrent_log_notification)
                                    .or_(alert.peer_log_notification)
                                    .or_(alert.dht_log_notification)
                                    .or_(alert.port_mapping_log_notification)
                                    .or_(alert.picker_log_notification)
                                    .inv()
                    );
        }

        return mask;
    }

    /**
     * 构建 endpoint 字符串
     */
    public final String endpointString(String address, int port) {

        String url;

        if (Intrinsics.areEqual(address, "0.0.0.0")) {

            url = "0.0.0.0:%1$d,[::]:%1$d";

        } else {

            String host = address;

            if (StringsKt.contains(host, ":", false)) {

                host = "[" + host + "]";
            }

            url = host + ":%1$d";
        }

        StringCompanionObject sco = StringCompanionObject.INSTANCE;

        // Locale.ROOT keeps the port digits in ASCII whatever the device locale is.
        String result = String.format(Locale.ROOT, url, Arrays.copyOf(new Object[]{port}, 1));

        return result;
    }
}
