/*
 * Common contract for probes: collect returns one JSON result, and destroy aborts it.
 */
package app.network;

import org.json.JSONException;
import org.json.JSONObject;

public interface NetProbe {

    JSONObject collect()  throws JSONException;

    void destroy();
}
