package kotlin;

/**
 * LazyThreadSafetyMode under its short name; each constant names the real mode.
 */
public enum a_2 {
    SYNCHRONIZED(LazyThreadSafetyMode.SYNCHRONIZED),
    PUBLICATION(LazyThreadSafetyMode.PUBLICATION),
    NONE(LazyThreadSafetyMode.NONE);

    public final LazyThreadSafetyMode mode;

    a_2(LazyThreadSafetyMode mode) {
        this.mode = mode;
    }
}
