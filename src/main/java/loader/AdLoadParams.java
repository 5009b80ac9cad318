package loader;

import java.util.HashMap;

/** Key-value parameters handed to an ad load (referrer, special_one_platform, ...). */
public class AdLoadParams {
    private final HashMap<String, String> params;
    private final String adUnitId;

    AdLoadParams(HashMap<String, String> params, String adUnitId) {
        this.params = params;
        this.adUnitId = adUnitId;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public HashMap<String, String> getCustomParams() {
        return params;
    }

    public HashMap<String, String> getData() {
        return params;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String toString() {
        return "AdLoadParams(" + params + ")";
    }

    public static class Builder {
        private final HashMap<String, String> params = new HashMap<>();
        private String adUnitId;

        public Builder put(String key, String value) {
            params.put(key, value);
            return this;
        }

        public AdLoadParams build() {
            return new AdLoadParams(new HashMap<>(params), adUnitId);
        }
    }
}
