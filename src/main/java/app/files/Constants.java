/*
 * Keeps two mutable static ids with getters; lastId starts at zero and gives UIFileItem its
 * default item type.
 */
package app.files;

public final class Constants {
    public static int lastId;
    public static int defaultId = 1;

    public static final int getLastId() {
        return lastId;
    }

    public static final int getDefaultId() {
        return defaultId;
    }
}
