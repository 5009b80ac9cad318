package app.datasource;

/**
 * <p>
 * 状态源
 * <p>
 */
public interface StatusSource {

    /**
     * Status of the source as a numeric code, defined by the implementer.
     */
    int getStatusCode();
}
