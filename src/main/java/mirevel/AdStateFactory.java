/*
 * Kotlin lazy initializer for AdManager's default-ad holder; each invoke returns a new, empty
 * AdLoadState.
 */
package mirevel;

import ads.core.AdLoadState;
import kotlin.jvm.internal.Lambda;

public final class AdStateFactory extends Lambda<AdLoadState> implements kotlin.jvm.functions.Function0<AdLoadState> {
    public static final AdStateFactory INSTANCE = new AdStateFactory();

    public AdStateFactory() {
        super(0);
    }

    @Override
    public final AdLoadState invoke() {
        return new AdLoadState();
    }
}
