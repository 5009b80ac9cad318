/*
 * Mutable holder of strings for a package, icon, link, title and intent action, plus an integer
 * switch flag and a string map, with Lombok getters only for icon and title.
 */
package app.info;

import androidx.compose.runtime.internal.StabilityInferred;

import java.util.Map;

import lombok.Getter;

@StabilityInferred(parameters = 0)
public final class AppAdConfig {

    public String packageName;

    @Getter
    public String icon;

    public String link;

    @Getter
    public String title;

    public String intentAction;

    public int switchFlag;

    public Map<String, String> extras;

    @Override
    public String toString() {
        // The text is labelled AppAdConfigInfo, not with the class name.
        return "AppAdConfigInfo(" +
                "switch=" + switchFlag +
                ", pkg='" + packageName + '\''
                + ", icon='" + icon + '\''
                + ", title='" + title + '\''
                + ", link='" + link + '\''
                + ", intentAction='" + intentAction + '\''
                + ", ext=" + extras +
                ")";
    }
}
