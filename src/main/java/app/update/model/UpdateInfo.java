package app.update.model;

/**
 * What the update dialog shows: the new version, its title, text and banner, and whether the
 * update is forced.
 */
public final class UpdateInfo {
    private final String versionName;
    private final long versionCode;
    private final String title;
    private final String description;
    private final boolean forceUpdate;
    private final String banner;

    public UpdateInfo(String versionName, long versionCode, String title, String description,
                      boolean forceUpdate, String banner) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.title = title;
        this.description = description;
        this.forceUpdate = forceUpdate;
        this.banner = banner;
    }

    public String getVersionName() {
        return versionName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getBanner() {
        return banner;
    }
}
