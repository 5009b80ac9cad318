package com.raldebex.fb.custom.pojo;

/** A picked image of the feedback form: its local path, whether its upload succeeded, and its remote path. */
public class UploadModel {
    private final String path;
    private boolean success;
    private String netPath;

    public UploadModel(String path, boolean success, String netPath) {
        this.path = path;
        this.success = success;
        this.netPath = netPath;
    }

    public String getPath() {
        return path;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getNetPath() {
        return netPath;
    }

    public void setNetPath(String netPath) {
        this.netPath = netPath;
    }
}
