/*
 * Static accessors for measurement flag values. One shared instance wraps a
 * MeasurementFlagValuesImpl in a memoized supplier, and each static getter calls get() on that
 * instance and returns one named value from the resulting MeasurementFlagValues object. The class
 * is itself a Supplier, so callers can take the values object whole instead of one flag at a time.
 */
package app.analytics;

/**
 * Static access to the measurement flag values.
 */
public final class MeasurementFlags implements Supplier<MeasurementFlagValues> {

  /**
   * Created during class initialization, so the constructor's supplier chain exists before the
   * first static getter runs.
   */
  public static final MeasurementFlags instance = new MeasurementFlags();

  public final Supplier<MeasurementFlagValues> provider;

  public MeasurementFlags() {
    Supplier<MeasurementFlagValues> supplier = ProviderUtils.of(new MeasurementFlagValuesImpl());
    // The plain supplier from ProviderUtils.of is wrapped by memoize, and every static getter
    // reaches the values object through this wrapper.
    this.provider = ProviderUtils.memoize(supplier);
  }

  public static long getLongFlagA() {
    return instance.get().getLongFlagA();
  }

  public static long getLongFlagB() {
    return instance.get().getLongFlagB();
  }

  public static long getLongFlagC() {
    return instance.get().getLongFlagC();
  }

  public static long getLongFlagD() {
    return instance.get().getLongFlagD();
  }

  public static long getLongFlagE() {
    return instance.get().getLongFlagE();
  }

  public static long getLongFlagF() {
    return instance.get().getLongFlagF();
  }

  public static long getLongFlagG() {
    return instance.get().getLongFlagG();
  }

  public static long getLongFlagH() {
    return instance.get().getLongFlagH();
  }

  public static long getLongFlagI() {
    return instance.get().getLongFlagI();
  }

  public static long getLongFlagJ() {
    return instance.get().getLongFlagJ();
  }

  public static long getLongFlagK() {
    return instance.get().getLongFlagK();
  }

  public static long getLongFlaga() {
    return instance.get().getLongFlaga();
  }

  public static long getLongFlagb() {
    return instance.get().getLongFlagb();
  }

  public static long getLongFlagc() {
    return instance.get().getLongFlagc();
  }

  public static long getLongFlagd() {
    return instance.get().getLongFlagd();
  }

  public static long getLongFlage() {
    return instance.get().getLongFlage();
  }

  public static long getLongFlagf() {
    return instance.get().getLongFlagf();
  }

  public static long getLongFlagg() {
    return instance.get().getLongFlagg();
  }

  public static long getLongFlagh() {
    return instance.get().getLongFlagh();
  }

  /**
   * Returns a String, unlike most getters here, which return long.
   */
  public static String getStringFlagi() {
    return instance.get().getStringFlagi();
  }

  public static long getLongFlagj() {
    return instance.get().getLongFlagj();
  }

  public static long getLongFlagl() {
    return instance.get().getLongFlagl();
  }

  public static long getLongFlagm() {
    return instance.get().getLongFlagm();
  }

  public static long getLongFlagn() {
    return instance.get().getLongFlagn();
  }

  /**
   * Another String-valued getter, read from the same values object as the long ones.
   */
  public static String getStringFlago() {
    return instance.get().getStringFlago();
  }

  public static String getStringFlagp() {
    return instance.get().getStringFlagp();
  }

  public static long getLongFlagq() {
    return instance.get().getLongFlagq();
  }

  public static long getLongFlags() {
    return instance.get().getLongFlags();
  }

  public static long getLongFlagt() {
    return instance.get().getLongFlagt();
  }

  public static long getLongFlagu() {
    return instance.get().getLongFlagu();
  }

  public static long getLongFlagv() {
    return instance.get().getLongFlagv();
  }

  public static long getLongFlagw() {
    return instance.get().getLongFlagw();
  }

  public static long getLongFlagx() {
    return instance.get().getLongFlagx();
  }

  public static long getLongFlagy() {
    return instance.get().getLongFlagy();
  }

  public static long getLongFlagz() {
    return instance.get().getLongFlagz();
  }

  /**
   * Lets the shared instance act as a Supplier by delegating to the provider built in the
   * constructor.
   */
  @Override
  public final MeasurementFlagValues get() {
    return provider.get();
  }
}
