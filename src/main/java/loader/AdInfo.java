package loader;

import java.util.HashMap;

/** What an ad reports about its load: the unit it came from and the load's parameters. */
public class AdInfo {
    private String adUnitId;
    private HashMap<String, String> params;

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public HashMap<String, String> getData() {
        return params;
    }

    public void setData(HashMap<String, String> data) {
        this.params = data;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public void setExtras(HashMap<String, String> extras) {
        this.params = extras;
    }

    public void setCustomParams(HashMap<String, String> customParams) {
        this.params = customParams;
    }

    @Override
    public String toString() {
        return "AdInfo(adUnitId=" + adUnitId + ", params=" + params + ")";
    }
}
