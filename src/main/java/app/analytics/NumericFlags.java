/*
 * Static accessors for a boolean, a double, two long and a string flag value, each read through a
 * shared instance whose memoized supplier wraps NumericFlagValuesImpl.
 */
package app.analytics;

public final class NumericFlags implements Supplier<NumericFlagValues> {

  public static final NumericFlags instance = new NumericFlags();

  public final Supplier<NumericFlagValues> provider;

  public NumericFlags() {
    Supplier<NumericFlagValues> supplier = ProviderUtils.of(new NumericFlagValuesImpl());
    this.provider = ProviderUtils.memoize(supplier);
  }

  public static boolean getBooleanFlag() {
    // The boolean comes from the values object's isEnabled.
    return instance.get().isEnabled();
  }

  public static double getDoubleFlag() {
    return instance.get().getDoubleFlag();
  }

  public static long getLongFlagC() {
    return instance.get().getLongFlagC();
  }

  public static long getLongFlagD() {
    return instance.get().getLongFlagD();
  }

  public static String getStringFlagE() {
    return instance.get().getStringFlagE();
  }

  @Override
  public final NumericFlagValues get() {
    return provider.get();
  }
}
