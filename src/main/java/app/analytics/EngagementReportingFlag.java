/*
 * Backs isEnabled with the redundant-engagement-removal Phenotype flag; the static block registers
 * it together with two related measurement flags in the same namespace, and only the removal flag
 * is kept in a field.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.PhenotypeFlag;

/** Engagement reporting feature flag. */
public final class EngagementReportingFlag implements FlagProvider {

  /**
   * @return Whether redundant engagement removal is enabled.
   */
  @Override
  public final boolean isEnabled() {
    return redundantEngagementRemoval.get();
  }

  public static final PhenotypeFlag<Boolean> redundantEngagementRemoval;

  static {
    ContentSync flags =
            new ContentSync(FlagSource.of("com.google.android.gms.measurement"));
    flags.booleanFlag("measurement.collection.efficient_engagement_reporting_enabled_2", true);
    // Registered with a default of false.
    redundantEngagementRemoval =
            flags.booleanFlag("measurement.collection.redundant_engagement_removal_enabled", false);
    flags.longFlag("measurement.id.collection.redundant_engagement_removal_enabled", 0L);
  }
}
