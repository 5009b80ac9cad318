/*
 * Mutable holder of BitTorrent session options with their starting values. It has no logic, and
 * fields without an initializer start at Java's zero or false defaults.
 */
package com.raldebex.dl.bt;

public class SessionSettings {

    public enum EncryptionMode {
        ENABLED, FORCED, DISABLED
    }

    public enum ProxyType {
        NONE, SOCKS4, SOCKS5, HTTP
    }

    /**
     * Used as the starting values of proxyType and encryptionMode below.
     */
    public static final EncryptionMode DEFAULT_ENCRYPTION_MODE = EncryptionMode.ENABLED;
    public static final ProxyType DEFAULT_PROXY_TYPE = ProxyType.NONE;

    public int activeDownloads = 4;
    public int activeSeeds = 4;
    public int maxConnections = 200;
    public int maxTorrents = 1000;
    public int announceInterval = 60;
    public int maxPeersPerTorrent = 200;
    public int maxUploadSlots = 6;
    /**
     * Both rate limits start at 0, and enableUtp, allowIncoming, proxyRequiresAuth and
     * enableFeature start at false.
     */
    public int downloadRateLimit;
    public int uploadRateLimit;
    public int listenPort = 37000;
    public int listenPortSsl = 57010;
    public boolean enableLsd = true;
    public boolean enableUpnp = true;
    public boolean enableNatPmp = true;
    public boolean enableDht = true;
    public boolean enableUtp;
    public boolean allowIncoming;
    public boolean enableLocalPeerDiscovery = true;
    public boolean enableAnonymousMode = true;
    /**
     * The proxy fields start with an empty host and no credentials, while proxyType starts as
     * NONE.
     */
    public String proxyHost = "";
    public int proxyPort = 8080;
    public ProxyType proxyType = DEFAULT_PROXY_TYPE;
    public EncryptionMode encryptionMode = DEFAULT_ENCRYPTION_MODE;
    public String listenInterface = "0.0.0.0";
    public boolean proxyEnabled = true;
    public boolean proxyRequiresAuth;
    public String proxyUsername = "";
    public String proxyPassword = "";
    /**
     * Off: the log alert categories are left out of the alert mask.
     */
    public boolean enableFeature;
}
