package mirevel;

import ads.core.AdLoadState;
import nn.q_2;

/**
 * Supplies a fresh AdLoadState for AdManager's lazily created default holder.
 */
public final class AdStateFactory extends q_2<AdLoadState> implements mn.a_2<AdLoadState> {
    public static final AdStateFactory INSTANCE = new AdStateFactory();

    public AdStateFactory() {
        super(0);
    }

    @Override
    public final AdLoadState invoke() {
        return new AdLoadState();
    }
}
