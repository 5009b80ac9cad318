/*
 * Seven sort orders, each with a distinct string label set at construction and readable through
 * getLabel or the label field.
 */
package media;

public enum SortType {
    CREATE_TIME("date_modify"),
    SIZE("size"),
    NAME("title"),
    LENGTH("duration_time"),
    HISTORY_TIME("play_time"),
    PLAYLIST_TIME("playlist_time"),
    PLAYLIST_CUSTOMIZE("playlist_customize");

    public String label;

    public final String getLabel() {
        return this.label;
    }

    private SortType(String label) {
        this.label = label;
    }
}
