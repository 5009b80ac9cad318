package app.analytics;

import com.google.android.gms.internal.measurement.LiteMessageBuilder;
import com.google.android.gms.internal.measurement.IntLongMessage;

/**
 * Every setter repeats the same guard on isBuilt before writing through IntLongMessage. A new setter should do the
 * same.
 */
public final class IntLongBuilder extends LiteMessageBuilder<IntLongMessage, IntLongBuilder> implements MessageOrBuilder {
    public IntLongBuilder() {
        super(IntLongMessage.create());
    }

    public IntLongBuilder(BuilderAccess access) {
        super(IntLongMessage.create());
    }

    public final IntLongBuilder setIntValue(int i) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        IntLongMessage.setIntValue(instance, i);
        return this;
    }

    public final IntLongBuilder setLongValue(long j) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        IntLongMessage.setLongValue(instance, j);
        return this;
    }
}
