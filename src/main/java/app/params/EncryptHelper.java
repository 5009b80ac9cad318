package app.params;

import java.util.Collections;
import java.util.Map;

import app.comment2.InstallSingleton;
import app.util6.ParamCodec;

/**
 * Reads the v1 form of attribution values, "NMTP:pub=...`subpub=...`clickid=...", the form that
 * InstallEntity.toV1String writes; values carrying the install parser's encoding are decoded.
 */
public class EncryptHelper {
    private static final String PREFIX = "NMTP:";
    private final Map<String, String> params;

    public EncryptHelper(String text) {
        if (text != null && text.startsWith(PREFIX)) {
            text = text.substring(PREFIX.length());
        }
        Map<String, String> parsed = ParamCodec.parseKeyValues(text, '`', '=', false,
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
