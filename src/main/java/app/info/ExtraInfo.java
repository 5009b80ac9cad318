/*
 * Serializable holder of context for a deep link: source, referrer, site info, page URL, a header
 * string, tag, from, extra and deepLinkFrom. The header is stored as a JSON string and is parsed
 * into a map only when getHeaderMap is called.
 */
package app.info;

import androidx.compose.runtime.internal.StabilityInferred;

import app.download2.CommonExtKt;

import com.raldebex.pl.ui.model.SiteInfo;

import java.io.Serializable;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@StabilityInferred(parameters = 0)
public final class ExtraInfo implements Serializable {

    @Getter
    @Setter
    public String source;

    @Getter
    @Setter
    public String referrer;

    @Getter
    @Setter
    public SiteInfo siteInfo;

    @Getter
    @Setter
    public String pageUrl;

    @Getter
    @Setter
    public String header;

    @Getter
    @Setter
    public String tag;

    @Getter
    @Setter
    public String from;

    @Getter
    @Setter
    public String extra;

    /**
     * Parses the stored header with CommonExtKt.jsonToMap on every call, so each call builds a new
     * map; a null header gives null, not an empty map.
     */
    public final Map<String, String> getHeaderMap() {
        Map<String, String> headerMap;
        String headerJson = header;
        if (headerJson == null) {
            headerMap = null;
        } else {
            headerMap = CommonExtKt.jsonToMap(headerJson);
        }
        return headerMap;
    }

    /**
     * Hand-written setter for the public deepLinkFrom field declared below.
     */
    public final void setDeepLinkFrom(String deepLinkFrom) {
        this.deepLinkFrom = deepLinkFrom;
    }

    public String deepLinkFrom;

    @Override
    public String toString() {
        // tag and extra are left out of this text.
        return "ExtraInfo(source="
                + source + ", referrer="
                + referrer + ", siteInfo="
                + siteInfo + ", pageUrl="
                + pageUrl + ", header="
                + header + ", "
                + " deepLinkFrom="
                + deepLinkFrom
                + ", from="
                + from + ")";
    }
}
