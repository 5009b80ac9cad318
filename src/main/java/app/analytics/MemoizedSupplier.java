/*
 * Holds one shared FlagSet supplier: a FlagsImpl wrapped by ProviderUtils.ofInstance and then
 * ProviderUtils.memoize. The static isEnabled reads through that single instance.
 */
package app.analytics;

public final class MemoizedSupplier implements Supplier<FlagSet> {
    public static final MemoizedSupplier instance = new MemoizedSupplier();
    public final Supplier<FlagSet> delegate;

    public MemoizedSupplier() {
        Supplier<FlagSet> supplier = ProviderUtils.ofInstance(new FlagsImpl());
        this.delegate = ProviderUtils.memoize(supplier);
    }

    public static boolean isEnabled() {
        return instance.get().isEnabled();
    }

    @Override
    public final FlagSet get() {
        return this.delegate.get();
    }
}
