package app.analytics;

import com.google.android.gms.internal.measurement.b2_2;
import com.google.android.gms.internal.measurement.v0_2;

/**
 * As in IntLongBuilder, each setter repeats the guard on c before writing through the static v0_2
 * helpers.
 */
public final class StringLongBuilder extends b2_2<v0_2, StringLongBuilder> implements MessageOrBuilder {
    public StringLongBuilder() {
        super(v0_2.y());
    }

    public StringLongBuilder(BuilderAccess access) {
        super(v0_2.y());
    }

    public final StringLongBuilder setStringValue(String str) {
        if (c) {
            p();
            c = false;
        }
        v0_2.z(b, str);
        return this;
    }

    public final StringLongBuilder setLongValue(long j) {
        if (c) {
            p();
            c = false;
        }
        v0_2.A(b, j);
        return this;
    }
}
