package app.analytics;

import com.google.android.gms.internal.measurement.LiteMessageBuilder;
import com.google.android.gms.internal.measurement.IntLongMessage;

/**
 * Every setter repeats the same guard on c before writing through IntLongMessage. A new setter should do the
 * same.
 */
public final class IntLongBuilder extends LiteMessageBuilder<IntLongMessage, IntLongBuilder> implements MessageOrBuilder {
    public IntLongBuilder() {
        super(IntLongMessage.C());
    }

    public IntLongBuilder(BuilderAccess access) {
        super(IntLongMessage.C());
    }

    public final IntLongBuilder setIntValue(int i) {
        if (c) {
            p();
            c = false;
        }
        IntLongMessage.D(b, i);
        return this;
    }

    public final IntLongBuilder setLongValue(long j) {
        if (c) {
            p();
            c = false;
        }
        IntLongMessage.E(b, j);
        return this;
    }
}
