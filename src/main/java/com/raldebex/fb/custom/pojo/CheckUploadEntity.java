package com.raldebex.fb.custom.pojo;

/** The upload server's answer to an upload check: the URL to PUT the file to. */
public class CheckUploadEntity {
    private String url_put;

    public String getUrl_put() {
        return url_put;
    }
}
