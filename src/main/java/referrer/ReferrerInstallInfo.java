package referrer;

import app.datasource.BaseSourceInfo;

/** An install referrer as one referrer source (its status code names the source) read it. */
public class ReferrerInstallInfo extends BaseSourceInfo {
    private final int statusCode;
    private final String referrer;

    public ReferrerInstallInfo(int statusCode, String referrer) {
        this.statusCode = statusCode;
        this.referrer = referrer;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String getReferrer() {
        return referrer;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getCacheKey() {
        return "referrer_" + statusCode;
    }
}
