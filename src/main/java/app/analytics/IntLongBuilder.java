package app.analytics;

import com.google.android.gms.internal.measurement.b2_2;
import com.google.android.gms.internal.measurement.t0_2;

/**
 * Every setter repeats the same guard on c before writing through t0_2. A new setter should do the
 * same.
 */
public final class IntLongBuilder extends b2_2<t0_2, IntLongBuilder> implements MessageOrBuilder {
    public IntLongBuilder() {
        super(t0_2.C());
    }

    public IntLongBuilder(BuilderAccess access) {
        super(t0_2.C());
    }

    public final IntLongBuilder setIntValue(int i) {
        if (c) {
            p();
            c = false;
        }
        t0_2.D(b, i);
        return this;
    }

    public final IntLongBuilder setLongValue(long j) {
        if (c) {
            p();
            c = false;
        }
        t0_2.E(b, j);
        return this;
    }
}
