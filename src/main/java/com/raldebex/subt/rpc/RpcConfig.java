package com.raldebex.subt.rpc;

/**
 * Where the subtitle search calls go and the user agent they present. The host is the setting
 * "app.subtitle.rpc.host" (its default is the service's own address).
 */
public final class RpcConfig {
    public static final String HOST_SETTING = "app.subtitle.rpc.host";
    private static final String DEFAULT_URL = "https://api.opensubtitles.org/xml-rpc";
    private static volatile String userAgent;

    private RpcConfig() {
    }

    public static String getUrl() {
        return System.getProperty(HOST_SETTING, DEFAULT_URL);
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static void setUserAgent(String agent) {
        userAgent = agent;
    }
}
