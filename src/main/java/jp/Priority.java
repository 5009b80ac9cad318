package jp;

/**
 * libtorrent4j's Priority levels; c() is the native value.
 */
public enum Priority {
    IGNORE(org.libtorrent4j.Priority.IGNORE),
    LOW(org.libtorrent4j.Priority.LOW),
    TWO(org.libtorrent4j.Priority.TWO),
    THREE(org.libtorrent4j.Priority.THREE),
    DEFAULT(org.libtorrent4j.Priority.DEFAULT),
    FIVE(org.libtorrent4j.Priority.FIVE),
    SIX(org.libtorrent4j.Priority.SIX),
    TOP_PRIORITY(org.libtorrent4j.Priority.TOP_PRIORITY);

    public final org.libtorrent4j.Priority priority;

    Priority(org.libtorrent4j.Priority priority) {
        this.priority = priority;
    }

    public int c() {
        return priority.swig();
    }

    public static Priority of(org.libtorrent4j.Priority priority) {
        return priority == null ? null : valueOf(priority.name());
    }
}
