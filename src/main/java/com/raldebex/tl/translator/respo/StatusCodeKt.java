package com.raldebex.tl.translator.respo;

public final class StatusCodeKt {

    public static final boolean isHttpSuc(int statusCode) {
        return statusCode == 200;
    }

    /**
     * Only 451, 403 and 429 count, and they make MultiResultHandler switch translators.
     */
    public static final boolean isIrrevisibleError(int statusCode) {//需要切线路的不好解决的 请求异常
        return (statusCode == 451) || (statusCode == 403) || (statusCode == 429);
    }
}
