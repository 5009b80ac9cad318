package app.analytics;

/** One boolean flag, read through MemoizedSupplier. */
public interface FlagSet {
    boolean isEnabled();
}
