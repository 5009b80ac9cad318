package com.raldebex.subt.model;

/**
 * The status of a subtitle service answer, read from its leading code ("200 OK",
 * "401 Unauthorized", ...). Codes this list does not name are UNKNOWN.
 */
public enum OSStatus {
    OK("200"),
    PARTIAL_CONTENT("206"),
    UNAUTHORIZED("401"),
    UNKNOWN_USER_AGENT("414"),
    SERVICE_UNAVAILABLE("503"),
    UNKNOWN("0");

    private final String code;

    OSStatus(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public boolean isSuccess() {
        return this == OK || this == PARTIAL_CONTENT;
    }

    public static OSStatus fromStatus(String status) {
        if (status != null) {
            String code = status.trim().split(" ", 2)[0];
            for (OSStatus value : values()) {
                if (value.code.equals(code)) {
                    return value;
                }
            }
        }
        return UNKNOWN;
    }
}
