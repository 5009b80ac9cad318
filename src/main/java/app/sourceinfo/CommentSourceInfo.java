package app.sourceinfo;

import app.datasource.BaseSourceInfo;

/** The referrer written into the APK's zip comment. */
public class CommentSourceInfo extends BaseSourceInfo {
    /** Source code of the zip comment, beside the Play (60002, 60003) and Huawei (60004) referrers. */
    public static final int STATUS_ZIP_COMMENT = 60006;
    private final String referrer;

    public CommentSourceInfo(String referrer) {
        this.referrer = referrer;
    }

    @Override
    public int getStatusCode() {
        return STATUS_ZIP_COMMENT;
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
        return "zip_comment";
    }
}
