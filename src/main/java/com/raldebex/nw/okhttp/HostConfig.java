package com.raldebex.nw.okhttp;

import app.config2.ApiEndpoints;

/**
 * The host that a request without its own host goes to: the API host.
 */
public final class HostConfig {
    private HostConfig() {
    }

    public static String getDefaultHost() {
        return ApiEndpoints.getApiHost();
    }
}
