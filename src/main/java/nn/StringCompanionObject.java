package nn;

/**
 * The companion of String, which String.format and the other static String functions hang on.
 */
public final class StringCompanionObject {
    public static final StringCompanionObject INSTANCE = new StringCompanionObject();

    private StringCompanionObject() {
    }
}
