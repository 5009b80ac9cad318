package app.params;

import java.util.Collections;
import java.util.Map;

import app.comment2.InstallSingleton;
import app.util6.ParamCodec;

/**
 * Reads the v2 form of attribution values, the JSON object that InstallEntity.toV2String writes;
 * values carrying the install parser's encoding are decoded.
 */
public class InterceptorChain {
    private final Map<String, String> params;

    public InterceptorChain(String json) {
        Map<String, String> parsed = ParamCodec.parseJson(json, false,
                Collections.singletonList(InstallSingleton.getInstance().getParser()));
        this.params = parsed != null ? parsed : Collections.<String, String>emptyMap();
    }

    public String getPub() {
        return params.get("pub");
    }

    public String getSubpub() {
        return params.get("subpub");
    }

    public String getParam(String name) {
        return params.get(name);
    }
}
