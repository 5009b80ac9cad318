/*
 * Exposes a boolean Phenotype flag from the measurement namespace for isPersistLastModified,
 * registered once in the static block with a default of false, while isEnabled returns true on
 * every call.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.PhenotypeFlag;

public final class ConfigPersistFlag implements ConfigFlagProvider {

  /**
   * @return Whether the persist-last-modified config flag is set.
   */
  @Override
  public final boolean isPersistLastModified() {
    return persistLastModifiedFlag.get();
  }

  @Override
  public final boolean isEnabled() {
    return true;
  }

  public static final PhenotypeFlag<Boolean> persistLastModifiedFlag;

  static {
    ContentSync flags =
            new ContentSync(FlagSource.of("com.google.android.gms.measurement"));
    persistLastModifiedFlag = flags.booleanFlag("measurement.config.persist_last_modified", false);
    flags.longFlag("measurement.id.config.persist_last_modified", 0L);
  }
}
