package app.player.config;

import java.util.Map;

/**
 * Required by PlayerBuilder.build(), which throws without one.
 */
public interface ParamProvider {

    // get the url
    String getUrl();

    // get the headers
    Map<String, String> getHeaders();

    // get the referrer
    String getReferrer();

    // get the cookie
    String getCookie();

    // get the parameters
    Map<String, String> getParams();
}
