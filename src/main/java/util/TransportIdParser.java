package util;

/**
 * The transport id (such as "inet" or "cloud") of an explorer's external id, which may carry a
 * ":"-separated suffix.
 */
public final class TransportIdParser {
    private TransportIdParser() {
    }

    public static String parse(String externalId) {
        if (externalId == null) {
            return null;
        }
        int colon = externalId.indexOf(':');
        return colon < 0 ? externalId : externalId.substring(0, colon);
    }
}
