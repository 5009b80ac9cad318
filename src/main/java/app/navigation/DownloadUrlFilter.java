/*
 * Decides per URL whether a download is allowed. It reads the switch and both domain lists from
 * the "buss"/"download" config section on every call, so config changes apply at once.
 * shouldDownloadFrom runs the checks in a fixed order, and the getters and matchesAny are its
 * helpers.
 */
package app.navigation;

import android.net.Uri;

import java.lang.reflect.Type;
import java.util.List;

import app.config3.ConfigManager;
import app.config3.ConfigSection;

// Фильтр URL для скачивания: решает можно ли скачать по рубильнику «all/none/white_list» и спискам доменов black_list/white_list.
public final class DownloadUrlFilter {
    public static final DownloadUrlFilter INSTANCE = new DownloadUrlFilter();

    /**
     * This is a substring match, not a domain match: host "cdn.example.com" matches the entry
     * "example" and also "ample.com". A null list, which getObject returns when the key is absent,
     * matches nothing.
     */
    public final boolean matchesAny(String host, List<String> entries) {
        if (entries == null) {
            return false;
        }
        for (String entry : entries) {
            if (host.contains(entry)) {
                return true;
            }
        }
        return false;
    }

    public final List<String> getBlackList() {
        ConfigSection section = ConfigManager.INSTANCE.getSection("buss", "download");
        Type type = new BlackListToken().getType();
        return section.getObject("black_list", type, null);
    }

    public final String getDownloadSwitch() {
        return ConfigManager.INSTANCE
                .getSection("buss", "download")
                .getString("switch", "all");
    }

    public final List<String> getWhiteList() {
        ConfigSection section = ConfigManager.INSTANCE.getSection("buss", "download");
        Type type = new WhiteListToken().getType();
        return section.getObject("white_list", type, null);
    }

    // Основной метод: проверяет можно ли скачать по URL, учитывая рычаг и списки.
    public final boolean shouldDownloadFrom(String url) {
        // The switch defaults to "all" when unset, and "none" rejects before any parsing is done.
        String downloadSwitch = getDownloadSwitch();
        if ("none".equals(downloadSwitch)) {
            return false;
        }

        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            return false;
        }

        String scheme = uri.getScheme();
        // The check uses contains, not equals, so both http and https pass, while schemes such as
        // file or ftp are rejected.
        if (scheme == null || !scheme.contains("http")) {
            return false;
        }

        String host = uri.getHost();
        if (host == null) {
            return false;
        }

        // The blacklist and the .m3u8 rule apply even under "all"; only the whitelist depends on
        // the switch. Example: a blacklisted host is refused whatever the switch says.
        if (matchesAny(host, getBlackList())) {
            return false;
        }

        if (url.contains(".m3u8")) {
            return false;
        }

        if ("all".equals(downloadSwitch)) {
            return true;
        }
        // Any switch value other than "all", "none" or "white_list" lands here and yields false.
        return "white_list".equals(downloadSwitch) && matchesAny(host, getWhiteList());
    }
}
